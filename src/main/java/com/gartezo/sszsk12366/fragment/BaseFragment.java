/*
 * Base class for the app's fragments. It gives a context that does not come back null, plus
 * helpers that size a title bar so it also covers the status bar. Both sizing methods look up the
 * view with id t in the given layout and set its height in pixels. On any failure, such as a
 * layout without that view, they print the stack trace instead of throwing.
 */
package com.gartezo.sszsk12366.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.gartezo.sszsk12366.BaseApplication;
import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.network.ScreenUtil;

public class BaseFragment extends Fragment {
    private Activity activity;

    /**
     * Returns the host activity while attached and the application instance otherwise, so callers
     * still get a context after detach.
     */
    @Override
    public Context getContext() {
        activity = getActivity();
        return activity == null ? BaseApplication.getInstance() : activity;
    }

    /**
     * 调整标题栏高度
     */
    public void adjustTitleBarHeight(View layout, Activity activity) {
        try {
            // 找到标题栏
            View title = layout.findViewById(R.id.t);
            // 取得布局参数
            ViewGroup.LayoutParams params = title.getLayoutParams();

            BaseApplication application = (BaseApplication) (activity
                    .getApplication());
            int height = application.getTitleBarHeight();
            // Zero means the application holds no stored height, so the height is worked out. At
            // density 3.0, 44dp gives 132 px; adding a 72 px status bar gives 204 px.
            if (height == 0) {
                // 标题栏高度（44dp转换为px）+StatusBar高度
                int statusBarHeight = ScreenUtil.getStatusBarHeight(activity);
                // 设置标题栏高度，单位为px。
                params.height = dpToPx(activity, 44) + statusBarHeight;
            } else {
                params.height = application.getTitleBarHeight();
            }
            // 将算出结果写入
            title.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调整标题栏高度
     */
    public void adjustTallTitleBarHeight(View layout, Activity activity) {
        try {
            // 找到标题栏
            View title = layout.findViewById(R.id.t);
            // 取得布局参数
            ViewGroup.LayoutParams params = title.getLayoutParams();

            // 取得标准高度：将116dp转换为px
            int baseHeight = dpToPx(activity, 116);
            // 算出StatusBar的高度：
            // 标题栏高度+StatusBar高度
            int statusBarHeight = ScreenUtil.getStatusBarHeight(activity);
            // 设置标题栏高度，单位为px。
            params.height = baseHeight + statusBarHeight;
            // 将算出结果写入
            title.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest integer. For example, 100 px at density
        // 3.0 is 33.33, plus 0.5 gives 33.83, stored as 33.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds the same way. For example, 44dp at density 2.75 is 121.0, plus 0.5 gives 121.
        return (int) (dpValue * scale + 0.5f);
    }
}
