/*
 * Runs the login screen. On start it loads a reminder text and builds a secure keyboard for the
 * password field. It checks that the user name and password are filled in, encrypts them and posts
 * the login request. Every HttpHelper reply reaches onSuccess, which picks a branch by the request
 * URL. A code 1 login reply stores the user in preferences, resumes push and opens HomeActivity,
 * while a code 2 reply shows a popup that leads to JiHaoActivity. Face login first checks the
 * camera permission, then chains the getUserIdUrl and photoPreCheckUrl2 requests before opening
 * PaiZhaoActivity.
 */
package com.gartezo.sszsk12366.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.keyboard.SecureKeyboard;
import com.gartezo.sszsk12366.listener.ResponseListener;
import com.gartezo.sszsk12366.network.AppConstants;
import com.gartezo.sszsk12366.network.CommonUtils;
import com.gartezo.sszsk12366.network.ConfirmPopup;
import com.gartezo.sszsk12366.network.HttpHelper;
import com.gartezo.sszsk12366.network.IntCallback;
import com.gartezo.sszsk12366.network.PrefsHelper;
import com.gartezo.sszsk12366.network.PushTagsHelper;
import com.gartezo.sszsk12366.network.RsaCrypto;
import com.gartezo.sszsk12366.receiver.AppExitHelper;
import com.gartezo.sszsk12366.bean.BaseBean;
import com.gartezo.sszsk12366.bean.JiHaoBean;
import com.gartezo.sszsk12366.bean.StringBean;
import com.gartezo.sszsk12366.bean.User;
import com.gartezo.sszsk12366.bean.WenziBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own ResponseListener, so replies to all its requests come back to onSuccess,
 * onError or onFailure, with the request URL passed as action.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
    private EditText etName, etPassword;
    private HttpHelper requestManager;
    private TextView tvLogin, tvForgotPassword, tvFaceLogin, tvReminder;
    private Boolean loginBusy = false;
    /**
     * Holds the encrypted password string built in attemptLogin. onSuccess stores it and passes it
     * to JiHaoActivity, so it must be set before the login reply arrives.
     */
    String password;
    VolleyError volleyError;
    boolean requestFailed = false;
    private PrefsHelper prefsStore;
    /**
     * Request code for the camera permission asked for by the face login button. Both
     * requestMissingPermissions and onRequestPermissionsResult compare against it before
     * continuing with checkImei.
     */
    private final int permissionRequestCode = 101;
    private ImageView imgReminder;

    @Override
    protected int getLayoutId() {
        return R.layout.act_login;
    }

    @Override
    protected void initViews() {

        //禁止截屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        tvLogin = findViewById(R.id.tv_login);
        etName = findViewById(R.id.et_name);
        etPassword = findViewById(R.id.et_password);
        tvFaceLogin = findViewById(R.id.tv_renliandenglu);
        tvFaceLogin.setOnClickListener(this);
        tvForgotPassword = findViewById(R.id.tv_wangji);
        tvForgotPassword.setOnClickListener(this);
        tvReminder = findViewById(R.id.tv_wenzi);
        imgReminder = findViewById(R.id.img_wenzi);

        // Must exist before the loginTextUrl request below. That reply either fills tvReminder or
        // hides the reminder text and image.
        requestManager = new HttpHelper(this, this);
        prefsStore = new PrefsHelper(this);

        requestManager.requestJson(AppConstants.loginTextUrl, null, false);
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

        requestStoragePermission();

        // Built after etPassword is bound, because SecureKeyboard is handed that field to type
        // into.
        initKeyboard();
    }

    private SecureKeyboard safeKeyboard;

    /**
     * 初始化键盘
     */
    private void initKeyboard() {
        LinearLayout safeKeyboardPlace = findViewById(R.id.keyboardViewPlace);
        // The keyboard layout is inflated here only to read the id of its letter view.
        // SecureKeyboard gets the same layout resource plus that id, and it is shown inside
        // keyboardViewPlace.
        View view = LayoutInflater.from(this).inflate(R.layout.aaa_layout_keyboard_containor, null);


        safeKeyboard = new SecureKeyboard(getApplicationContext(), safeKeyboardPlace, etPassword, R.layout.aaa_layout_keyboard_containor, view.findViewById(R.id.safeKeyboardLetter).getId());
        safeKeyboard.setDeleteDrawable(getResources().getDrawable(R.drawable.icon_del));
        safeKeyboard.setCapitalDrawable(getResources().getDrawable(R.drawable.icon_capital_default));
        safeKeyboard.setCapitalSelectedDrawable(getResources().getDrawable(R.drawable.icon_capital_selected));
    }

    void requestStoragePermission() {
        // Goes through the base class helper with request code 17. onRequestPermissionsResult in
        // this class only acts on codes 101 and 123.
        requestPermission(17, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    protected void initData() {

        // A non-empty type extra is treated as a logout. It removes the stored user fields, sets
        // IS_LOGIN to false, clears the push tags and alias, and stops push. onSuccess resumes
        // push after the next code 1 login.
        if (CommonUtils.isNotEmpty(getIntent().getStringExtra("type"))) {

            prefsStore.remove("SP_USER_ID");
            prefsStore.remove("SP_USER_NAME");
            prefsStore.remove("SP_USER_MM");
            prefsStore.remove("SP_USER_YHMC");
            prefsStore.remove("SP_USER");
            prefsStore.put("IS_LOGIN", false);

            JPushInterface.cleanTags(this, 1234);
            JPushInterface.deleteAlias(this, 1234);
            JPushInterface.stopPush(this);//停止推送
        }
    }


    @Override
    public void onSuccess(final String action, String response) {
        Gson gson = new Gson();

        // Login reply. Code 1 and code 2 take different paths, and any message in the reply is
        // toasted either way.
        if (action.equals(AppConstants.loginUrl)) {
            BaseBean<User> baseBean = gson.fromJson(response, new TypeToken<BaseBean<User>>() {
            }.getType());
            if (baseBean.getCode().equals("1")) {
                User bean = baseBean.getData();
                prefsStore.put("IS_LOGIN", true);
                prefsStore.put("SP_USER_NAME", etName.getText());
                prefsStore.put("SP_USER_MM", password);
                prefsStore.put("SP_USER_ID", bean.getYhId());
                // Only the first entry of getXzqhbh() is read, so the reply must carry at least
                // one entry; get(0) throws on an empty list. Each region value is stored only when
                // it is non-empty.
                if (CommonUtils.isNotEmpty(baseBean.getXzqhbh().get(0).getXZQHBM())) {
                    prefsStore.put("SP_XZQHBM", baseBean.getXzqhbh().get(0).getXZQHBM());
                    prefsStore.put("SP_USER_QHBM", baseBean.getXzqhbh().get(0).getXZQHBM());
                }
                if (CommonUtils.isNotEmpty(baseBean.getXzqhbh().get(0).getXZQHQC())) {
                    prefsStore.put("SP_XZQHQC", baseBean.getXzqhbh().get(0).getXZQHQC());
                }
                prefsStore.put("SP_USER_YHMC", bean.getYhMc());
                prefsStore.putObject(bean, "SP_USER");

                // Push may have been stopped by initData on a logout, so it is resumed before the
                // tags from the reply are registered.
                JPushInterface.resumePush(this);
                PushTagsHelper.registerPush(this, baseBean.getTag());
                startActivity(new Intent(this, HomeActivity.class));
                // Finishing here removes the login screen, so leaving HomeActivity does not return
                // to it.
                finish();

            } else if (baseBean.getCode().equals("2")) {
                // The same JSON is parsed a second time with JiHaoBean as the data type, because a
                // code 2 reply carries different data than a code 1 reply.
                final BaseBean<JiHaoBean> jiHaoResult = gson.fromJson(response, new TypeToken<BaseBean<JiHaoBean>>() {
                }.getType());
                riskDialog = new ConfirmPopup(this);
                riskDialog.setListener(new IntCallback() {
                    @Override
                    public void onCancel(int code) {
                        // Either button dismisses the popup and clears the field, so a later code
                        // 2 reply builds a fresh popup.
                        if (riskDialog != null) {
                            riskDialog.dismiss();
                            riskDialog = null;
                        }
                    }

                    @Override
                    public void onConfirm(int code) {
                        if (riskDialog != null) {
                            riskDialog.dismiss();
                            riskDialog = null;
                        }
                        // Forwards the user name, the encrypted password and the last device
                        // values from the reply. This activity is not finished, so backing out of
                        // JiHaoActivity returns here.
                        Intent intent = new Intent(LoginActivity.this, JiHaoActivity.class);
                        intent.putExtra("name", etName.getText() + "");
                        intent.putExtra("mm", password);
                        intent.putExtra("lastimei", jiHaoResult.getData().getLastimei());
                        intent.putExtra("usermobile", jiHaoResult.getData().getUsermobile());
                        intent.putExtra("lastsbbz", jiHaoResult.getData().getLastsbbz());
                        startActivity(intent);
                    }
                });
                riskDialog.show(R.string.common_hint, R.string.account_risk, R.string.login_sure, R.string.login_cancel, 0);
            }

            // Runs for every login reply code, including just after finish() on success.
            if (CommonUtils.isNotEmpty(baseBean.getMsg()))
                Toast.makeText(this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
        } else if (action.equals(AppConstants.getUserIdUrl)) {
            // Second step of face login. When the device id is accepted, it is sent again to
            // photoPreCheckUrl2. Otherwise requestFailed is set and any message is toasted.
            StringBean bean = gson.fromJson(response, StringBean.class);
            if (bean.getCode().equals("1")) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("imei", CommonUtils.getDeviceId(LoginActivity.this));
                requestManager.request(AppConstants.photoPreCheckUrl2, params);
            } else {
                requestFailed = true;
                if (CommonUtils.isNotEmpty(bean.getMsg()))
                    Toast.makeText(this, bean.getMsg(), Toast.LENGTH_SHORT).show();
            }
        } else if (action.equals(AppConstants.photoPreCheckUrl2)) {
            // Third step of face login. Code 1 opens PaiZhaoActivity with type 1 and leaves this
            // screen open.
            StringBean bean = gson.fromJson(response, StringBean.class);
            if (bean.getCode().equals("1")) {
                Intent intent = new Intent(LoginActivity.this, PaiZhaoActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            } else {
                requestFailed = true;
                if (CommonUtils.isNotEmpty(bean.getMsg()))
                    Toast.makeText(this, bean.getMsg(), Toast.LENGTH_SHORT).show();
            }
        } else if (action.equals(AppConstants.loginTextUrl)) {
            WenziBean bean = gson.fromJson(response, WenziBean.class);
            // A code other than 1 hides both the reminder text and its icon instead of showing an
            // empty line.
            if (bean.getCode().equals("1")) {
                tvReminder.setText(bean.getReminder());
            } else {
                tvReminder.setVisibility(View.GONE);
                imgReminder.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onError(String action, VolleyError volleyError) {
        // Shows the same toast for every request, because the action is not examined.
        Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(final String action, final String errorMessage) {
        // Passes the server's error message to the base class logout, whichever request failed.
        logout(errorMessage);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_renliandenglu:
                // Face login. If the camera permission is already granted,
                // requestMissingPermissions goes straight to checkImei; otherwise the chain
                // continues from onRequestPermissionsResult.
                requestMissingPermissions(new String[]{Manifest.permission.CAMERA}, permissionRequestCode);
                break;
            case R.id.tv_wangji:
                // Password recovery needs a user name, which is passed on as yhdm.
                if (!CommonUtils.isNotEmpty(etName.getText().toString())) {
                    Toast.makeText(LoginActivity.this, "请先输入用户名", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, ZhaoHuiMMActivity.class);
                    intent.putExtra("yhdm", etName.getText().toString());
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 携带设备号发起请求
     */
    void checkImei() {
        // First step of face login. The reply is handled in the getUserIdUrl branch of onSuccess.
        Map<String, String> params = new HashMap<String, String>();
        params.put("imei", CommonUtils.getDeviceId(LoginActivity.this));
        requestManager.requestJson(AppConstants.getUserIdUrl, params, true);
    }

    void attemptLogin() {
        // Prefixing an empty string turns the Editable into a String, so isNotEmpty checks the
        // typed text.
        if (!CommonUtils.isNotEmpty("" + etName.getText())) {
            Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!CommonUtils.isNotEmpty("" + etPassword.getText())) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("yhdm", "" + etName.getText());
        // Encrypts the user name, the password and a fixed suffix joined with no separator. For
        // example, name ab and password 12 give ab12 followed by the suffix. getBytes() uses the
        // platform default charset.
        final byte[] plain = ("" + etName.getText() + etPassword.getText() + "aaaa").getBytes();
        // RSA-encrypts the bytes with the public key parsed from AppConstants.apiKey,
        // Base64-encodes the result and passes it through toSpacedHex. The same string is sent as
        // yhmm and kept in password.
        password = CommonUtils.toSpacedHex(RsaCrypto.encryptToBase64(plain, RsaCrypto.parsePublicKey(AppConstants.apiKey)));
        params.put("yhmm", password);
        params.put("imei", CommonUtils.getDeviceId(LoginActivity.this));
        Log.d("**shebeihao**", CommonUtils.getDeviceId(LoginActivity.this));
        params.put("sbbz", "0");
        requestManager.requestJson(AppConstants.loginUrl, params, true);
    }

    List<String> permissions = new ArrayList<>();

    /**
     * 获取权限
     * 须要获取的权限列表
     */
    private void requestMissingPermissions(String[] ps, int request) {
        // The list is cleared on each call, so it only ever holds the permissions that are not
        // granted right now.
        permissions.clear();
        for (int i = 0; i < ps.length; i++) {
            if (ContextCompat.checkSelfPermission(LoginActivity.this, ps[i]) != PackageManager.PERMISSION_GRANTED) {//这里循环检查是否获取该权限
                permissions.add(ps[i]);//添加到需要获取的权限列表
            }
        }
        if (permissions.size() > 0) {//申请权限
            // Requests the whole ps array, not only the missing entries. The answer arrives in
            // onRequestPermissionsResult under the same request code.
            ActivityCompat.requestPermissions(LoginActivity.this, ps, request);//这里可以一次性申请多个权限
        } else {
            // When everything is already granted and the call came from face login, it continues
            // directly, just as the all-granted path of onRequestPermissionsResult does.
            if (request == permissionRequestCode) checkImei();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {    //这个方法是在申请权限过后调用的，只要文件列表权限都同意了就调用成功方法
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // One denied result is enough to show the settings dialog. If grantResults is empty,
        // nothing counts as denied and checkImei runs.
        if (permissionRequestCode == requestCode) {
            boolean isDenyImeiPermission = false;
            for (int i = 0; i < grantResults.length; ++i) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    isDenyImeiPermission = true;
                }
            }
            if (isDenyImeiPermission) {
                showCameraPermissionDialog();
            } else {
                checkImei();
            }
        } else if (123 == requestCode) {
            // For request code 123, login is retried only on Android 6.0 (API 23) and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                attemptLogin();
            }
        }

    }

    private ConfirmPopup riskDialog;

    private AlertDialog permissionDialog;

    private void showCameraPermissionDialog() {
        // The dialog is built once and reused on later denials.
        if (permissionDialog == null) {
            permissionDialog = new AlertDialog.Builder(this)
                    .setMessage("调用摄像头失败，已禁用“相机”权限，请手动授予。")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissPermissionDialog();
                            // Opens this app's details page in system Settings, so the user can
                            // grant the camera permission by hand.
                            Uri packageUri = Uri.parse("package:" + getPackageName());
                            Intent permissionIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                            startActivity(permissionIntent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissPermissionDialog();
                        }
                    })
                    .create();
        }
        permissionDialog.show();
    }

    private void dismissPermissionDialog() {
        // cancel() keeps the dialog instance, so showCameraPermissionDialog can show it again.
        permissionDialog.cancel();
    }

    private void exitOnBackPress() {
        // Two presses within 2000 ms exit the app. Presses at 0 and 1500 ms exit, while presses at
        // 0 and 2500 ms only show the toast again and restart the window. Because
        // lastBackPressTime starts at 0, the first press always shows the toast.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            AppExitHelper.exitApp();
        }
    }

    private long lastBackPressTime = 0L;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // 返回键先收起安全键盘，否则两次返回退出
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Only auto-repeat is filtered out. Returning false without calling super skips
            // Activity's own back handling for this press.
            if (safeKeyboard.isShowing()) {
                safeKeyboard.hide();
            } else {
                exitOnBackPress();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
