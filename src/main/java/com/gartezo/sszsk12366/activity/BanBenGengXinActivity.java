/*
 * Shows the act_banbengengxin layout and resumes JPush delivery for the application context while
 * its views are set up. As a ResponseListener it receives network callbacks, but it only acts on
 * failures, which it hands to the inherited logout method with the response text.
 */
package com.gartezo.sszsk12366.activity;

import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.network.HttpHelper;
import com.gartezo.sszsk12366.listener.ResponseListener;

public class BanBenGengXinActivity extends BaseActivity implements ResponseListener{
    private TextView titleView;
    private TextView versionView;
    private TextView descView;

    private boolean isUpdating = false;

    private HttpHelper httpRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.act_banbengengxin;
    }

    @Override
    protected void initViews() {
        JPushInterface.resumePush(getApplicationContext());
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onSuccess(String requestTag, String response) {

    }

    @Override
    public void onFailure(String requestTag, String response) {
        // The raw failure response text is passed straight to BaseActivity's logout without being
        // parsed here.
        logout(response);
    }

    @Override
    public void onError(String requestTag, VolleyError error) {

    }
}
