/*
 * Shows the act_jianyitijiao layout with no view setup or data loading, since initViews and
 * initData are empty.
 */
package com.gartezo.sszsk12366.activity;

import com.gartezo.sszsk12366.R;

/**
 * 提交建议
 */
public class TiJiaojianYiActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.act_jianyitijiao;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {

    }
}
