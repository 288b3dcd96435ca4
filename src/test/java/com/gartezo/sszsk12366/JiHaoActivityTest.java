/*
 * Tests for the device-check screen. Signing in as "newdevice" brings up a risk popup instead of
 * Home, and the popup's confirm button opens JiHaoActivity, which shows the bound phone. The first
 * test goes through the image-code and SMS-code checks and each of their error toasts until
 * sign-in succeeds. It then checks the preferences, the device id the server now holds, and the
 * server's signed-in state. The server is started by hand only where it is needed and stopped in
 * tearDown, so the second test runs with no server at all.
 */
package com.gartezo.sszsk12366;

import static com.gartezo.sszsk12366.StartActivityTest.prefs;
import static com.gartezo.sszsk12366.StartActivityTest.startedName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.gartezo.sszsk12366.activity.HomeActivity;
import com.gartezo.sszsk12366.activity.JiHaoActivity;
import com.gartezo.sszsk12366.activity.LoginActivity;
import com.gartezo.sszsk12366.server.MockServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JiHaoActivityTest {
    /**
     * Stays null in a test that never starts a server, which is why tearDown checks it first.
     */
    private MockServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Toasts appear after replies, so this polls for up to ten seconds. It compares only the
     * latest toast's text and returns false on timeout.
     */
    private static boolean toast(String text) {
        return Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newDeviceIsCheckedBySmsToTheBoundPhoneThenSignsIn() {
        server = Host.server();
        // The test launches the login screen directly, not through Host.signIn, because
        // Host.signIn expects Home to open.
        LoginActivity login = Host.launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_name)).setText("newdevice");
        ((EditText) login.findViewById(R.id.et_password)).setText(Host.DEMO_PASSWORD);
        login.findViewById(R.id.tv_login).performClick();
        // The risk check shows a PopupWindow, not a new activity.
        assertTrue(Host.waitFor(() -> Host.popup() != null));
        assertTrue(Host.text(Host.popup().getContentView()).contains(login.getString(R.string.account_risk)));
        Host.popup().getContentView().findViewById(R.id.sure_btn).performClick();

        Activity jihao = Host.next();
        assertTrue(jihao instanceof JiHaoActivity);
        assertEquals("13900139000", ((TextView) jihao.findViewById(R.id.tv_name)).getText().toString());
        // The screen asks for an image code as soon as it starts. The test waits until the server
        // has issued one and a session id is saved before it presses any button.
        assertTrue(Host.waitFor(() -> server.lastImageCode() != null && !prefs().getString("sessionid", "").isEmpty()));
        EditText imageCode = jihao.findViewById(R.id.et_img_yanzhengma);
        EditText smsCode = jihao.findViewById(R.id.et_yanzhengma);

        // Pressed with the image-code field empty, so the screen refuses the request before
        // sending it.
        jihao.findViewById(R.id.tv_getcode).performClick();
        assertTrue(toast("图片验证码不能为空"));
        // The test types the code the server drew, as a person reading the picture would.
        imageCode.setText(server.lastImageCode());
        jihao.findViewById(R.id.tv_getcode).performClick();
        assertTrue(toast("验证码已发送"));
        String sent = server.lastSmsCode("13900139000");
        assertNotNull(sent);

        jihao.findViewById(R.id.tv_denglu).performClick();
        assertTrue(toast("验证码不能为空"));
        // Picks a six-digit code that is sure to differ from the one sent: "111111" when the sent
        // code is "000000", and "000000" otherwise.
        smsCode.setText(sent.equals("000000") ? "111111" : "000000");
        jihao.findViewById(R.id.tv_denglu).performClick();
        assertTrue(toast("短信验证码错误"));

        smsCode.setText(sent);
        jihao.findViewById(R.id.tv_denglu).performClick();
        // On success the screen finishes itself and starts HomeActivity.
        assertTrue(Host.waitFor(jihao::isFinishing));
        assertEquals(HomeActivity.class.getName(), startedName());
        // The server now records, for this user, the id that Host.launch set as ANDROID_ID.
        assertEquals(Host.DEVICE_ID, server.user("newdevice").getAsJsonObject("device").get("imei").getAsString());
        assertEquals("10002", prefs().getString("SP_USER_ID", null));
        assertEquals("newdevice", prefs().getString("SP_USER_NAME", null));
        assertTrue(server.signedIn("10002"));
    }

    @Test
    public void imageCodeThatCannotLoadShowsANetworkError() {
        // No server is running in this test, so the image-code request fails on start.
        Host.launch(JiHaoActivity.class);
        assertTrue(toast("网络异常"));
    }
}
