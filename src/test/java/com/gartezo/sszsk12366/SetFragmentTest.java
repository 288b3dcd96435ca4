package com.gartezo.sszsk12366;

import static com.gartezo.sszsk12366.SetActivityTest.click;
import static com.gartezo.sszsk12366.SetActivityTest.started;
import static com.gartezo.sszsk12366.SetActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.gartezo.sszsk12366.activity.MyJianYiActivity;
import com.gartezo.sszsk12366.activity.SetActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetFragmentTest {
    @Rule
    public final Host.Server server = new Host.Server();

    @Test
    public void meTabShowsNameAndUnitAndItsRowsOpenSuggestionsAndSettings() {
        Activity home = Host.signIn();
        // Idling after the tap lets the tab's queued work settle before its texts are read.
        click(home, R.id.ll2);
        Host.idle();
        assertEquals("张明", text(home, R.id.tv_1));
        assertEquals("国家税务总局合肥市税务局", text(home, R.id.tv_2));

        click(home, R.id.ll_wodejianyi);
        // The suggestions row is checked only as a started intent, while the settings row is
        // checked as the next launched activity.
        assertEquals(MyJianYiActivity.class.getName(), started().getComponent().getClassName());
        click(home, R.id.ll_shezhi);
        assertTrue(Host.next() instanceof SetActivity);
    }
}
