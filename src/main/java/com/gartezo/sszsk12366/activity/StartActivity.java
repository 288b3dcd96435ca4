/*
 * Launch screen that gates entry to the app. On window focus it shows a privacy ConfirmPopup until
 * the user has accepted once, after which checkAndNavigate decides where to go. Navigation is
 * withheld, with a warning shown in tv_anquan, when a proxy is set or the device checks report
 * anything. Otherwise the "type" extra picks the route. With no type, stored credentials are used
 * to log in, or the login screen opens after a delay. Type "0" clears stored login and push state
 * before the login screen, and any other value forwards type and code to HomeActivity. The
 * auto-login reply in onSuccess stores the user and region before opening HomeActivity.
 */
package com.gartezo.sszsk12366.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.b.a.e;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.bean.BaseBean;
import com.gartezo.sszsk12366.bean.User;
import com.gartezo.sszsk12366.listener.ResponseListener;
import com.gartezo.sszsk12366.network.AppConstants;
import com.gartezo.sszsk12366.network.CommonUtils;
import com.gartezo.sszsk12366.network.ConfirmPopup;
import com.gartezo.sszsk12366.network.DeviceInfo;
import com.gartezo.sszsk12366.network.HttpHelper;
import com.gartezo.sszsk12366.network.IntCallback;
import com.gartezo.sszsk12366.network.PrefsHelper;
import com.gartezo.sszsk12366.network.ProxyUtil;
import com.gartezo.sszsk12366.network.PushTagsHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StartActivity extends BaseActivity implements IntCallback, ResponseListener {
    private PrefsHelper prefs;

    private HttpHelper httpClient;
    private ConfirmPopup privacyDialog;
    /**
     * Copy of the stored "isFirst" flag, read again each time the window gains focus.
     */
    private boolean isFirst;

    @Override
    protected int getLayoutId() {
        return R.layout.act_start;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        prefs = new PrefsHelper(this);

        httpClient = new HttpHelper(this, this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // isFirst stays true until consent is accepted through onConfirm, so declining
            // shows the dialog again on the next launch.
            isFirst = prefs.getBoolean("isFirst", true);
            if (isFirst) {
                // The activity itself receives onConfirm or onCancel from the popup, and neither
                // callback uses its index argument.
                privacyDialog = new ConfirmPopup(this);
                privacyDialog.setListener(this);
                privacyDialog.show(R.string.privacy_string, R.string.permission_tv, R.string.start_sure, R.string.start_cancel, 0);
            } else {
                checkAndNavigate();
            }
        }
    }

    @Override
    public void onCancel(int index) {
        if (privacyDialog != null) {
            privacyDialog.dismiss();
            privacyDialog = null;
        }

       // Declining closes the launch screen without recording consent.
       finish();
    }

    @Override
    public void onConfirm(int index) {
        if (privacyDialog != null) {
            privacyDialog.dismiss();
            privacyDialog = null;
        }

        // Consent is saved before navigating, so later focus changes and launches skip the popup.
        prefs.putBoolean("isFirst", false);
        checkAndNavigate();
    }

    private void checkAndNavigate() {
        final TextView mAqTv = findViewById(R.id.tv_anquan);
        // The checks run in order and each one returns early, leaving the activity open on the
        // warning text with no navigation.
        if (ProxyUtil.isProxyEnabled(this)) {
            mAqTv.setVisibility(View.VISIBLE);
            mAqTv.setText(R.string.start_toast_proxy);
            return;
        }

        List<String> deviceDangers = DeviceInfo.getRisks(StartActivity.this);
        // Either a true result from e.a or a non-empty risk list shows the same start_toast
        // message.
        if (e.a(StartActivity.this, null) || !deviceDangers.isEmpty()) {
            mAqTv.setVisibility(View.VISIBLE);
            mAqTv.setText(R.string.start_toast);
            return;
        }

        Intent intent = getIntent();
        // A null or empty "type" means a normal launch; any value selects one of the two branches
        // below.
        if (!CommonUtils.isNotEmpty(intent.getStringExtra("type"))) {
            // Credentials stored by an earlier login are sent again to loginUrl, with sbbz fixed
            // at "0" and the device id under "imei".
            if (prefs.getBooleanOrDefault("IS_LOGIN", false)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("yhdm", prefs.getString("SP_USER_NAME", ""));
                params.put("yhmm", prefs.getString("SP_USER_MM", "") + "");
                String imei = CommonUtils.getDeviceId(this);
                params.put("imei", imei);
                params.put("sbbz", "0");
                httpClient.request(AppConstants.loginUrl, params);
            } else {
                Handler handler = new Handler();
                // Without a stored login the splash stays for 3000 ms before the login screen
                // opens. The Handler is created on the thread that runs checkAndNavigate, the UI
                // thread here, so the Runnable runs there too.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(StartActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 3000);
            }
        } else {
            // Type "0" does the same local cleanup as SetActivity's logout, but without a server
            // call or SessionUtils.clearSession.
            if (intent.getStringExtra("type").equals("0")) {
                // clear user data from cache
                prefs.remove("SP_USER_ID");
                prefs.remove("SP_USER_NAME");
                prefs.remove("SP_USER_MM");
                prefs.remove("SP_USER_YHMC");
                prefs.remove("SP_USER");
                prefs.put("IS_LOGIN", false);

                // stop tags, alias and push service
                JPushInterface.cleanTags(this, 1234);
                JPushInterface.deleteAlias(this, 1234);
                JPushInterface.stopPush(this);

                startActivity(new Intent(this, LoginActivity.class));
                finish();
                return;
            } else {
                // Any other type is passed on together with its code, so HomeActivity receives the
                // same extras.
                Intent intent1 = new Intent(this, HomeActivity.class);
                intent1.putExtra("type", intent.getStringExtra("type"));
                intent1.putExtra("code", intent.getStringExtra("code"));
                startActivity(intent1);
                finish();
                return;
            }
        }
    }

    // 网络请求处理

    @Override
    public void onSuccess(String url, String result) {
        Gson gson = new Gson();
        // Only loginUrl is requested from this screen, so the reply is parsed without checking the
        // url.
        BaseBean<User> bean = gson.fromJson(result, new TypeToken<BaseBean<User>>() {
        }.getType());
        if (bean.getCode().equals("1")) {
            User user = bean.getData();
            prefs.put("IS_LOGIN", true);
            prefs.putObject(user, "SP_USER");
            // Region fields come from entry 0 of the xzqhbh list, so a successful reply must carry
            // at least one entry. The same code is stored under both SP_XZQHBM and SP_USER_QHBM.
            prefs.put("SP_XZQHBM", bean.getXzqhbh().get(0).getXZQHBM());
            prefs.put("SP_USER_QHBM", bean.getXzqhbh().get(0).getXZQHBM());
            prefs.put("SP_XZQHQC", bean.getXzqhbh().get(0).getXZQHQC());
            // Push is resumed and tags are registered again because the logout paths stop the push
            // service.
            JPushInterface.resumePush(this);
            PushTagsHelper.registerPush(this, bean.getTag());
            startActivity(new Intent(StartActivity.this, HomeActivity.class));
            finish();
        } else {
            // A rejected auto-login falls back to the login screen and leaves the stored
            // credentials as they are.
            startActivity(new Intent(StartActivity.this, LoginActivity.class));
            finish();
        }
    }

    @Override
    public void onError(String url, VolleyError error) {
        // A network error also ends at the login screen, with no retry.
        startActivity(new Intent(StartActivity.this, LoginActivity.class));
        finish();
    }

    @Override
    public void onFailure(String url, String error) {
        logout(error);
    }
}
