/*
 * Settings screen in which each row click in onClick either opens another screen or sends a
 * request through httpClient, and onSuccess dispatches each reply by comparing its url against the
 * AppConstants endpoints. The user object stored under "SP_USER" in prefs drives the bind label
 * and the department text. That user is read again after the bind screens return and rewritten
 * after a department change. Choosing a department takes two requests: the list fetch fills
 * departments and departmentNames and opens the picker, and a pick sends the chosen id, with
 * departmentName held in a field until that reply arrives. Logout clears the stored login keys,
 * push registration and the session, then opens the login screen.
 */
package com.gartezo.sszsk12366.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.bean.BanBenBean;
import com.gartezo.sszsk12366.bean.BaseBean;
import com.gartezo.sszsk12366.bean.BuMenBean;
import com.gartezo.sszsk12366.bean.StringBean;
import com.gartezo.sszsk12366.bean.User;
import com.gartezo.sszsk12366.listener.ResponseListener;
import com.gartezo.sszsk12366.network.AppConstants;
import com.gartezo.sszsk12366.network.CommonUtils;
import com.gartezo.sszsk12366.network.HttpHelper;
import com.gartezo.sszsk12366.network.PrefsHelper;
import com.gartezo.sszsk12366.network.SessionUtils;
import com.gartezo.sszsk12366.network.VersionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener and as the ResponseListener given to HttpHelper, so every row
 * click and every request reply lands in this one instance.
 */
public class SetActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

    private LinearLayout bindLayout;// 绑定
    private LinearLayout loginLayout;// 登录
    private LinearLayout versionLayout;// 版本
    private LinearLayout clearCacheLayout;// 清除缓存
    private LinearLayout agreementLayout;// 用户协议与隐私政策

    private TextView logoutText;
    private ImageView backImage;//backButton
    private TextView bindText;// 绑定文本 绑定|更换绑定
    private TextView departmentText;// 所属部门

    private PrefsHelper prefs;
    private HttpHelper httpClient;
    private User user;

    private LinearLayout departmentLayout;

    /**
     * True when the stored user's zxgh equals "1". It is set in initData and onActivityResult, and
     * the bind row click reads it to choose between the unbind and bind screens.
     */
    boolean bound = false;// 是否绑定
    /**
     * Holds the department list from the last successful fetch. departmentNames holds the getJgMc
     * of each entry in the same order, so one picker index selects the matching entry in both
     * lists.
     */
    ArrayList<BuMenBean> departments;
    ArrayList<String> departmentNames = new ArrayList<>();
    /**
     * Name of the last picked department, kept until the chooseDepartmentUrl reply so that the
     * label and the stored user change only when that call succeeds.
     */
    String departmentName;

    @Override
    protected int getLayoutId() {
        return R.layout.act_set;
    }

    @Override
    protected void initViews() {

        bindLayout = findViewById(R.id.ll_bd);
        loginLayout = findViewById(R.id.ll_dl);
        versionLayout = findViewById(R.id.ll_bb);
        clearCacheLayout = findViewById(R.id.ll_qc);
        agreementLayout = findViewById(R.id.ll_xy);

        logoutText = findViewById(R.id.tv_tc);
        bindText = findViewById(R.id.tv_bd);
        departmentText = findViewById(R.id.tv_bumen);

        backImage = findViewById(R.id.img_back);

        departmentLayout = findViewById(R.id.ll_bumen);

        departmentLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
        bindLayout.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
        logoutText.setOnClickListener(this);

        prefs = new PrefsHelper(this);
        // httpClient reports back to this activity, so onSuccess, onError and onFailure below
        // handle every url it requests.
        httpClient = new HttpHelper(this, this);
        String shoujihao = ((User) prefs.getObject("SP_USER")).getUsermobile();
    }

    @Override
    protected void initData() {
        // Uses prefs created in initViews, so it must run after initViews. A null or empty bmmc
        // leaves the department text blank.
        user = (User) prefs.getObject("SP_USER");
        if (CommonUtils.isNotEmpty(user.getZxgh()) && user.getZxgh().equals("1")) {
            bindText.setText("更换绑定");
            bound = true;
        } else {
            bindText.setText("未绑定");
            bound = false;
        }

        if (CommonUtils.isNotEmpty(user.getBmmc())) {
            departmentText.setText(user.getBmmc());
        } else {
            departmentText.setText("");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both bind screens are handled alike and resultCode is ignored. On any return the stored
        // user is read again and the label and bound flag are recomputed from zxgh.
        switch (requestCode) {
            case 5000:
            case 5001:
                user = (User) prefs.getObject("SP_USER");
                if (CommonUtils.isNotEmpty(user.getZxgh()) && user.getZxgh().equals("1")) {
                    bindText.setText("更换绑定");
                    bound = true;
                } else {
                    bindText.setText("未绑定");
                    bound = false;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:// 返回键
                finish();
                break;
            case R.id.ll_bd:// 绑定
                if (bound) {
                    Intent intent = new Intent(this, JieChuBangDingActivity.class);
                    // The stored mobile goes through base64Decode before it is handed to the
                    // unbind screen.
                    intent.putExtra("shoujihao", CommonUtils.base64Decode(user.getUsermobile()));
                    startActivityForResult(intent, 5000);
                } else {
                    startActivityForResult(new Intent(this, BangDingActivity.class), 5001);
                }
                break;
            case R.id.ll_dl:// 登录
                startActivity(new Intent(this, YanZhengShouJiActivity.class));
                break;
            case R.id.ll_bb:// 版本
                // The reply is handled in onSuccess, which compares version codes.
                httpClient.request(AppConstants.newVersionUrl, null);
                break;
            case R.id.ll_qc://清除缓存
                Toast.makeText(this, "清除成功", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_xy:// 用户协议
                Intent intent = new Intent(this, SimpleWebActivity.class);
                intent.putExtra("title", "用户协议与隐私政策");
                intent.putExtra("url", "https://privacy.example/agreement");
                startActivity(intent);
                break;
            case R.id.ll_bumen:// 所属部门
                httpClient.request(AppConstants.getDepartmentUrl, null);
                // The row stays disabled until the list reply reaches onSuccess or an error
                // reaches onError, so repeated taps cannot send parallel list requests or open
                // several pickers.
                departmentLayout.setClickable(false);
                break;
            case R.id.tv_tc:// 退出登录
                // The region code is sent only when one was stored at login, while yhid and the
                // device id are always sent.
                String xzqh = prefs.getString("SP_XZQHBM", "");
                Map<String, String> params = new HashMap<String, String>();
                params.put("yhid", user.getYhId());
                if (CommonUtils.isNotEmpty(xzqh)) {
                    params.put("xzqh", xzqh);
                }
                String imei = CommonUtils.getDeviceId(this);
                params.put("imeid", imei);
                httpClient.request(AppConstants.logoutUrl, params);
                break;
            default:
                break;
        }
    }

    private void showDepartmentPicker() {
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes departments because departmentNames was built from it in the
                // same order. For example, with names [A, B] a pick of index 1 stores "B" and
                // sends the jgbh of departments[1].
                departmentName = departments.get(options1).getJgMc();
                HashMap<String, String> params = new HashMap<>();
                params.put("jgbh", departments.get(options1).getJgId());
                httpClient.request(AppConstants.chooseDepartmentUrl, params);
            }
        }).setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .build();

        // Only one level of options is supplied, so the listener uses only options1.
        pickerView.setPicker(departmentNames);
        pickerView.show();
    }

    /**
     * 弹出版本更新对话框
     */
    private void showUpdateDialog() {
        new AlertDialog.Builder(SetActivity.this)
                .setTitle("版本更新")
                .setMessage("是否下载最新版本")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {// 弹到浏览器下载
                Uri uri = Uri.parse(AppConstants.downloadUrl);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            }
        }).create().show();
    }

    // 接口回调

    @Override
    public void onSuccess(String url, String result) {
        Gson gson = new Gson();

        // Each branch parses the reply with its own endpoint's bean type. BanBenBean exposes an
        // int code, while StringBean and BaseBean codes are strings compared with "1".
        if (url.equals(AppConstants.newVersionUrl)) {
            BanBenBean bean = gson.fromJson(result, BanBenBean.class);
            // A code other than 1 produces no message at all.
            if (bean.getCode() == 1) {
                try {
                    // 得到当前版本号
                    int currentVersion = VersionUtils.getVersionCode(this);
                    // 得到新的版本号
                    int newVersion = Integer.valueOf(bean.getData());
                    // data carries the newest version code as a string. For example, installed 5
                    // with data "7" shows the update dialog, while data "5" or lower shows the
                    // up-to-date toast. Data that is not an integer throws and is also reported as
                    // up to date.
                    if (currentVersion < newVersion) {
                        showUpdateDialog();
                    } else {
                        Toast.makeText(SetActivity.this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(SetActivity.this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (url.equals(AppConstants.logoutUrl)) {
            StringBean bean = gson.fromJson(result, StringBean.class);
            if (bean.getCode().equals("1")) {
                // clear user data from cache
                prefs.remove("SP_USER_ID");
                prefs.remove("SP_USER_NAME");
                prefs.remove("SP_USER_MM");
                prefs.remove("SP_USER_YHMC");
                prefs.remove("SP_USER");
                // Setting IS_LOGIN to false makes StartActivity skip the automatic login on the
                // next launch and go to the login screen.
                prefs.put("IS_LOGIN", false);

                // stop tags, alias and push service
                JPushInterface.cleanTags(this, 1234);
                // The same sequence number 1234 is passed to both JPush calls, as in the logout
                // path of StartActivity.
                JPushInterface.deleteAlias(this, 1234);
                JPushInterface.stopPush(this);

                SessionUtils.clearSession();

                // navigate to login
                startActivity(new Intent(this, LoginActivity.class));

            } else {
                Toast.makeText(SetActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
            }
        } else if (url.equals(AppConstants.getDepartmentUrl)) {
            // Re-enabled before parsing, so the row works again even when the reply carries an
            // error code.
            departmentLayout.setClickable(true);
            BaseBean<ArrayList<BuMenBean>> bean = gson.fromJson(result, new TypeToken<BaseBean<ArrayList<BuMenBean>>>() {
            }.getType());
            if (bean.getCode().equals("1")) {
                departments = bean.getData();
                // A null data list is replaced by an empty one, so the picker still opens, with no
                // options.
                if (departments == null) {
                    departments = new ArrayList<>();
                }

                // Cleared first so that names from an earlier fetch do not pile up ahead of the
                // new list.
                departmentNames.clear();
                for (int i = 0; i < departments.size(); i++) {
                    departmentNames.add(departments.get(i).getJgMc());
                }
                showDepartmentPicker();
            } else {
                Toast.makeText(SetActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
            }
        } else if (url.equals(AppConstants.chooseDepartmentUrl)) {
            BanBenBean bean = gson.fromJson(result, BanBenBean.class);
            if (bean.getCode() == 1) {
                departmentText.setText(departmentName);

                // The department name is written back into the stored user so that initData shows
                // it the next time this screen opens.
                User user = (User) prefs.getObject("SP_USER");
                user.setBmmc(departmentName);
                prefs.putObject(user, "SP_USER");
            }
            // Shown for success and failure alike, using the server's message.
            Toast.makeText(SetActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(String url, VolleyError error) {
        // Only the department request needs recovery here; errors for other urls get no handling.
        if (url.equals(AppConstants.getDepartmentUrl)) {
            departmentLayout.setClickable(true);
        }
    }

    @Override
    public void onFailure(String url, String error) {
        // Server-reported failures for any url are passed to logout from BaseActivity.
        logout(error);
    }
}
