/*
 * Binds a mobile number to the signed-in user in two requests: the first sends the phone and image
 * captcha to bindGetCodeUrl to get an SMS code, and the second sends the phone, image captcha and
 * SMS code to bindUrl. Both go through HttpHelper, whose replies come back to onSuccess, onFailure
 * and onError here and are told apart by comparing the request tag with those URLs. A successful
 * code request starts a per-second countdown on the get-code button through the handler and
 * runnable. A successful binding updates the stored User in PrefsHelper and closes the screen with
 * result 6001.
 */
package com.gartezo.sszsk12366.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.network.PrefsHelper;
import com.gartezo.sszsk12366.network.CommonUtils;
import com.gartezo.sszsk12366.network.AppConstants;
import com.gartezo.sszsk12366.network.HttpHelper;
import com.gartezo.sszsk12366.network.RandomUtils;
import com.gartezo.sszsk12366.bean.StringBean;
import com.gartezo.sszsk12366.bean.User;
import com.gartezo.sszsk12366.listener.ResponseListener;

import java.util.HashMap;
import java.util.Map;

public class BangDingActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
    private PrefsHelper prefs; // SPHelper
    private HttpHelper httpRequest; // 网络请求类

    private ImageView backButton;
    private ImageView clearPhoneButton;
    private ImageView clearSmsButton;
    private TextView getCodeButton;
    private TextView loginButton;

    private EditText phoneInput;
    private EditText smsInput;
    private EditText imageCodeInput;
    private ImageView imageCodeView;

    @Override
    protected int getLayoutId() {
        return R.layout.act_bangdingshouji;
    }

    @Override
    protected void initViews() {
        backButton = findViewById(R.id.img_back);
        clearPhoneButton = findViewById(R.id.img_name);
        clearSmsButton = findViewById(R.id.img_yanzhengma);
        getCodeButton = findViewById(R.id.tv_getcode);
        loginButton = findViewById(R.id.tv_denglu);
        phoneInput = findViewById(R.id.et_name);
        smsInput = findViewById(R.id.et_yanzhengma);
        imageCodeInput = findViewById(R.id.et_img_yanzhengma);
        imageCodeView = findViewById(R.id.tv_img_getcode);

        backButton.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
        clearSmsButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        imageCodeView.setOnClickListener(this);

        // Passing this as the listener routes every reply from this helper into onSuccess,
        // onFailure and onError below, and initData and every click handler depend on both helpers
        // existing.
        httpRequest = new HttpHelper(this, this);
        prefs = new PrefsHelper(this);
    }

    @Override
    protected void initData() {
        refreshImageCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // Back reports the same result code 6001 as a successful binding, so the caller
                // cannot tell the two apart by code alone.
                setResult(6001);
                finish();
                break;
            case R.id.img_name:
                phoneInput.setText("");
                break;
            case R.id.img_yanzhengma:
                smsInput.setText("");
                break;

            case R.id.tv_getcode:
                requestSmsCode();
                break;

            case R.id.tv_denglu:
                submitLogin();
                break;

            case R.id.tv_img_getcode:
                refreshImageCode();
                break;
        }
    }

    /**
     * Checks the phone, then the image captcha, then the SMS code, and stops at the first failure
     * with a toast, so nothing is sent unless all three are present and the phone passes
     * CommonUtils.isValidPhone.
     */
    private void submitLogin() {
        Map<String, String> field = new HashMap<>();
        String imgCode = imageCodeInput.getText().toString().trim();
        String messageCode = smsInput.getText().toString().trim();
        String phoneCode = phoneInput.getText().toString().trim();
        if (!TextUtils.isEmpty(phoneCode)) {
            if (CommonUtils.isValidPhone(phoneCode)) {
                field.put("phone", phoneCode);
            } else {
                ToastUtils.showShort("请输出正确的手机号");
                return;
            }
        } else {
            ToastUtils.showShort("手机号不能为空");
            return;
        }

        if (!TextUtils.isEmpty(imgCode)) {
            field.put("imageCode", imgCode);
        } else {
            ToastUtils.showShort("图片验证码不能为空！");
            return;
        }

        if (!TextUtils.isEmpty(messageCode)) {
            field.put("smsCode", messageCode);
        } else {
            ToastUtils.showShort("验证码不能为空");
            return;
        }
        // The user id falls back to an empty string when none is stored, and bz is fixed at 1 in
        // both binding requests.
        field.put("yhid",prefs.getString("SP_USER_ID",""));
        field.put("bz", "1");
        httpRequest.requestJson(AppConstants.bindUrl, field, true);
    }

    /**
     * Needs a valid phone and a non-empty image captcha and does not read the SMS field; unlike
     * submitLogin, it sends the stored user name as yhdm instead of the user id.
     */
    private void requestSmsCode() {
        Map<String, String> field = new HashMap<>();
        String imgCode = imageCodeInput.getText().toString().trim();
        String phoneCode = phoneInput.getText().toString().trim();
        if (!TextUtils.isEmpty(phoneCode)) {
            if (CommonUtils.isValidPhone(phoneCode)) {
                field.put("phone", phoneCode);
            } else {
                ToastUtils.showShort("请输出正确的手机号");
                return;
            }
        } else {
            ToastUtils.showShort("手机号不能为空");
            return;
        }

        if (!TextUtils.isEmpty(imgCode)) {
            field.put("imageCode", imgCode);
            field.put("bz","1");
            field.put("yhdm", prefs.getString("SP_USER_NAME", ""));
        } else {
            ToastUtils.showShort("图片验证码不能为空");
            return;
        }
        // Disabled before sending so repeated taps cannot fire duplicate code requests; it is
        // enabled again by onSuccess when the code is not 1, and by onError.
        getCodeButton.setClickable(false);
        httpRequest.requestJson(AppConstants.bindGetCodeUrl, field, true);
    }

    private void refreshImageCode() {
        // Four random characters make each captcha URL different, so a new image is fetched
        // instead of a cached one being shown.
        String url = AppConstants.imgCodeUrl + "?random=" + RandomUtils.randomString(4);
        httpRequest.loadImage(url, imageCodeView);
    }

    @Override
    public void onSuccess(String requestTag, String response) {
        Gson gson = new Gson();
        // Branches match only if HttpHelper reports each request's URL as its tag, because the
        // tags are compared with the URL constants.
        if (requestTag.equals(AppConstants.bindGetCodeUrl)) {
            StringBean res = gson.fromJson(response, StringBean.class);
            if (res.getCode().equals("1")) {
                getCodeButton.setClickable(false);
                // Resets the counter on every successful request, so the wait always starts from
                // 30 no matter what an earlier run left behind.
                countdown = 30;
                handler.postDelayed(runnable, 1000);
            } else {
                getCodeButton.setClickable(true);
            }
            Toast.makeText(this, res.getMsg(), Toast.LENGTH_SHORT).show();
        } else if (requestTag.equals(AppConstants.bindUrl)) {
            StringBean res = gson.fromJson(response, StringBean.class);
            if (res.getCode().equals("1")) {
                // Marks the cached SP_USER as bound by setting zxgh to 1 and stores the new number
                // Base64-encoded, then writes the object back so later reads see both changes.
                User user=(User) prefs.getObject("SP_USER");
                user.setZxgh("1");
                user.setUsermobile(CommonUtils.base64Encode(phoneInput.getText().toString()));
                prefs.putObject(user,"SP_USER");
                Toast.makeText(this, res.getMsg(), Toast.LENGTH_SHORT).show();
                setResult(6001);
                finish();
            } else {
                Toast.makeText(this, res.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(String requestTag, String response) {
        logout(response);
    }

    @Override
    public void onError(String requestTag, VolleyError error) {
        // Only the code request re-enables the get-code button, but either request reloads the
        // captcha so the user enters a fresh one.
        if (requestTag.equals(AppConstants.bindGetCodeUrl)) {
            getCodeButton.setClickable(true);
        }
        refreshImageCode();
        Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
    }

    /**
     * Created during construction on the main thread, so the runnable's ticks run there and can
     * change the button directly.
     */
    private Handler handler = new Handler();
    private long countdown = 60;
    // 每秒刷新一次倒计时，结束后恢复获取验证码按钮
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Starting at 30, each tick first decrements and then shows the number: 29 after one
            // second, down to 0 after 30 seconds. On the next tick -1 fails the check, and the
            // text and clickability are restored about 31 seconds after success.
            countdown--;
            getCodeButton.setText(countdown + "秒后重新发送");
            if (countdown >= 0) {
                handler.postDelayed(this, 1000);
            } else {
                getCodeButton.setText("获取验证码");
                getCodeButton.setClickable(true);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending ticks stops the countdown from touching the button after the activity
        // is destroyed.
        handler.removeCallbacks(runnable);
    }
}
