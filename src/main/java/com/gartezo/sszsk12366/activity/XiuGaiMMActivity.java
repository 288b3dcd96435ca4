/*
 * Lets a signed-in user change their password. The confirm button checks the three fields on the
 * device, then RSA-encrypts the old and new passwords and posts them with the stored user code to
 * AppConstants.changePasswordUrl through HttpHelper. The reply lands in onSuccess. On code "1" it
 * stores the new password under SP_USER_MM in the same encrypted form and moves to HomeActivity. A
 * server failure goes to logout.
 */
package com.gartezo.sszsk12366.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.bean.BaseBean;
import com.gartezo.sszsk12366.bean.User;
import com.gartezo.sszsk12366.listener.ResponseListener;
import com.gartezo.sszsk12366.network.AppConstants;
import com.gartezo.sszsk12366.network.CommonUtils;
import com.gartezo.sszsk12366.network.HttpHelper;
import com.gartezo.sszsk12366.network.PrefsHelper;
import com.gartezo.sszsk12366.network.RsaCrypto;

import java.util.HashMap;
import java.util.Map;

public class XiuGaiMMActivity extends BaseActivity implements ResponseListener {
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private TextView okView;
    private ImageView backView;
    private HttpHelper requestClient;
    private PrefsHelper prefs;
    private TextView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.act_xiugaimima;
    }

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.tv_title);
        titleView.setText("修改密码");
        oldPasswordEdit = findViewById(R.id.et_yuanmima);
        newPasswordEdit = findViewById(R.id.et_xinmima1);
        confirmPasswordEdit = findViewById(R.id.et_xinmima2);
        okView = findViewById(R.id.tv_ok);
        backView = findViewById(R.id.img_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The activity is passed as the listener, so the reply comes back to onSuccess, onError or
        // onFailure below.
        requestClient = new HttpHelper(this, this);
        prefs = new PrefsHelper(this);
        // This is read once, when the views are set up, so both encrypted passwords start with the
        // user name stored at that moment. The yhdm value is read again at click time, and the
        // fallback is a single space.
        String user = prefs.getString("SP_USER_NAME", " ");
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order, and the first one that fails shows its message
                // and stops. All three fields must be non-empty and the two new entries must
                // match; only then are length and character mix checked.
                if (!CommonUtils.isNotEmpty(oldPasswordEdit.getText().toString())){
                    Toast.makeText(XiuGaiMMActivity.this, "原密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!CommonUtils.isNotEmpty(newPasswordEdit.getText().toString())){
                    Toast.makeText(XiuGaiMMActivity.this, "新密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!CommonUtils.isNotEmpty(confirmPasswordEdit.getText().toString())){
                    Toast.makeText(XiuGaiMMActivity.this, "确认新密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!newPasswordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())){
                    Toast.makeText(XiuGaiMMActivity.this, "密码和确认密码不一致！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Accepted lengths are 8 to 20 characters inclusive. For example, a 7-character
                // entry is refused here before the character rules are tried.
                if (newPasswordEdit.getText().toString().length()<8){
                    Toast.makeText(XiuGaiMMActivity.this, "密码不得小于8位！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (newPasswordEdit.getText().toString().length()>20){
                    Toast.makeText(XiuGaiMMActivity.this, "密码不得大于20位！", Toast.LENGTH_SHORT).show();
                    return;
                }
                String mm = newPasswordEdit.getText().toString();
                // All three patterns must match: at least one letter, one digit and one character
                // from the listed symbol set. For example, abc12345 fails the third test and is
                // refused, while abc1234! passes. The empty branch lets a passing password fall
                // through to the request.
                if (mm.matches("^.*[a-zA-Z]+.*$") && mm.matches("^.*[0-9]+.*$") && mm.matches("^.*[/^/$/.//,;:'!@#%&/*/|/?/+/(/)\\[\\]/{/}]+.*$")) {
                }else {
                    Toast.makeText(XiuGaiMMActivity.this, "密码必须包含字母、数字和特殊字符", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map<String,String> map =  new HashMap<>();
                map.put("yhdm",prefs.getString("SP_USER_NAME"," "));
                // Each password gets the user name in front and a fixed four-letter suffix behind.
                // It is turned into bytes with the platform default charset and encrypted with the
                // key parsed from AppConstants.apiKey. The Base64 result goes through
                // CommonUtils.toSpacedHex.
                String yMm = CommonUtils.toSpacedHex(RsaCrypto.encryptToBase64((user+oldPasswordEdit.getText()+ "aaaa").getBytes(),
                        RsaCrypto.parsePublicKey(AppConstants.apiKey)));
                String xMm = CommonUtils.toSpacedHex(RsaCrypto.encryptToBase64((user+newPasswordEdit.getText()+ "aaaa").getBytes(),
                        RsaCrypto.parsePublicKey(AppConstants.apiKey)));
                map.put("yhmm",yMm);
                map.put("newyhmm",xMm);
                requestClient.requestJson(AppConstants.changePasswordUrl,map,true);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onSuccess(String url, String result) {
        // Only the change-password reply is handled here. Code "1" means success; any other code
        // shows the server's message and the screen stays open.
        if (url.equals(AppConstants.changePasswordUrl)){
            BaseBean<User> baseBean = new Gson().fromJson(result, new TypeToken<BaseBean<User>>(){}.getType());
            if (baseBean.getCode().equals("1")){
                // Stores the new password in the login's form, which the next start signs in with.
                // The text is read from the field when the reply arrives.
                prefs.put("SP_USER_MM", CommonUtils.toSpacedHex(RsaCrypto.encryptToBase64((prefs.getString("SP_USER_NAME", " ")+
                                newPasswordEdit.getText().toString()+"aaaa").getBytes(),
                        RsaCrypto.parsePublicKey(AppConstants.apiKey))));
                Toast.makeText(this,"修改成功",Toast.LENGTH_SHORT).show();
                startActivity(new Intent(XiuGaiMMActivity.this,HomeActivity.class));
                finish();
            }else {
                Toast.makeText(this,baseBean.getMsg(),Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onError(String url, VolleyError error) {

    }

    @Override
    public void onFailure(String url, String result) {
        // Server-side failures are handed to the inherited logout with the reply text.
        logout(result);
    }
}
