/*
 * An activity that supplies layout id 0 and leaves view and data setup empty.
 */
package com.gartezo.sszsk12366.activity;

public class XiugaiBumenActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }
}
