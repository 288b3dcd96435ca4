/*
 * Shows a full-screen confirmation popup over an activity's decor view, filling the
 * popup_premission layout's title, message and confirm button from string resource ids. The cancel
 * button is hidden when its id is 0. Button taps are forwarded to the IntCallback with the index
 * given to show, and the popup stays up until dismiss is called.
 */
package com.gartezo.sszsk12366.network;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartezo.sszsk12366.R;

/**
 * 弹窗
 */

public class ConfirmPopup {
    private PopupWindow popupWindow;
    private Activity activity;

    public ConfirmPopup(Activity act) {
        this.activity = act;
    }

    /**
     * May stay null, in which case taps are ignored and the popup remains open.
     */
    private IntCallback listener;

    public void setListener(IntCallback listener) {
        this.listener = listener;
    }


    /**
     * Each call builds a fresh view and replaces any popup already showing. The index is echoed
     * back so one listener can serve several prompts; for example, show(..., 2) makes a confirm
     * tap call onConfirm(2).
     */
    public void show(int titleid, int contentid, int configid, int cancleid, final int index) {
        View parent = activity.getWindow().getDecorView();

        View contentView = LayoutInflater.from(activity).inflate(
                R.layout.popup_premission, null);
        TextView title_tv = contentView.findViewById(R.id.title_tv);
        TextView content_tv = contentView.findViewById(R.id.content_tv);
        Button cancle_btn = contentView.findViewById(R.id.cancel_btn);
        Button config_btn = contentView.findViewById(R.id.sure_btn);

        title_tv.setText(titleid);
        content_tv.setText(contentid);
        config_btn.setText(configid);
        // 取消按钮文字为 0 时隐藏取消按钮
        if (cancleid == 0) {
            cancle_btn.setVisibility(View.GONE);
        } else {
            cancle_btn.setText(cancleid);
        }

        // Lets links inside the message text respond to taps.
        content_tv.setMovementMethod(LinkMovementMethod.getInstance());

        // The cancel button reports through onCancel, and the confirm button below reports
        // through onConfirm. Neither handler dismisses the popup, so the listener must call
        // dismiss() itself.
        cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(index);
                }
            }
        });

        config_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(index);
                }
            }
        });

        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Because the popup is not focusable, ignores outside touches and fills the screen, its
        // two buttons are the way to respond.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        // An empty ColorDrawable gives the popup a transparent background.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

    }

    /**
     * Does nothing when no popup is showing, so it can be called more than once.
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
