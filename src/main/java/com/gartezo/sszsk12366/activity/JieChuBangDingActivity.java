/*
 * Unbinds the signed-in user's phone number. The number arrives in the launching Intent and is
 * shown read-only, and an image captcha is loaded on start, on tap and after failures. Requesting
 * an SMS code and submitting the unbind each validate the inputs and then post JSON through
 * HttpHelper; onSuccess routes the answer by request URL. A successful code request starts a
 * countdown on a Handler, and a successful unbind clears the stored user's zxgh flag and offers to
 * open BangDingActivity. The back icon and both dialog buttons set result 6000 before finishing.
 */
package com.gartezo.sszsk12366.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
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

public class JieChuBangDingActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

    private HttpHelper requester;
    private PrefsHelper prefs;

    /**
     * Set from the Intent and shown in phoneText; submitUnbind and requestSmsCode read the
     * TextView into a local of the same name instead.
     */
    String phone;
    private ImageView backButton;
    private ImageView clearCodeButton;
    private TextView getCodeButton;
    private TextView loginButton;
    private TextView phoneText;
    private EditText smsCodeInput;
    private EditText imageCodeInput;
    private ImageView imageCodeView;

    /*获取验证码倒计时*/
    private Handler handler = new Handler();
    /**
     * Decremented before each display. onSuccess resets it to 30 before the first post, so the
     * button counts 29 down to 0 and is re-enabled on the next tick, about 31 seconds after
     * success.
     */
    private long countdownSeconds = 60;

    /**
     * The task reschedules itself every second while the decremented count is still non-negative,
     * and stops rescheduling once it goes below zero.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (--countdownSeconds >= 0) {
                getCodeButton.setText(countdownSeconds + "秒后重新发送");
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
        // Removing pending callbacks keeps the countdown from touching getCodeButton after the
        // activity is destroyed.
        handler.removeCallbacks(countdownTask);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_jiechubangding;
    }

    @Override
    protected void initViews() {
        backButton = findViewById(R.id.img_back);
        clearCodeButton = findViewById(R.id.img_yanzhengma);
        getCodeButton = findViewById(R.id.tv_getcode);
        loginButton = findViewById(R.id.tv_denglu);
        phoneText = findViewById(R.id.tv_name);
        smsCodeInput = findViewById(R.id.et_yanzhengma);
        imageCodeInput = findViewById(R.id.et_img_yanzhengma);
        imageCodeView = findViewById(R.id.tv_img_getcode);


        backButton.setOnClickListener(this);
        clearCodeButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        imageCodeView.setOnClickListener(this);
        requester = new HttpHelper(this, this);
        prefs = new PrefsHelper(this);
    }

    @Override
    protected void initData() {
        Intent i = getIntent();
        phone = i.getStringExtra("shoujihao");

        phoneText.setText(phone);

        // Uses the requester created in initViews to load the first captcha.
        refreshImageCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // The caller receives 6000, the same code set on the dialog exits after a
                // successful unbind.
                setResult(6000);
                finish();
                break;
            case R.id.img_yanzhengma:
                smsCodeInput.setText("");
                break;
            case R.id.tv_denglu:
                submitUnbind();
                break;
            case R.id.tv_getcode:
                requestSmsCode();
                break;
            case R.id.tv_img_getcode:
                refreshImageCode();
                break;
        }
    }

    /**
     * The checks run in order: phone, image code, then SMS code. The first one that fails shows a
     * toast and returns, so no request is sent.
     */
    private void submitUnbind() {
        Map<String, String> params = new HashMap<>();

        String imgCode = imageCodeInput.getText().toString().trim();
        String smsCode = smsCodeInput.getText().toString().trim();
        String phone = phoneText.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("手机号不能为空");
            return;
        } else {
            if (CommonUtils.isValidPhone(phone)) {
                params.put("phone", phone);
            } else {
                ToastUtils.showShort("请输出正确的手机号");
                return;
            }
        }

        if (TextUtils.isEmpty(imgCode)) {
            ToastUtils.showShort("图片验证码不能为空！");
            return;
        } else {
            params.put("imageCode", imgCode);
        }

        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.showShort("验证码不能为空");
            return;
        } else {
            params.put("smsCode", smsCode);
        }

        // Falls back to "" if no user id is stored.
        params.put("yhid", prefs.getString("SP_USER_ID", ""));
        params.put("bz", "0");
        requester.requestJson(AppConstants.bindUrl, params, true);

    }

    /**
     * Uses the same phone and captcha checks as submitUnbind, but without the SMS code, and
     * identifies the user by stored name rather than id.
     */
    private void requestSmsCode() {
        Map<String, String> params = new HashMap<>();

        String imgCode = imageCodeInput.getText().toString().trim();
        String phone = phoneText.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("手机号不能为空");
            return;
        } else {
            if (CommonUtils.isValidPhone(phone)) {
                params.put("phone", phone);
            } else {
                ToastUtils.showShort("请输出正确的手机号");
                return;
            }
        }

        if (TextUtils.isEmpty(imgCode)) {
            ToastUtils.showShort("图片验证码不能为空");
            return;
        } else {
            params.put("imageCode", imgCode);
        }

        params.put("bz", "0");
        params.put("yhdm", prefs.getString("SP_USER_NAME", ""));

        // Disabled before sending so repeated taps do not send again; onSuccess re-enables it on a
        // non-"1" code, and onError re-enables it on a network error.
        getCodeButton.setClickable(false);
        requester.requestJson(AppConstants.bindGetCodeUrl, params, true);
    }

    private void refreshImageCode() {
        // The random four-character parameter makes each captcha URL different, so a cached image
        // is not reused.
        requester.loadImage(AppConstants.imgCodeUrl + "?random=" + RandomUtils.randomString(4), imageCodeView);
    }

    @Override
    public void onSuccess(String reqUrl, String content) {
        Gson gson = new Gson();

        if (reqUrl.equals(AppConstants.bindGetCodeUrl)) {
            StringBean baseBean = gson.fromJson(content, StringBean.class);

            if (baseBean.getCode().equals("1")) {
                getCodeButton.setClickable(false);
                // Overrides the initial 60, so every countdown after a successful request starts
                // from 30.
                countdownSeconds = 30;
                handler.postDelayed(countdownTask, 1000);
            } else {
                getCodeButton.setClickable(true);
            }
            // The server's msg is shown whether or not the request succeeded.
            Toast.makeText(this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();

        } else {

            if (reqUrl.equals(AppConstants.bindUrl)) {

                StringBean baseBean = gson.fromJson(content, StringBean.class);
                if (baseBean.getCode().equals("1")) {

                    // The stored User is read, its zxgh is set to "0", and it is written back
                    // under the same key.
                    User user = (User) prefs.getObject("SP_USER");
                    user.setZxgh("0");
                    prefs.putObject(user, "SP_USER");
                    new AlertDialog.Builder(this).setTitle("解绑成功！是否绑定手机")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(JieChuBangDingActivity.this, BangDingActivity.class));
                                    setResult(6000);
                                    JieChuBangDingActivity.this.finish();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(6000);
                            JieChuBangDingActivity.this.finish();
                        }
                    }).create().show();
                } else {
                    // A failed unbind loads a new captcha before the server's message is shown.
                    refreshImageCode();
                    Toast.makeText(this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onError(String reqUrl, VolleyError e) {
        // Only the SMS-code request re-enables the button; any error reloads the captcha.
        if (reqUrl.equals(AppConstants.bindGetCodeUrl)) {
            getCodeButton.setClickable(true);
        }
        refreshImageCode();
        Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(String reqUrl, String notice) {
        // Passes the failure notice to BaseActivity's logout.
        logout(notice);
    }
}
