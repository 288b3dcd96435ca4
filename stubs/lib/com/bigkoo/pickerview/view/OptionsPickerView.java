// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview), which is not served: shows the options
// as a list in a dialog and reports the one picked to the OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final int dividerColor, textColorCenter, contentTextSize;
    private final boolean outSideCancelable;
    private List<T> items;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int dividerColor, int textColorCenter,
                             int contentTextSize, boolean outSideCancelable) {
        this.context = context;
        this.listener = listener;
        this.dividerColor = dividerColor;
        this.textColorCenter = textColorCenter;
        this.contentTextSize = contentTextSize;
        this.outSideCancelable = outSideCancelable;
    }

    public void setPicker(List<T> optionsItems) {
        items = optionsItems;
    }

    public void show() {
        ArrayAdapter<T> adapter = new ArrayAdapter<T>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(textColorCenter);
                view.setTextSize(contentTextSize);
                return view;
            }
        };
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // In this stub, tapping a row reports it at once, with options2 and
                        // options3 fixed at 0 and the dialog's ListView as v. The library's wheel
                        // picker reports only when its confirm button is pressed.
                        listener.onOptionsSelect(which, 0, 0, ((AlertDialog) d).getListView());
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        ListView list = dialog.getListView();
        list.setDivider(new ColorDrawable(dividerColor));
        list.setDividerHeight(1);
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        dialog.show();
    }
}
