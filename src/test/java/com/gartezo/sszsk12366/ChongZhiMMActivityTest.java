/*
 * Opens the password-reset screen directly for user "demo", with no prior identity check. Setting
 * a matching new password must then be refused with a prompt to verify first, and the screen must
 * stay open. The server must still hold the demo user's original password, Host.DEMO_PASSWORD.
 */
package com.gartezo.sszsk12366;

import static com.gartezo.sszsk12366.PaiZhaoActivityTest.toast;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.gartezo.sszsk12366.activity.ChongZhiMMActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChongZhiMMActivityTest {
    @Rule
    public final Host.Server server = new Host.Server();

    @Test
    public void aNewPasswordIsRefusedUntilRecoverySucceededForTheUser() {
        ChongZhiMMActivity screen = Host.launch(ChongZhiMMActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChongZhiMMActivity.class).putExtra("yhdm", "demo"));
        ((EditText) screen.findViewById(R.id.et_xinmima1)).setText("New#2468x");
        ((EditText) screen.findViewById(R.id.et_xinmima2)).setText("New#2468x");
        // Both password fields hold the same value, so the refusal cannot come from a mismatch.
        screen.findViewById(R.id.tv_ok).performClick();
        assertTrue(toast("请先完成身份验证"));
        assertFalse(screen.isFinishing());
        assertTrue(server.user("demo").get("password").getAsString().equals(Host.DEMO_PASSWORD));
    }
}
