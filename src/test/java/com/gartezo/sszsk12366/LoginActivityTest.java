/*
 * Tests the login screen against the Server rule's MockServer, using prefs() and startedName()
 * from StartActivityTest. Empty fields are refused on the screen, and a wrong password shows the
 * server's message. A right password opens HomeActivity and stores the user's fields, the user
 * object and the encrypted password in shared preferences. The last test checks the reminder text
 * the screen loads when it starts.
 */
package com.gartezo.sszsk12366;

import static com.gartezo.sszsk12366.StartActivityTest.prefs;
import static com.gartezo.sszsk12366.StartActivityTest.startedName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.gartezo.sszsk12366.activity.HomeActivity;
import com.gartezo.sszsk12366.activity.LoginActivity;
import com.gartezo.sszsk12366.bean.User;
import com.gartezo.sszsk12366.network.PrefsHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public final Host.Server server = new Host.Server();

    /**
     * Types both fields and taps login without waiting, so each caller decides how to wait for the
     * outcome.
     */
    private static void signIn(LoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.et_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
    }

    @Test
    public void emptyNameOrPasswordIsRefusedAndAWrongPasswordGetsTheServerMessage() {
        LoginActivity login = Host.launch(LoginActivity.class);
        signIn(login, "", "");
        // Empty fields are refused before any request, so the toast can be read without waiting.
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        signIn(login, Host.DEMO_USER, "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        signIn(login, Host.DEMO_USER, "Wrong@123");
        // The wrong-password message comes back in the server's reply, so the test waits for it.
        assertTrue(Host.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        // A failed sign-in leaves the login flag unset.
        assertFalse(prefs().getBoolean("IS_LOGIN", false));
    }

    /** The password goes out RSA-encrypted with the user code as spaced hex; the server reads it back, whatever characters it has. */
    @Test
    public void rightPasswordOpensHomeAndStoresTheUserAndTheEncryptedPassword() {
        // Sets a stored password that has non-ASCII characters, a space and braces.
        server.user(Host.DEMO_USER).addProperty("password", "税务@Ab 1!{|}");
        // Push is stopped first, so the check at the end shows that signing in turned it back on.
        JPushInterface.stopPush(RuntimeEnvironment.getApplication());
        LoginActivity login = Host.launch(LoginActivity.class);
        signIn(login, Host.DEMO_USER, "税务@Ab 1!{|}");
        assertTrue(Host.waitFor(login::isFinishing));
        assertEquals(HomeActivity.class.getName(), startedName());

        assertTrue(prefs().getBoolean("IS_LOGIN", false));
        assertEquals("demo", prefs().getString("SP_USER_NAME", null));
        assertEquals("10001", prefs().getString("SP_USER_ID", null));
        assertEquals("34010000000", prefs().getString("SP_XZQHBM", null));
        assertEquals("34010000000", prefs().getString("SP_USER_QHBM", null));
        assertEquals("安徽省合肥市", prefs().getString("SP_XZQHQC", null));
        assertEquals("张明", prefs().getString("SP_USER_YHMC", null));
        // The whole User object is read back through PrefsHelper under the "SP_USER" key.
        User user = (User) new PrefsHelper(login).getObject("SP_USER");
        assertEquals("demo", user.getYhDm());
        assertEquals("1", user.getZxgh());
        // The pattern requires two-digit lowercase hex bytes separated by single spaces, at least
        // two bytes long.
        assertTrue(prefs().getString("SP_USER_MM", "").matches("([0-9a-f]{2} )+[0-9a-f]{2}"));
        assertFalse(JPushInterface.isPushStopped(login));
    }

    @Test
    public void reminderShowsUnderTheFormOrHidesWithItsIcon() {
        LoginActivity login = Host.launch(LoginActivity.class);
        TextView reminder = login.findViewById(R.id.tv_wenzi);
        // The reminder arrives in a reply after start, so the test waits for its text.
        assertTrue(Host.waitFor(() -> reminder.getText().toString().startsWith("温馨提示")));
        assertEquals(View.VISIBLE, login.findViewById(R.id.img_wenzi).getVisibility());

        // With an empty reminder on the server, a fresh login screen hides both the text and its
        // icon.
        server.setReminder("");
        LoginActivity bare = Host.launch(LoginActivity.class);
        assertTrue(Host.waitFor(() -> bare.findViewById(R.id.tv_wenzi).getVisibility() == View.GONE));
        assertEquals(View.GONE, bare.findViewById(R.id.img_wenzi).getVisibility());
    }
}
