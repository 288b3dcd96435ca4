/*
 * Main tab screen: three fragments (homeFragment, ShouCangFragment, SetFragment) sit in a
 * ViewPager under a custom bottom bar. Taps on the bar and swipes both go through selectTab, which
 * restyles the bar and moves the pager. Every onStart reads the stored User. If zxgh is not "1",
 * it shows a prompt with request code 1002 that leads to BangDingActivity. When canCheckVersion
 * allows, onStart also requests newVersionUrl, and a newer server version shows the same
 * ConfirmPopup with code 1001. The listener on that one popup tells the two prompts apart by
 * request code. Leaving the app takes two back presses within 2 seconds.
 */
package com.gartezo.sszsk12366.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.adapter.TabPagerAdapter;
import com.gartezo.sszsk12366.bean.BanBenBean;
import com.gartezo.sszsk12366.bean.User;
import com.gartezo.sszsk12366.fragment.HomeFragment;
import com.gartezo.sszsk12366.fragment.SetFragment;
import com.gartezo.sszsk12366.fragment.ShouCangFragment;
import com.gartezo.sszsk12366.listener.ResponseListener;
import com.gartezo.sszsk12366.network.AppConstants;
import com.gartezo.sszsk12366.network.CommonUtils;
import com.gartezo.sszsk12366.network.ConfirmPopup;
import com.gartezo.sszsk12366.network.HttpHelper;
import com.gartezo.sszsk12366.network.IntCallback;
import com.gartezo.sszsk12366.network.PrefsHelper;
import com.gartezo.sszsk12366.network.VersionUtils;
import com.gartezo.sszsk12366.receiver.AppExitHelper;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

    /**
     * Created in initViews and read in onStart for the "SP_USER" object.
     */
    private PrefsHelper prefs;
    private ViewPager viewPager;
    private User user;
    private TextView tvTab1, tvTab2, tvTab3;
    private ImageView imgTab1, imgTab2, imgTab3;
    private LinearLayout llTab1, llTab2, llTab3;
    private ConfirmPopup exitDialog;
    /**
     * Set in onStart from the stored user's zxgh value.
     */
    boolean isAuthorized = false;
    /**
     * Created together with the activity and placed first in the pager list, at position 0.
     */
    HomeFragment homeFragment = new HomeFragment();

    @Override
    protected void initViews() {
        prefs = new PrefsHelper(this);
        viewPager = findViewById(R.id.vp);
        tvTab1 = findViewById(R.id.tv);
        tvTab2 = findViewById(R.id.tv1);
        tvTab3 = findViewById(R.id.tv2);
        imgTab1 = findViewById(R.id.img);
        imgTab2 = findViewById(R.id.img1);
        imgTab3 = findViewById(R.id.img2);
        llTab1 = findViewById(R.id.ll);
        llTab2 = findViewById(R.id.ll1);
        llTab3 = findViewById(R.id.ll2);
        llTab1.setOnClickListener(this);
        llTab2.setOnClickListener(this);
        llTab3.setOnClickListener(this);
        // A single popup serves both the update prompt and the bind prompt. onConfirm and onCancel
        // branch on the request code passed to show.
        exitDialog = new ConfirmPopup(this);
        exitDialog.setListener(new IntCallback() {
            @Override
            public void onConfirm(final int requestCode) {
                switch (requestCode) {
                    // Update prompt confirmed: opens downloadUrl with ACTION_VIEW.
                    case 1001:
                        Uri uri = Uri.parse(AppConstants.downloadUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        break;
                    // Bind prompt confirmed: opens BangDingActivity. When the user comes back,
                    // onStart re-reads the stored user, so the prompt shows again unless zxgh is
                    // now "1".
                    case 1002:
                        Intent bangdingIntent = new Intent(HomeActivity.this, BangDingActivity.class);
                        startActivityForResult(bangdingIntent, 1002);
                        break;
                }
            }

            @Override
            public void onCancel(int requestCode) {
                // Declining the update dismisses and drops the popup, finishes this screen and
                // exits all activities. Cancelling with any other code does nothing here.
                if (requestCode == 1001) {
                    if (exitDialog != null) {
                        exitDialog.dismiss();
                        exitDialog = null;
                    }
                    finish();
                    AppExitHelper.exitAll();
                }
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        // When launched with a "type" extra, XiangQingActivity is opened on top with "type" and
        // "code" forwarded. The tabs are still built underneath it.
        if (CommonUtils.isNotEmpty(type)) {
            Intent typeIntent = new Intent(HomeActivity.this,XiangQingActivity.class);
            typeIntent.putExtra("type", intent.getStringExtra("type"));
            typeIntent.putExtra("code", intent.getStringExtra("code"));
            startActivity(typeIntent);
        }
        fragments = new ArrayList<Fragment>();
        fragments.add(homeFragment);
        fragments.add(new ShouCangFragment());
        fragments.add(new SetFragment());
        // The list order defines the pager positions 0 to 2 that selectTab and onClick use.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        selectTab(0);
        viewPager.addOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps the bottom bar in step when the user swipes between pages.
                selectTab(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // onStart uses requestManager and viewPager, so both must be set up before onStart runs.
        requestManager = new HttpHelper(this, this);

    }

    /**
     * Resets all three tabs to the unselected icon and colour, then highlights tab i and moves the
     * pager there. An i outside 0 to 2 leaves every tab unselected and the page unchanged.
     */
    private void selectTab(int i) {
        imgTab1.setImageResource(R.mipmap.tabbar_icon1_n);
        imgTab2.setImageResource(R.mipmap.tabbar_icon2_n);
        imgTab3.setImageResource(R.mipmap.tabbar_icon3_n);
        tvTab1.setTextColor(getResources().getColor(R.color.wxz));
        tvTab2.setTextColor(getResources().getColor(R.color.wxz));
        tvTab3.setTextColor(getResources().getColor(R.color.wxz));
        switch (i) {
            case 0:
                tvTab1.setTextColor(getResources().getColor(R.color.blue));
                imgTab1.setImageResource(R.mipmap.tabbar_icon1_s);
                viewPager.setCurrentItem(0);
                break;
            case 1:
                tvTab2.setTextColor(getResources().getColor(R.color.blue));
                imgTab2.setImageResource(R.mipmap.tabbar_icon2_s);
                viewPager.setCurrentItem(1);
                break;
            case 2:
                tvTab3.setTextColor(getResources().getColor(R.color.blue));
                imgTab3.setImageResource(R.mipmap.tabbar_icon3_s);
                viewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Maps the containers ll, ll1 and ll2 to positions 0, 1 and 2.
        switch (v.getId()) {
            case R.id.ll:
                selectTab(0);
                break;
            case R.id.ll1:
                selectTab(1);
                break;
            case R.id.ll2:
                selectTab(2);
                break;
            default:
                break;
        }
    }

    /**
     * Starts true, so the first onStart checks the version. onStop then sets it to true only when
     * AppExitHelper.getStartedCount() reports 0.
     */
    boolean canCheckVersion = true;
    private HttpHelper requestManager;

    @Override
    protected int getLayoutId() {
        return R.layout.act_home;
    }

    private List<Fragment> fragments;
    private TabPagerAdapter pagerAdapter;
    /**
     * Time of the last back press that showed the exit hint; 0 until the first press.
     */
    private long lastBackPressTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is not called for the back key, so the default back handling never runs and
        // exitApp decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitApp();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitApp() {
        long currentTime = System.currentTimeMillis();
        // For example, if the first press at time t shows the toast, a second press at t+1500
        // exits. A press at t+2500 shows the toast again and resets the timestamp.
        if (currentTime - lastBackPressTime > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = currentTime;
        } else {
            AppExitHelper.exitAll();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The stored object is cast to User and used at once, so a user must have been saved under
        // "SP_USER" beforehand, as JiHaoActivity does.
        user = (User) prefs.getObject("SP_USER");
        // Counts as authorized only when zxgh is exactly "1". In that case whatever the shared
        // popup is showing is dismissed, an update prompt included.
        if (CommonUtils.isNotEmpty(user.getZxgh()) && user.getZxgh().equals("1")) {
            isAuthorized = true;
            if (exitDialog != null) {
                exitDialog.dismiss();
            }
        } else {
            isAuthorized = false;
            // Shown once the window is attached: onStart of the first start comes before that.
            viewPager.post(() -> exitDialog.show(R.string.common_hint, R.string.bind_phone, R.string.login_sure, 0, 1002));
        }

        // The version request is sent on each onStart while the flag is true.
        if (canCheckVersion) {
            requestManager.request(AppConstants.newVersionUrl, null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A count of 0 re-enables the check for the next onStart. Otherwise the check is skipped
        // until the count is 0 at some later onStop.
        if (AppExitHelper.getStartedCount() == 0) {
            canCheckVersion = true;
        } else {
            canCheckVersion = false;
        }
    }

    /**
     * Request code 1001 routes the popup's confirm to the download and its cancel to exiting the
     * app.
     */
    private void showUpdateDialog() {
        exitDialog.show(R.string.common_hint, R.string.new_version, R.string.login_sure, R.string.login_cancel,
                1001);
    }

    @Override
    public void onSuccess(String url, String result) {
        Gson gson = new Gson();
        if (url.equals(AppConstants.newVersionUrl)) {
            BanBenBean baseBean = gson.fromJson(result, BanBenBean.class);
            // For example, with installed version 5, data "6" shows the prompt and data "5" does
            // nothing. Non-numeric data throws inside the try, so it is printed and no prompt
            // appears.
            if (baseBean.getCode() == 1) {// 是否需要更新版本
                try {
                    int currentVersion = VersionUtils.getVersionCode(HomeActivity.this);
                    if (currentVersion < Integer.valueOf(baseBean.getData())) {
                        showUpdateDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onFailure(String url, String result) {         logout(result);
    }

    @Override
    public void onError(String url, VolleyError error) {
    }

    @Override
    protected void adjustTitleHeight() {
    }
}
