/*
 * A popup hung from the top of the screen at a caller-given offset, with two actions. The
 * suggestion action opens WoYaoJianYiActivity, carrying the detail's code, flag and title as
 * extras. The home action opens HomeActivity. Neither action closes the dialog.
 */
package com.gartezo.sszsk12366.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.activity.HomeActivity;
import com.gartezo.sszsk12366.activity.WoYaoJianYiActivity;
import com.gartezo.sszsk12366.bean.ZSXiangQingbean;

public class ShareDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView suggestionButton;
    private TextView homeButton;
    private int offsetY;
    /**
     * Supplies the three extras passed to the suggestion screen.
     */
    private ZSXiangQingbean detailBean;

    public ShareDialog(@NonNull Context context, int y, ZSXiangQingbean bean) {
        super(context, R.style.dialog);
        offsetY = y;
        this.context = context;
        this.detailBean = bean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_text_fenxiang);
        applyWindowPosition();

        suggestionButton = findViewById(R.id.tv_jianyi);
        homeButton = findViewById(R.id.tv_shouye);
        suggestionButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
    }

    private void applyWindowPosition() {
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        // With top gravity, y is the window's distance down from the screen's top edge.
        lp.gravity = Gravity.TOP;
        lp.y = offsetY;
        // The changed attributes are set back on the window so the position takes effect.
        w.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_jianyi:
                Intent it = new Intent(context, WoYaoJianYiActivity.class);
                it.putExtra("zlcode", detailBean.getZLCODE());
                it.putExtra("zlflag", detailBean.getZLFLAG());
                it.putExtra("zhishibiaoti", detailBean.getZLTITLE());
                context.startActivity(it);
                break;
            case R.id.tv_shouye:
                // Reuses the Intent variable declared in the first case, since both cases share
                // one switch scope.
                it = new Intent(context, HomeActivity.class);
                context.startActivity(it);
                break;
        }
    }
}
