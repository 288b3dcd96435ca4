/*
 * Checks Home behaviour against the test server. The tab rows switch the pager and move the blue
 * text and selected icon to the chosen tab. A first back press warns, and a second within two
 * seconds finishes Home. The version check shows an update popup only when the server reports a
 * newer version: accepting opens the download link, and declining finishes the app's screens. When
 * the server has ended the session, the app returns to Login with the server's message, clears the
 * sign-in prefs and stops push.
 */
package com.gartezo.sszsk12366;

import static com.gartezo.sszsk12366.StartActivityTest.prefs;
import static com.gartezo.sszsk12366.StartActivityTest.started;
import static com.gartezo.sszsk12366.StartActivityTest.startedName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.gartezo.sszsk12366.activity.HomeActivity;
import com.gartezo.sszsk12366.activity.LoginActivity;
import com.gartezo.sszsk12366.network.AppConstants;
import com.gartezo.sszsk12366.network.RequestQueueProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Rule
    public final Host.Server server = new Host.Server();

    @Test
    public void tabRowsSwitchThePagesAndTheirHighlight() {
        Activity home = Host.signIn();
        ViewPager pages = home.findViewById(R.id.vp);
        int[] rows = {R.id.ll, R.id.ll1, R.id.ll2};
        int[] texts = {R.id.tv, R.id.tv1, R.id.tv2};
        int[] icons = {R.id.img, R.id.img1, R.id.img2};
        int[] selected = {R.mipmap.tabbar_icon1_s, R.mipmap.tabbar_icon2_s, R.mipmap.tabbar_icon3_s};
        // The tabs are visited 1, 2, 0, so each is selected from a different tab, ending on the
        // first one.
        for (int tab : new int[]{1, 2, 0}) {
            home.findViewById(rows[tab]).performClick();
            Host.idle();
            assertEquals(tab, pages.getCurrentItem());
            for (int i = 0; i < 3; i++) {
                // Only the selected tab's text is blue; every other tab uses wxz.
                int color = home.getResources().getColor(i == tab ? R.color.blue : R.color.wxz);
                assertEquals(color, ((TextView) home.findViewById(texts[i])).getCurrentTextColor());
                // getCreatedFromResId tells which mipmap the icon was made from, so only the
                // selected tab may show its "_s" icon.
                int icon = shadowOf(((ImageView) home.findViewById(icons[i])).getDrawable()).getCreatedFromResId();
                assertEquals(i == tab, icon == selected[i]);
            }
        }
    }

    @Test
    public void backOnceWarnsAndTwiceWithinTwoSecondsLeavesTheApp() throws InterruptedException {
        Activity home = Host.signIn();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Waiting 2.1 s passes the two-second window, so the next press only warns again.
        Thread.sleep(2100);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(home.isFinishing());
        // This press comes right after the warning, within the window, so Home finishes.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void newerServerVersionShowsTheUpdatePopupAndSameVersionNothing() {
        boolean[] checked = new boolean[1];
        // Flags when the version-check request has finished, so "no popup" is checked after the
        // reply and not before it arrives.
        RequestQueue.RequestEventListener listener = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().equals(AppConstants.newVersionUrl)) {
                checked[0] = true;
            }
        };
        RequestQueue queue = RequestQueueProvider.getRequestQueue(RuntimeEnvironment.getApplication());
        queue.addRequestEventListener(listener);
        Activity first = Host.signIn();
        assertTrue(Host.waitFor(() -> checked[0]));
        queue.removeRequestEventListener(listener);
        assertNull(Host.popup());

        // The server now reports version 2, which the test expects to be newer than the installed
        // versionCode.
        server.setLatestVersion(2);
        HomeActivity home = Host.launch(HomeActivity.class);
        assertTrue(Host.waitFor(() -> Host.popup() != null));
        assertTrue(Host.text(Host.popup().getContentView()).contains(home.getString(R.string.new_version)));
        Host.popup().getContentView().findViewById(R.id.sure_btn).performClick();
        // Accepting opens the download link with ACTION_VIEW.
        Intent download = started();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(AppConstants.downloadUrl, download.getDataString());
        // Declining the update leaves the app (without ending the JVM the host runs in).
        Host.popup().getContentView().findViewById(R.id.cancel_btn).performClick();
        // Both the first Home and this relaunched one are finishing, not just the screen that
        // showed the popup.
        assertTrue(home.isFinishing() && first.isFinishing());
    }

    /** BaseActivity.logout, on the Home screen's version check. */
    @Test
    public void serverEndingTheSessionSignsOutToLoginWithItsMessage() {
        Host.signIn();
        // A session cookie is stored, so the request is sent as signed in before server.signOut
        // ends user 10001's session.
        prefs().edit().putString("sessionid", "JSESSIONID=x").commit();
        server.signOut("10001");
        Host.launch(HomeActivity.class);
        assertTrue(Host.waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(LoginActivity.class.getName(), startedName());
        assertFalse(prefs().getBoolean("IS_LOGIN", true));
        // Each key must be removed entirely, not just emptied.
        for (String key : new String[]{"SP_USER_ID", "SP_USER_NAME", "SP_USER_MM", "SP_USER_YHMC", "SP_USER", "sessionid"}) {
            assertFalse(key, prefs().contains(key));
        }
        // Signing out also stops push for the app.
        assertTrue(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));
    }
}
