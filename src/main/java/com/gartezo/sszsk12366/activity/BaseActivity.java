/*
 * Gives every screen a fixed setup order, a title bar sized once for the whole app, a shared
 * logout for server-ended sessions, and a permission helper. onCreate inflates the subclass
 * layout, resizes the title bar, then calls initViews and initData, so subclasses find their views
 * in initViews and can use them in initData. The title height is kept in BaseApplication: the
 * first activity with a title bar computes it and later ones reuse it. Permission requests reach
 * onPermissionGranted only when every permission asked for is granted.
 */
package com.gartezo.sszsk12366.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.gartezo.sszsk12366.BaseApplication;
import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.fragment.BaseFragment;
import com.gartezo.sszsk12366.network.CommonUtils;
import com.gartezo.sszsk12366.network.PrefsHelper;
import com.gartezo.sszsk12366.network.ScreenUtil;
import com.gartezo.sszsk12366.network.SessionUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the next steps, which all look up views in this layout.
        setContentView(getLayoutId());
        adjustTitleHeight();
        initViews();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    /**
     * 调整标题栏高度：标题栏 R.id.t 设为 44dp + StatusBar 高度，并记在 BaseApplication 里供 Fragment 使用。
     */
    protected void adjustTitleHeight() {
        View title = findViewById(R.id.t);
        if (title == null) {
            return;
        }
        BaseApplication application = (BaseApplication) getApplication();
        // Zero means not yet computed, so the sum is stored once and reused. For example, a 132 px
        // bar plus a 72 px status bar gives 204 px for every later screen.
        if (application.getTitleBarHeight() == 0) {
            application.setTitleBarHeight(BaseFragment.dpToPx(this, 44) + ScreenUtil.getStatusBarHeight(this));
        }
        ViewGroup.LayoutParams params = title.getLayoutParams();
        params.height = application.getTitleBarHeight();
        title.setLayoutParams(params);
    }

    /**
     * The server ended the session (code 301): shows its message, clears the stored user, push
     * state and session, and opens the login screen.
     */
    public void logout(String msg) {
        if (CommonUtils.isNotEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
        PrefsHelper prefs = new PrefsHelper(this);
        prefs.remove("SP_USER_ID");
        prefs.remove("SP_USER_NAME");
        prefs.remove("SP_USER_MM");
        prefs.remove("SP_USER_YHMC");
        prefs.remove("SP_USER");
        prefs.put("IS_LOGIN", false);
        // Clears the push tags and alias, then stops push, before the session itself is cleared.
        JPushInterface.cleanTags(this, 1234);
        JPushInterface.deleteAlias(this, 1234);
        JPushInterface.stopPush(this);
        SessionUtils.clearSession();
        // This activity is not finished here.
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * Asks for the permissions not yet granted; onPermissionGranted(requestCode) follows once all
     * are granted (at once if they already are).
     */
    protected void requestPermission(int requestCode, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Nothing is missing, so the callback runs at once with no system dialog.
        if (missing.isEmpty()) {
            onPermissionGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result means the request was cancelled, so no callback runs. A single denial
        // also skips it, and denials get no callback of their own.
        if (grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        onPermissionGranted(requestCode);
    }

    /**
     * Does nothing by default; subclasses override it to act on a grant and tell requests apart by
     * requestCode.
     */
    public void onPermissionGranted(int requestCode) {
    }
}
