/*
 * Lets a user who passed password recovery set a new password. initData takes the user code from
 * the intent, and the OK button runs submit, which checks the two inputs locally and posts the
 * encrypted password. onSuccess shows the server message and, on code "1", returns to login. A
 * failure reply logs the user out with the reply text, while a network error only shows a toast.
 */
package com.gartezo.sszsk12366.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.bean.StringBean;
import com.gartezo.sszsk12366.listener.ResponseListener;
import com.gartezo.sszsk12366.network.AppConstants;
import com.gartezo.sszsk12366.network.CommonUtils;
import com.gartezo.sszsk12366.network.HttpHelper;
import com.gartezo.sszsk12366.network.RsaCrypto;

import java.util.HashMap;
import java.util.Map;

/**
 * 密码重置：找回密码验证通过后，为 "yhdm" 设置新密码（输入两次），提交到 resetPasswordUrl。
 */
public class ChongZhiMMActivity extends BaseActivity implements ResponseListener {
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private HttpHelper requestClient;
    private String userCode;

    @Override
    protected int getLayoutId() {
        return R.layout.act_chongzhimima;
    }

    @Override
    protected void initViews() {
        newPasswordEdit = findViewById(R.id.et_xinmima1);
        confirmPasswordEdit = findViewById(R.id.et_xinmima2);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // This activity is both the context and the listener, so replies arrive in onSuccess,
        // onFailure and onError below.
        requestClient = new HttpHelper(this, this);
    }

    @Override
    protected void initData() {
        userCode = getIntent().getStringExtra("yhdm");
    }

    private void submit() {
        String mm = newPasswordEdit.getText().toString();
        // The checks run in this order and stop at the first failure, each with its own toast.
        if (!CommonUtils.isNotEmpty(mm)) {
            Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!mm.equals(confirmPasswordEdit.getText().toString())) {
            Toast.makeText(this, "密码和确认密码不一致！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Counts chars: 7 chars fail, and 8 or 20 pass.
        if (mm.length() < 8 || mm.length() > 20) {
            Toast.makeText(this, "密码长度须为8到20位！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Needs at least one ASCII letter, one digit and one char that is neither; Chinese
        // characters count as the third kind. For example, "abc12345" fails for lack of a special
        // char, while "abc123!x" passes.
        if (!(mm.matches("^.*[a-zA-Z].*$") && mm.matches("^.*[0-9].*$") && mm.matches("^.*[^a-zA-Z0-9].*$"))) {
            Toast.makeText(this, "密码必须包含字母、数字和特殊字符", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("yhdm", userCode);
        // Encrypted the same way as at login: RSA of user code + password + "aaaa", then toSpacedHex.
        map.put("newyhmm", CommonUtils.toSpacedHex(RsaCrypto.encryptToBase64((userCode + mm + "aaaa").getBytes(),
                RsaCrypto.parsePublicKey(AppConstants.apiKey))));
        requestClient.requestJson(AppConstants.resetPasswordUrl, map, true);
    }

    @Override
    public void onSuccess(String url, String result) {
        // Only the reset URL is handled; replies for other URLs are ignored.
        if (url.equals(AppConstants.resetPasswordUrl)) {
            StringBean bean = new Gson().fromJson(result, StringBean.class);
            // The message is shown whether or not the reset succeeded.
            Toast.makeText(this, bean.getMsg(), Toast.LENGTH_SHORT).show();
            if (bean.getCode().equals("1")) {
                // Back to the login screen below, closing the recovery screens above it.
                Intent intent = new Intent(this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onFailure(String url, String result) {
        // Any failure reply ends the session: logout shows result as its toast and opens the login
        // screen.
        logout(result);
    }

    @Override
    public void onError(String url, VolleyError error) {
        Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
    }
}
