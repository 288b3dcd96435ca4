/*
 * Device-verification step of login. It takes the login name, password, previous imei, mobile
 * number and lastsbbz from the intent, shows the number and loads an image captcha. The user
 * enters the image code and requests an SMS code from deviceGetCodeUrl, and a success starts a
 * countdown that locks the button. login then posts both codes to deviceVerifyUrl. When that
 * succeeds, onSuccess chains to deviceForceUrl with the old and current device ids. That last
 * response stores the login state, user and region values in prefs, resumes JPush, registers the
 * push tags and opens HomeActivity. All three requests share one listener, so onSuccess branches
 * on the URL.
 */
package com.gartezo.sszsk12366.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.bean.BaseBean;
import com.gartezo.sszsk12366.bean.StringBean;
import com.gartezo.sszsk12366.bean.User;
import com.gartezo.sszsk12366.listener.ResponseListener;
import com.gartezo.sszsk12366.network.AppConstants;
import com.gartezo.sszsk12366.network.CommonUtils;
import com.gartezo.sszsk12366.network.HttpHelper;
import com.gartezo.sszsk12366.network.PrefsHelper;
import com.gartezo.sszsk12366.network.PushTagsHelper;
import com.gartezo.sszsk12366.network.RandomUtils;

import java.util.HashMap;
import java.util.Map;

public class JiHaoActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

    private ImageView imgBack;
    private TextView tvPhone, tvGetCode, tvLogin;
    private PrefsHelper prefs;
    private EditText etSmsCode, etImageCode;
    private ImageView imgCaptcha;
    /**
     * Filled from intent extras in initData and forwarded unchanged to deviceGetCodeUrl and
     * deviceForceUrl.
     */
    String loginName, password, imei, phone, lastSbbz;
    private HttpHelper requestManager;
    private Handler handler = new Handler();
    /**
     * Seconds left before the code can be requested again. It is set to 30 on a successful
     * request, just before the first tick is posted.
     */
    private long countdown = 60;
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {

            // Decrements and then displays, so starting from 30 the first tick shows 29. Ticks
            // repeat every second while the value is 0 or more. Once it reaches -1, the text is
            // set back to "获取验证码" and the button is clickable again, about 31 seconds after the
            // start.
            countdown--;
            tvGetCode.setText(countdown + "秒后重新发送");
            if (countdown >= 0) {
                handler.postDelayed(this, 1000);
            } else {
                tvGetCode.setText("获取验证码");
                tvGetCode.setClickable(true);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so it cannot touch views after the activity is destroyed.
        handler.removeCallbacks(countdownRunnable);
    }

    @Override
    protected void initViews() {
        imgBack = findViewById(R.id.img_back);
        tvGetCode = findViewById(R.id.tv_getcode);
        tvLogin = findViewById(R.id.tv_denglu);
        tvPhone = findViewById(R.id.tv_name);
        etSmsCode = findViewById(R.id.et_yanzhengma);
        etImageCode = findViewById(R.id.et_img_yanzhengma);
        imgCaptcha = findViewById(R.id.tv_img_getcode);
        imgBack.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        imgCaptcha.setOnClickListener(this);
        requestManager = new HttpHelper(this, this);
        prefs = new PrefsHelper(this);
    }

    @Override
    protected void initData() {

        Intent intent = getIntent();
        loginName = intent.getStringExtra("name");
        password = intent.getStringExtra("mm");
        imei = intent.getStringExtra("lastimei");
        phone = intent.getStringExtra("usermobile");
        lastSbbz = intent.getStringExtra("lastsbbz");
        tvPhone.setText(phone);
        // Loads the first captcha as soon as the screen opens.
        refreshCaptcha();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_getcode:
                sendSmsCode();
                break;
            case R.id.tv_denglu:
                login();
                break;
            case R.id.tv_img_getcode:
                refreshCaptcha();
                break;
        }
    }

    private void login() {
        Map<String, String> requestParams = new HashMap<>();
        String imageCode = etImageCode.getText().toString().trim();
        String smsCode = etSmsCode.getText().toString().trim();
        // The image code is checked before the SMS code. If either is empty, a toast is shown and
        // nothing is sent.
        if (!TextUtils.isEmpty(imageCode)) {
            requestParams.put("imageCode", imageCode);
            if (!TextUtils.isEmpty(smsCode)) {
                requestParams.put("smsCode", smsCode);
                requestParams.put("phone", phone);
                requestManager.requestJson(AppConstants.deviceVerifyUrl, requestParams, true);
            } else {
                ToastUtils.showShort("验证码不能为空");
            }
        } else {
            ToastUtils.showShort("图片验证码不能为空");
        }
    }

    private void sendSmsCode() {
        Map<String, String> requestParams = new HashMap<>();
        String imageCode = etImageCode.getText().toString().trim();
        if (!TextUtils.isEmpty(imageCode)) {
            requestParams.put("imageCode", imageCode);
            // The button is locked as soon as the request leaves. It is unlocked again by a
            // non-"1" code or by onError.
            tvGetCode.setClickable(false);
            requestParams.put("phone", phone);
            requestParams.put("yhdm", loginName);
            // Stored "SP_USER_ID", or an empty string if none is saved.
            requestParams.put("yhid", prefs.getString("SP_USER_ID", ""));
            requestManager.requestJson(AppConstants.deviceGetCodeUrl, requestParams, true);
        } else {
            ToastUtils.showShort("图片验证码不能为空");
        }
    }

    private void refreshCaptcha() {
        // A random 4-character query parameter makes each captcha URL differ from the previous
        // one.
        String captchaUrl = AppConstants.imgCodeUrl+"?random="+RandomUtils.randomString(4);
        requestManager.loadImage(captchaUrl, imgCaptcha);
    }

    @Override
    public void onSuccess(String url, String result) {
        Gson gson = new Gson();
        if (url.equals(AppConstants.deviceGetCodeUrl)) {

            StringBean baseBean = gson.fromJson(result, StringBean.class);
            // Code "1" starts the 30-second countdown. The server message is shown as a toast in
            // both cases.
            if (baseBean.getCode().equals("1")) {
                tvGetCode.setClickable(false);
                countdown = 30;
                handler.postDelayed(countdownRunnable, 1000);
            } else {
                tvGetCode.setClickable(true);
            }
            Toast.makeText(this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();

        } else if (url.equals(AppConstants.deviceVerifyUrl)) {

            StringBean baseBean = gson.fromJson(result, StringBean.class);
            // Verification passed: the second request sends the previous imei and lastsbbz
            // together with the current device id from CommonUtils.getDeviceId and sbbz "0".
            if (baseBean.getCode().equals("1")) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("lastimei", imei);
                params.put("lastsbbz", lastSbbz);
                params.put("imei", CommonUtils.getDeviceId(this));
                params.put("sbbz", "0");
                params.put("yhmm", password);
                params.put("yhdm", loginName);
                requestManager.requestJson(AppConstants.deviceForceUrl, params, true);
            } else {
                Toast.makeText(this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
            }

        } else if (url.equals(AppConstants.deviceForceUrl)) {

            BaseBean<User> baseBean = gson.fromJson(result, new TypeToken<BaseBean<User>>() {
            }.getType());
            // Reads element 0 of getXzqhbh(), so a successful response must include at least one
            // entry.
            if (baseBean.getCode().equals("1")) {
                User u = baseBean.getData();
                prefs.put("IS_LOGIN", true);
                prefs.put("SP_USER_NAME", loginName);
                prefs.put("SP_USER_MM", password);
                prefs.put("SP_USER_ID", u.getYhId());
                // The region values are written only when they are non-empty; otherwise the values
                // already stored stay in place.
                if (CommonUtils.isNotEmpty(baseBean.getXzqhbh().get(0).getXZQHBM())) {
                    prefs.put("SP_XZQHBM", baseBean.getXzqhbh().get(0).getXZQHBM());
                    prefs.put("SP_USER_QHBM", baseBean.getXzqhbh().get(0).getXZQHBM());
                }
                if (CommonUtils.isNotEmpty(baseBean.getXzqhbh().get(0).getXZQHQC())) {
                    prefs.put("SP_XZQHQC", baseBean.getXzqhbh().get(0).getXZQHQC());
                }
                prefs.put("SP_USER_YHMC", u.getYhMc());
                // The User saved under "SP_USER" is the object HomeActivity.onStart reads back.
                prefs.putObject(u, "SP_USER");
                JPushInterface.resumePush(JiHaoActivity.this);
                PushTagsHelper.registerPush(this,baseBean.getTag());
                Intent intent = new Intent(JiHaoActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
            // The server message is shown whether or not the login succeeded.
            Toast.makeText(this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(String url, VolleyError error) {
        // Only an error on the code request unlocks the button. Any error reloads the captcha and
        // shows a network-error toast.
        if (url.equals(AppConstants.deviceGetCodeUrl)) {
            tvGetCode.setClickable(true);
        }
        refreshCaptcha();
        Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(String url, String result) {
        // Hands the message to BaseActivity's logout.
        logout(result);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_jihao;
    }
}
