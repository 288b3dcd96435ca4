/*
 * Tests the settings screen opened from the Me tab: the department picker, saved both on the
 * server and in the cached user; the version check and download; sign-out; the server ending the
 * session, checked over raw HTTP; the agreement web screen; and cache clearing. The static helpers
 * are small wrappers for finding views, waiting on toasts and reading the next started intent.
 */
package com.gartezo.sszsk12366;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartezo.sszsk12366.activity.LoginActivity;
import com.gartezo.sszsk12366.activity.SetActivity;
import com.gartezo.sszsk12366.activity.SimpleWebActivity;
import com.gartezo.sszsk12366.bean.User;
import com.gartezo.sszsk12366.network.AppConstants;
import com.gartezo.sszsk12366.network.PrefsHelper;
import com.gartezo.sszsk12366.server.MockServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {
    @Rule
    public final Host.Server server = new Host.Server();

    /** Signs the demo user in and opens settings from the Me tab. */
    static SetActivity settings() {
        Activity home = Host.signIn();
        click(home, R.id.ll2);
        // Lets the switch to the Me tab settle before the settings entry is clicked.
        Host.idle();
        click(home, R.id.ll_shezhi);
        return (SetActivity) Host.next();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void toast(String text) {
        // The result of the wait is ignored. If it times out, assertEquals reports the toast that
        // was actually shown.
        Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        // The reset keeps a later call from matching a toast left over from this one.
        ShadowToast.reset();
    }

    /** The image code the screen shows, once shown (its session cookie is then stored). */
    static String imageCode(Activity activity, MockServer server) {
        ImageView image = activity.findViewById(R.id.tv_img_getcode);
        // A drawable on the image view means the code image has arrived. The code is then read
        // from the server's record of the last one it issued.
        assertTrue(Host.waitFor(() -> image.getDrawable() != null));
        return server.lastImageCode();
    }

    static Intent started() {
        // Consumes the intent, or gives null when nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void departmentPickedInThePickerIsSavedAndShown() {
        SetActivity set = settings();
        assertEquals("纳税服务科", text(set, R.id.tv_bumen));
        click(set, R.id.ll_bumen);
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The picker lists four departments. Item 2 is 税政法规科, whose id is B003.
        assertEquals(4, picker.getListView().getCount());
        shadowOf(picker).clickOnItem(2);
        toast("修改成功");
        assertEquals("税政法规科", text(set, R.id.tv_bumen));
        assertEquals("B003", server.user("demo").get("bmid").getAsString());
        // The cached user object in prefs is updated too, not just the label and the server.
        assertEquals("税政法规科", ((User) new PrefsHelper(set).getObject("SP_USER")).getBmmc());
    }

    @Test
    public void versionIsUpToDateUnlessTheServerHasANewerOne() {
        SetActivity set = settings();
        click(set, R.id.ll_bb);
        // By default the server's latest version is not newer than the app's, so only a toast
        // appears.
        toast("当前已是最新版本");

        // Makes the server's version newer, so the check must offer a download dialog instead.
        server.setLatestVersion(2);
        click(set, R.id.ll_bb);
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Host.text(offer.getWindow().getDecorView()).contains("是否下载最新版本"));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        Intent download = started();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // Accepting the offer opens AppConstants.downloadUrl with ACTION_VIEW.
        assertEquals(AppConstants.downloadUrl, download.getDataString());
    }

    @Test
    public void signOutEndsTheSessionClearsTheUserAndOpensLogin() {
        SetActivity set = settings();
        click(set, R.id.tv_tc);
        PrefsHelper prefs = new PrefsHelper(set);
        // Sign-out is asynchronous. The stored user is removed once it completes, and the server
        // no longer counts 10001 as signed in.
        assertTrue(Host.waitFor(() -> prefs.getObject("SP_USER") == null));
        assertFalse(server.signedIn("10001"));
        assertFalse(prefs.getBoolean("IS_LOGIN", true));
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void aSignedOutUsersLaterRequestsGet301() throws Exception {
        // Signs in directly on the server and takes the yhid it returns.
        String yhid = server.signIn("demo");
        assertTrue(get("get_bumen", "yhid=" + yhid).contains("\"code\":\"1\""));
        assertTrue(get("tuichu", "yhid=" + yhid).contains("\"code\":\"1\""));
        // After tuichu, the same yhid gets 301, a number in the JSON code field, while successes
        // carry the string "1".
        assertTrue(get("get_bumen", "yhid=" + yhid).contains("\"code\":301"));
    }

    private static String get(String path, String form) throws Exception {
        // Calls the server directly on the loopback port, without going through the app. The form
        // is sent as the query string of a GET.
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + MockServer.PORT + "/zsk/api/" + path + "?" + form).openConnection();
        // Reads the whole body as UTF-8. For an HTTP error status, getInputStream throws instead.
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void agreementOpensInTheWebScreenAndCacheClears() {
        SetActivity set = settings();
        click(set, R.id.ll_xy);
        SimpleWebActivity web = (SimpleWebActivity) Host.next();
        assertEquals("用户协议与隐私政策", text(web, R.id.tv_title));
        // The agreement opens in the WebView of the web screen.
        assertEquals("https://privacy.example/agreement", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        // The click goes to the settings screen, which is still alive under the web screen, and
        // clearing the cache shows its toast straight away.
        click(set, R.id.ll_qc);
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
    }
}
