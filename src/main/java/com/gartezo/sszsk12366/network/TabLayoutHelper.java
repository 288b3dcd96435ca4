/*
 * Builds a row of clickable text tabs inside a horizontal LinearLayout and keeps the highlight on
 * the tab that was clicked last. The two add methods build the same tabs, except that addTabs puts
 * a drop-down arrow on every tab after the first. When a tab is clicked, highlightTab recolours
 * all the children of the layout, and then the caller's TabClickListener receives the clicked view
 * and its index. The tabs are appended to the layout, so it is expected to be empty: any child
 * already in it moves the indexes out of line.
 */
package com.gartezo.sszsk12366.network;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.listener.TabClickListener;

public class TabLayoutHelper {
    /**
     * 向水平线性表布局中添加Tab
     *
     * @param context     上下文
     * @param layout      容器
     * @param array       子项名称数组
     * @param width       子项宽度
     * @param listener    子项点击监听
     * @param selectIndex 子项选中位置(索引)
     */
    public static LinearLayout addTabs(final Context context, final LinearLayout layout, String[] array, float width,
                                       TabClickListener listener, int selectIndex) {
        TextView tab;//子项
        // One LayoutParams object is shared by every tab: wrap content in width and fill the
        // parent in height.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);//子项布局参数

        for (int i = 0; i < array.length; i++) {
            tab = new TextView(context);//创建
            tab.setGravity(Gravity.CENTER);//文字居中显示
            tab.setText(array[i]);//显示文字
            tab.setPadding(40, 0, 40, 0);//文字内边距
            tab.setLayoutParams(params);//设置宽高
            // Tab 0 gets no arrow, and every later tab shows the drop_icon drawable on its right
            // side. setBounds is required because setCompoundDrawables does not size the drawable
            // itself.
            if (i != 0) {
                Drawable arrow = context.getResources().getDrawable(R.mipmap.drop_icon);
                arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
                tab.setCompoundDrawables(null, null, arrow, null);
            }
            // If selectIndex is negative or not less than array.length, no tab starts highlighted.
            if (i == selectIndex)
                tab.setTextColor(context.getResources().getColor(R.color.blue));//选中文字颜色
            else
                tab.setTextColor(context.getResources().getColor(R.color.wxz));//未选中文字颜色

            // This copy is captured by the click handler so that each handler keeps its own tab's
            // index.
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The highlight is updated before the callback runs, so the listener already
                    // sees the new colours. Clicking sets off a NullPointerException if listener
                    // is null.
                    highlightTab(context, layout, position);//高亮显示
                    listener.onTabClick((TextView) view, position);//回调
                }
            });
            // This appends and does not replace. Calling this method twice on one layout doubles
            // the tabs, and clicked positions then no longer match the child indexes that
            // highlightTab uses.
            layout.addView(tab);//添加
        }

        return layout;
    }

    /**
     * 向水平线性表布局中添加Tab(无下拉箭头)
     *
     * @param context     上下文
     * @param layout      容器
     * @param array       子项名称数组
     * @param width       子项宽度
     * @param listener    子项点击监听
     * @param selectIndex 子项选中位置(索引)
     */
    public static LinearLayout addTabsWithoutArrow(final Context context, final LinearLayout layout, String[] array, float width,
                                                   TabClickListener listener, int selectIndex) {
        TextView tab;//子项
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);//子项布局参数

        // This is the same as addTabs but without the arrow drawable, so every tab has the same
        // layout.
        for (int i = 0; i < array.length; i++) {
            tab = new TextView(context);//创建
            tab.setGravity(Gravity.CENTER);//文字居中显示
            tab.setText(array[i]);//显示文字
            tab.setPadding(40, 0, 40, 0);//文字内边距
            tab.setLayoutParams(params);//设置宽高

            if (i == selectIndex)
                tab.setTextColor(context.getResources().getColor(R.color.blue));//选中文字颜色
            else
                tab.setTextColor(context.getResources().getColor(R.color.wxz));//未选中文字颜色

            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    highlightTab(context, layout, position);//高亮显示
                    // The listener receives the clicked TextView along with its position in array.
                    listener.onTabClick((TextView) view, position);//回调
                }
            });
            layout.addView(tab);//添加
        }

        return layout;
    }

    /**
     * 使容器中当前选中的Tab高亮显示
     *
     * @param context 上下文
     * @param layout  容器
     * @param index   当前选中索引位置
     */
    public static LinearLayout highlightTab(Context context, LinearLayout layout, int index) {
        TextView tab;//子项
        // Every child is cast to TextView, so a child of any other type in the layout raises a
        // ClassCastException. Every tab is reset to the unselected colour and then only the tab at
        // index is made blue. An index outside the range of children leaves them all unselected.
        for (int i = 0; i < layout.getChildCount(); i++) {
            tab = (TextView) layout.getChildAt(i);//获取子项
            tab.setTextColor(context.getResources().getColor(R.color.wxz));//取消高亮
            if (i == index)
                tab.setTextColor(context.getResources().getColor(R.color.blue));//高亮选中
        }

        return layout;
    }
}
