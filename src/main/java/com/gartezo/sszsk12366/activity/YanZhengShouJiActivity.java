/*
 * Checks the user's phone by SMS before the password form opens. initData loads an image captcha,
 * which the user can reload by tapping it. The get-code button posts the phone, image code and
 * stored user name and id to changePwdGetCodeUrl, and a success reply starts a per-second
 * countdown through handler and countdownTask. The verify button posts phone, image code and SMS
 * code to changePwdVerifyUrl and opens XiuGaiMMActivity on code "1". Network errors reload the
 * captcha, and onDestroy cancels the countdown.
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

import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.bean.StringBean;
import com.gartezo.sszsk12366.listener.ResponseListener;
import com.gartezo.sszsk12366.network.AppConstants;
import com.gartezo.sszsk12366.network.HttpHelper;
import com.gartezo.sszsk12366.network.PrefsHelper;
import com.gartezo.sszsk12366.network.RandomUtils;

import java.util.HashMap;
import java.util.Map;

public class YanZhengShouJiActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
    private ImageView backView;
    private TextView getCodeView;
    private TextView loginView;
    private EditText phoneEdit;
    private EditText smsCodeEdit;
    private EditText imageCodeEdit;
    private HttpHelper requestClient;
    private PrefsHelper prefs;
    /**
     * Created with the activity, this handler runs countdownTask on that same thread, one tick per
     * second.
     */
    private Handler handler = new Handler();
    /**
     * Starts at 60 but is set to 30 before every countdown run, so 60 is never counted down.
     */
    private long countdown = 60;
    private ImageView imgCodeView;

    @Override
    protected int getLayoutId() {
        return R.layout.act_yanzhengshouji;
    }

    @Override
    protected void initViews() {
        backView = findViewById(R.id.img_back);
        getCodeView = findViewById(R.id.tv_getcode);
        loginView = findViewById(R.id.tv_denglu);
        phoneEdit = findViewById(R.id.et_name);
        smsCodeEdit = findViewById(R.id.et_yanzhengma);
        imageCodeEdit = findViewById(R.id.et_img_yanzhengma);
        imgCodeView = findViewById(R.id.tv_img_getcode);
        backView.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        loginView.setOnClickListener(this);
        imgCodeView.setOnClickListener(this);
        requestClient = new HttpHelper(this, this);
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
                finish();
                break;
            case R.id.tv_getcode:
                sendSmsCode();
                break;
            case R.id.tv_denglu:
                verifySmsCode();
                break;
            case R.id.tv_img_getcode:
                refreshImageCode();
                break;
        }
    }

    private void verifySmsCode() {
        Map<String, String> map = new HashMap<>();
        String imageCode = imageCodeEdit.getText().toString().trim();
        String smsCode = smsCodeEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        // Each field is trimmed and only checked for being non-empty, in the order phone, image
        // code, SMS code. The first empty one shows a message and nothing is sent.
        if (!TextUtils.isEmpty(phone)) {
            map.put("phone", phone);
        } else {
            ToastUtils.showShort("请输出正确的手机号");
            return;
        }
        if (!TextUtils.isEmpty(imageCode)) {
            map.put("imageCode", imageCode);
        }else {
            ToastUtils.showShort("图片验证码不能为空！");
            return;
        }
        if (!TextUtils.isEmpty(smsCode)) {
            map.put("smsCode", smsCode);
        } else {
            ToastUtils.showShort("验证码不能为空");
            return;
        }
        requestClient.requestJson(AppConstants.changePwdVerifyUrl, map, true);
    }

    private void sendSmsCode() {
        Map<String, String> map = new HashMap<>();
        String imageCode = imageCodeEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(phone)) {
            map.put("phone", phone);
        } else {
            ToastUtils.showShort("请输出正确的手机号");
            return;
        }
        if (!TextUtils.isEmpty(imageCode)) {
            map.put("imageCode", imageCode);
        } else {
            ToastUtils.showShort("图片验证码不能为空");
            return;
        }
        // The stored user name and id go with the code request; both fall back to an empty string.
        map.put("yhdm",prefs.getString("SP_USER_NAME",""));
        map.put("yhid",prefs.getString("SP_USER_ID",""));
        // The button is disabled before sending so repeat taps can't send a second request. It is
        // enabled again on a network error for this URL or on a reply other than "1".
        getCodeView.setClickable(false);
        requestClient.requestJson(AppConstants.changePwdGetCodeUrl, map, true);
    }

    private void refreshImageCode() {
        // A random 4-character query gives each load a different URL, so a cached image is not
        // shown again after a reload.
        String url = AppConstants.imgCodeUrl + "?random=" + RandomUtils.randomString(4);
        requestClient.loadImage(url, imgCodeView);
    }

    @Override
    public void onSuccess(String url, String result) {
        Gson gson = new Gson();
        if (url.equals(AppConstants.changePwdGetCodeUrl)) {
            StringBean stringBean = gson.fromJson(result, StringBean.class);
            if (stringBean.getCode().equals("1")) {
                getCodeView.setClickable(false);
                // Worked countdown: with 30, the first tick after one second shows 29, and ticks
                // keep rescheduling through 0. The 31st tick reaches -1, restores the button text
                // and enables it, about 31 seconds after success.
                countdown = 30;
                handler.postDelayed(countdownTask, 1000);
            } else {
                getCodeView.setClickable(true);
            }
            Toast.makeText(this, stringBean.getMsg(), Toast.LENGTH_SHORT).show();
        } else if (url.equals(AppConstants.changePwdVerifyUrl)) {
            StringBean stringBean = gson.fromJson(result, StringBean.class);
            if (stringBean.getCode().equals("1")) {
                Intent intent = new Intent(YanZhengShouJiActivity.this, XiuGaiMMActivity.class);
                startActivity(intent);
            }
            Toast.makeText(this, stringBean.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onError(String url, VolleyError error) {
        if (url.equals(AppConstants.changePwdGetCodeUrl)) {
            getCodeView.setClickable(true);
        }
        // Any network error reloads the image code, and only a failed code request re-enables the
        // button.
        refreshImageCode();
        Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(String url, String result) {
        logout(result);
    }

    private Runnable countdownTask = new Runnable() {

        @Override
        public void run() {
            countdown--;
            getCodeView.setText(countdown + "秒后重新发送");
            if (countdown >= 0) {
                handler.postDelayed(this, 1000);
            } else {
                getCodeView.setText("获取验证码");
                getCodeView.setClickable(true);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(countdownTask);
    }
}
