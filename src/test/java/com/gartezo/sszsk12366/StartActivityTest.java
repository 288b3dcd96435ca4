package com.gartezo.sszsk12366;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import com.gartezo.sszsk12366.activity.LoginActivity;
import com.gartezo.sszsk12366.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void firstRunShowsConsentAndAcceptingRecordsItAndGoesOn() {
        StartActivity start = Host.launch(StartActivity.class);
        PopupWindow popup = Host.popup();
        assertNotNull(popup);
        String text = Host.text(popup.getContentView());
        assertTrue(text.contains(start.getString(R.string.privacy_string)));
        assertTrue(text.contains(start.getString(R.string.start_sure)));

        popup.getContentView().findViewById(R.id.sure_btn).performClick();
        assertNull(Host.popup());
        Host.pass(3000);
        assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        Host.launch(StartActivity.class);
        assertNull(Host.popup());
    }

    @Test
    public void decliningConsentClosesTheScreen() {
        StartActivity start = Host.launch(StartActivity.class);
        Host.popup().getContentView().findViewById(R.id.cancel_btn).performClick();
        assertTrue(start.isFinishing());
        assertFalse(start.getSharedPreferences("sszsk12366", 0).contains("isFirst"));
    }
}
