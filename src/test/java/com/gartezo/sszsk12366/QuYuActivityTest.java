/*
 * Tests region picking from Home. The location label opens the region screen, which shows the
 * current region and a grid of three regions. Tapping one finishes the screen with a result, which
 * the test hands back to home. Home must then show the new region, store its code in prefs and
 * reload both its hot and latest lists.
 */
package com.gartezo.sszsk12366;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.gartezo.sszsk12366.activity.QuYuActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuYuActivityTest {
    @Rule
    public final Host.Server server = new Host.Server();

    @Test
    public void aPickedRegionIsStoredShownOnHomeAndReloadsBothLists() {
        Activity home = Host.signIn();
        View view = HomeFragmentTest.homeView(home);
        ListView hot = view.findViewById(R.id.lv1);
        ListView latest = view.findViewById(R.id.lv2);
        // Waits for the first load of both lists, so that the count checked later comes from a
        // reload.
        assertTrue(Host.waitFor(() -> hot.getAdapter() != null && latest.getAdapter() != null));

        view.findViewById(R.id.tv_dd).performClick();
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The screen is launched with the very intent home started, so the result delivered below
        // matches home's request.
        QuYuActivity quYu = Host.launch(QuYuActivity.class, asked);
        assertEquals("安徽省合肥市\n", Host.text(quYu.findViewById(R.id.tv_dangqian)));
        RecyclerView grid = quYu.findViewById(R.id.recycleView);
        assertTrue(Host.waitFor(() -> grid.getAdapter() != null));
        assertEquals(3, grid.getAdapter().getItemCount());
        View wuHu = JieGuoActivityTest.row(grid, 2);
        assertEquals("安徽省芜湖市\n", Host.text(wuHu));
        wuHu.performClick();
        assertTrue(quYu.isFinishing());

        // Robolectric does not pass results back by itself, so the region screen's result code and
        // intent are handed to home here.
        shadowOf(home).receiveResult(asked, shadowOf(quYu).getResultCode(), shadowOf(quYu).getResultIntent());
        assertEquals("安徽省芜湖市\n", Host.text(view.findViewById(R.id.tv_dd)));
        // The picked region's code is stored under SP_XZQHBM in the "sszsk12366" preferences.
        assertEquals("34020000000", home.getSharedPreferences("sszsk12366", Context.MODE_PRIVATE).getString("SP_XZQHBM", ""));
        // Both lists drop to 2 rows, which shows they were reloaded for the new region.
        assertTrue(Host.waitFor(() -> latest.getAdapter().getCount() == 2 && hot.getAdapter().getCount() == 2));
        // The first row of the latest list is the new region's content.
        assertEquals("106\n", HomeFragmentTest.first(latest));
    }
}
