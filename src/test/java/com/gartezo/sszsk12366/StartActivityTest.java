/*
 * Tests the launch screen: the consent popup on first run, the block shown for a proxy or a risky
 * device, the timed hand-off to login, silent sign-in with a stored password, and the routing of
 * notification extras. start stores consent beforehand, so tests launching through it skip the
 * popup. started and startedName read the next activity the app asked for without launching it.
 * tearDown stops any server a test started and clears the proxy properties, which are JVM-wide and
 * would otherwise leak into later tests.
 */
package com.gartezo.sszsk12366;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.gartezo.sszsk12366.activity.HomeActivity;
import com.gartezo.sszsk12366.activity.LoginActivity;
import com.gartezo.sszsk12366.activity.StartActivity;
import com.gartezo.sszsk12366.activity.XiangQingActivity;
import com.gartezo.sszsk12366.server.MockServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * Set only by tests that need a server and left null otherwise, so tearDown skips it; a test
     * that stops it early sets it back to null.
     */
    private MockServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        // The proxy properties are cleared here as well, so they are removed even when a test's
        // assertions fail first.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * The app's preferences file, used by these tests to seed and check the consent and sign-in
     * keys.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sszsk12366", Context.MODE_PRIVATE);
    }

    /** Launches the start screen with consent given before, with the extras type and code when type is not null. */
    private static StartActivity start(String type, String code) {
        // commit writes synchronously, so the consent flag is in place before the activity is
        // created.
        prefs().edit().putBoolean("isFirst", false).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartActivity.class);
        // code is added only together with type, so a null type sends neither extra.
        if (type != null) {
            intent.putExtra("type", type).putExtra("code", code);
        }
        return Host.launch(StartActivity.class, intent);
    }

    /** The next activity the app asked for, not launched; null when none. */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String startedName() {
        Intent intent = started();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void firstRunShowsConsentAndAcceptingRecordsItAndGoesOn() {
        StartActivity start = Host.launch(StartActivity.class);
        // On first run the popup must carry both the privacy text and the confirm label.
        PopupWindow popup = Host.popup();
        assertNotNull(popup);
        String text = Host.text(popup.getContentView());
        assertTrue(text.contains(start.getString(R.string.privacy_string)));
        assertTrue(text.contains(start.getString(R.string.start_sure)));

        popup.getContentView().findViewById(R.id.sure_btn).performClick();
        // Accepting closes the popup at once, but login is asked for only after the 3000 ms delay.
        assertNull(Host.popup());
        Host.pass(3000);
        assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        // A second launch shows no popup, which proves the acceptance was stored.
        Host.launch(StartActivity.class);
        assertNull(Host.popup());
    }

    @Test
    public void decliningConsentClosesTheScreen() {
        StartActivity start = Host.launch(StartActivity.class);
        Host.popup().getContentView().findViewById(R.id.cancel_btn).performClick();
        assertTrue(start.isFinishing());
        // Declining must leave isFirst unset, so the next launch still counts as a first run.
        assertFalse(start.getSharedPreferences("sszsk12366", Context.MODE_PRIVATE).contains("isFirst"));
    }

    @Test
    public void proxyOrDeviceRiskStopsTheLaunchWithItsMessage() {
        // A system HTTP proxy alone triggers the proxy message.
        System.setProperty("http.proxyHost", "10.0.0.2");
        System.setProperty("http.proxyPort", "8888");
        StartActivity start = start(null, null);
        assertEquals(start.getString(R.string.start_toast_proxy), ((TextView) start.findViewById(R.id.tv_anquan)).getText().toString());

        // With the proxy cleared, a generic build fingerprint triggers the general risk message
        // instead, and even after 5000 ms no next screen is asked for.
        System.clearProperty("http.proxyHost");
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
        start = start(null, null);
        assertEquals(start.getString(R.string.start_toast), ((TextView) start.findViewById(R.id.tv_anquan)).getText().toString());
        Host.pass(5000);
        assertNull(started());
    }

    @Test
    public void launchOpensLoginAfterThreeSecondsOrSignsInSilentlyWithTheStoredPassword() {
        // Without a stored sign-in nothing is started at 2900 ms, and login is asked for once 3000
        // ms have passed.
        start(null, null);
        Host.pass(2900);
        assertNull(started());
        Host.pass(100);
        assertEquals(LoginActivity.class.getName(), startedName());

        // After one real sign-in, the start screen signs in again on its own and goes to home.
        server = Host.server();
        Host.signIn();
        StartActivity start = start(null, null);
        assertTrue(Host.waitFor(start::isFinishing));
        assertEquals(HomeActivity.class.getName(), startedName());

        // Changing the password on the server makes the stored one fail, which falls back to
        // login.
        server.user(Host.DEMO_USER).addProperty("password", "Changed@456");
        StartActivity refused = start(null, null);
        assertTrue(Host.waitFor(refused::isFinishing));
        assertEquals(LoginActivity.class.getName(), startedName());

        // With the server stopped the sign-in request fails outright, which also ends at login.
        server.stop();
        server = null;
        StartActivity failed = start(null, null);
        assertTrue(Host.waitFor(failed::isFinishing));
        assertEquals(LoginActivity.class.getName(), startedName());
    }

    @Test
    public void notificationOpensTheItemThroughHomeOrWithTypeZeroSignsOut() {
        server = Host.server();
        Host.signIn();
        // type 1 with a code routes through the home screen, which passes the type and code on to
        // the detail screen.
        StartActivity start = start("1", "ZS0001");
        // The start screen closes, so back from the opened screen does not route to it again.
        assertTrue(start.isFinishing());
        Intent home = started();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Launching home with the intent the start screen asked for lets the test capture the
        // detail intent that home sends.
        Host.launch(HomeActivity.class, home);
        Intent detail = started();
        assertEquals(XiangQingActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("type"));
        assertEquals("ZS0001", detail.getStringExtra("code"));

        // type 0 signs out: login is asked for, the stored user keys are removed, IS_LOGIN is
        // false and JPush is stopped.
        assertTrue(start("0", null).isFinishing());
        assertEquals(LoginActivity.class.getName(), startedName());
        assertFalse(prefs().getBoolean("IS_LOGIN", true));
        assertFalse(prefs().contains("SP_USER_ID") || prefs().contains("SP_USER_MM") || prefs().contains("SP_USER"));
        assertTrue(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));
    }
}
