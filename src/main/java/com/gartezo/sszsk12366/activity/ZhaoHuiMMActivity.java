/*
 * Recovers a password for the user code passed in the yhdm extra, by SMS or by face photo. In the
 * SMS route, the get-code button sends phone, image code and user code to recoverGetCodeUrl, and a
 * success reply starts a countdown on handler. The verify button sends those plus the SMS code to
 * recoverUrl and opens ChongZhiMMActivity on code "1". The face route checks the camera
 * permission, asks for it if missing, and opens PaiZhaoActivity once granted; a denial shows a
 * dialog leading to the app settings.
 */
package com.gartezo.sszsk12366.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import com.gartezo.sszsk12366.bean.StringBean;
import com.gartezo.sszsk12366.listener.ResponseListener;
import com.gartezo.sszsk12366.network.AppConstants;
import com.gartezo.sszsk12366.network.CommonUtils;
import com.gartezo.sszsk12366.network.HttpHelper;
import com.gartezo.sszsk12366.network.RandomUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZhaoHuiMMActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
    private EditText phoneEdit;
    private EditText smsCodeEdit;
    private EditText imageCodeEdit;
    private ImageView backView;
    private TextView getCodeView;
    private TextView loginView;
    private HttpHelper requestClient;
    private Handler handler = new Handler();
    private long countdown = 60;
    private ImageView imgCodeView;
    /**
     * Read from the yhdm extra in initData. It is null when the extra is absent, and it is put
     * into the request maps as it is.
     */
    String userCode;
    /**
     * Request code for the camera permission, matched both in checkPermissions and in
     * onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 101;
    /**
     * Refilled on each checkPermissions call with the permissions not yet granted.
     */
    List<String> deniedPermissions = new ArrayList<>();
    AlertDialog permissionDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.act_zhaohuimima;
    }

    @Override
    protected void initViews() {
        phoneEdit = findViewById(R.id.et_name);
        smsCodeEdit = findViewById(R.id.et_yanzhengma);
        backView = findViewById(R.id.img_back);
        getCodeView = findViewById(R.id.tv_getcode);
        loginView = findViewById(R.id.tv_denglu);
        imageCodeEdit = findViewById(R.id.et_img_yanzhengma);
        imgCodeView = findViewById(R.id.tv_img_getcode);
        loginView.setOnClickListener(this);
        backView.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        imgCodeView.setOnClickListener(this);
        // The face-check button has no field; its clicks go to the tv_renlian case in onClick.
        findViewById(R.id.tv_renlian).setOnClickListener(this);
        requestClient = new HttpHelper(this, this);
    }

    @Override
    protected void initData() {
        userCode = getIntent().getStringExtra("yhdm");
        refreshImageCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_denglu:
                submitVerify();
                break;
            case R.id.tv_getcode:
                sendSmsCode();
                break;
            case R.id.tv_img_getcode:
                refreshImageCode();
                break;
            case R.id.tv_renlian:
                checkPermissions(new String[]{Manifest.permission.CAMERA}, permissionRequestCode);
                break;
        }
    }


    private void submitVerify(){
        Map<String, String> map = new HashMap<>();
        String imageCode = imageCodeEdit.getText().toString().trim();
        String smsCode = smsCodeEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        // The phone must be non-empty and pass CommonUtils.isValidPhone, with a separate message
        // for each case. Then image code and SMS code must be non-empty, in that order, and the
        // first failure stops before any request.
        if (!TextUtils.isEmpty(phone)) {
            if (CommonUtils.isValidPhone(phone)){
                map.put("phone", phone);
            }else {
                ToastUtils.showShort("请输出正确的手机号");
                return;
            }
        } else {
            ToastUtils.showShort("手机号不能为空");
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
        // The same user code travels with both the code request and the verify request.
        map.put("yhdm",userCode);
        requestClient.requestJson(AppConstants.recoverUrl, map, true);
    }

    private void sendSmsCode(){
        Map<String, String> map = new HashMap<>();
        String imageCode = imageCodeEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(phone)) {
            if (CommonUtils.isValidPhone(phone)){
                map.put("phone", phone);
            }else {
                ToastUtils.showShort("请输出正确的手机号");
                return;
            }
        } else {
            ToastUtils.showShort("手机号不能为空");
            return;
        }
        if (!TextUtils.isEmpty(imageCode)) {
            map.put("imageCode", imageCode);
        } else {
            ToastUtils.showShort("图片验证码不能为空");
            return;
        }
        map.put("yhdm",userCode);
        // Disabled before sending so repeat taps can't send twice. It is re-enabled by a reply
        // other than "1" or by a network error on this URL.
        getCodeView.setClickable(false);
        requestClient.requestJson(AppConstants.recoverGetCodeUrl,map,true);
    }

    private void refreshImageCode() {
        String url = AppConstants.imgCodeUrl + "?random=" + RandomUtils.randomString(4);
        requestClient.loadImage(url, imgCodeView);
    }
    @Override
    public void onSuccess(String url, String result) {
        Gson gson = new Gson();
        if (url.equals(AppConstants.recoverGetCodeUrl)) {
            StringBean stringBean = gson.fromJson(result, StringBean.class);
            // On "1" the countdown restarts from 30, ticking from 29 down to -1 over about 31
            // seconds, and the button stays disabled until the last tick.
            if (stringBean.getCode().equals("1")) {
                countdown = 30;
                handler.postDelayed(countdownTask, 1000);
                getCodeView.setClickable(false);
            } else {
                getCodeView.setClickable(true);
            }
            Toast.makeText(this, stringBean.getMsg(), Toast.LENGTH_SHORT).show();
        } else if (url.equals(AppConstants.recoverUrl)) {
            StringBean stringBean = gson.fromJson(result, StringBean.class);
            // A passed check opens the reset screen without closing this one; only a refused check
            // shows the server message.
            if (stringBean.getCode().equals("1")) {
                Intent intent = new Intent(this, ChongZhiMMActivity.class);
                intent.putExtra("yhdm",userCode);
                startActivity(intent);
            }else
                Toast.makeText(this, stringBean.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    void openCamera() {
        Intent intent = new Intent(this,PaiZhaoActivity.class);
        // The face route hands PaiZhaoActivity type 3 together with the user code.
        intent.putExtra("type",3);
        intent.putExtra("yhdm",userCode);
        startActivity(intent);
    }

    //权限请求函数
    private void checkPermissions(String[] permissions, int requestCode) {
        // If any permission is missing, the whole array passed in is requested, not only the
        // missing ones, and the answer arrives in onRequestPermissionsResult. If all are already
        // granted, the camera opens at once, but only for permissionRequestCode.
        deniedPermissions.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) !=
                    PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        if (deniedPermissions.size() > 0) {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        } else if (requestCode == permissionRequestCode) {
            openCamera();
        }
    }

    private void showPermissionDialog() {
        // The dialog is built once and reused on later denials. Both buttons cancel it first, and
        // the settings button opens this app's details page so the permission can be granted by
        // hand.
        if (permissionDialog == null){
            permissionDialog = new AlertDialog.Builder(this)
                    .setMessage("调用摄像头失败，已禁用“相机”权限，请手动授予。")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissPermissionDialog();
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissPermissionDialog();
                        }
                    }).create();
        }
        permissionDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denied entry in grantResults is enough to show the settings dialog; otherwise
        // the camera opens.
        if (permissionRequestCode == requestCode) {
            boolean anyDenied = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    anyDenied = true;
                }
            }
            if (anyDenied) {
                showPermissionDialog();
            } else {
                openCamera();
            }
        }
    }

    private void dismissPermissionDialog(){
        // permissionDialog is non-null here, because this is only called from the dialog's own
        // buttons, which exist only after showPermissionDialog built it.
        permissionDialog.cancel();
    }


    @Override
    public void onError(String url, VolleyError error) {
        // A network error re-enables the get-code button only for the code request, and no image
        // reload happens here.
        if (url.equals(AppConstants.recoverGetCodeUrl)) {
            getCodeView.setClickable(true);
        }
        Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(String url, String result) {
        logout(result);
    }

    private Runnable countdownTask = new Runnable() {

        @Override
        public void run() {
            // It decrements before displaying, so starting from 30 it shows 29 down to 0. On the
            // tick that reaches -1 it resets the text and enables the button.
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
        // Pending ticks are removed so countdownTask stops running once the activity is destroyed.
        handler.removeCallbacks(countdownTask);
    }
}
