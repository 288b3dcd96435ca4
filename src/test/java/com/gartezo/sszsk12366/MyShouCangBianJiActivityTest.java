/*
 * Tests the screen for editing favourites folders, which the favourites tab opens for a result.
 * @Before signs in, switches to the favourites tab and waits for its three folder tabs. It then
 * clicks the edit link and launches the screen with the captured intent, so every test starts from
 * the shared home, tabs, started, screen and rows. The tests cover ticking and cancelling,
 * deleting and the tab reloading on return, renaming through the category dialog, the first
 * folder's protection, and taps made before the folders load.
 */
package com.gartezo.sszsk12366;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.view.View;

import com.gartezo.sszsk12366.activity.MyShouCangBianJiActivity;
import com.gartezo.sszsk12366.dialog.EditCategoryDialog;
import com.gartezo.sszsk12366.fragment.ShouCangFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyShouCangBianJiActivityTest {
    @Rule
    public final Host.Server server = new Host.Server();
    private Activity home;
    private LinearLayout tabs;
    /**
     * The for-result request made by the favourites tab. Tests reuse its intent to launch the
     * screen again and to deliver a result back to home.
     */
    private ShadowActivity.IntentForResult started;
    private MyShouCangBianJiActivity screen;
    private LinearLayout rows;

    /** Opens the screen from the favourites tab's tv_bianji. */
    @Before
    public void openScreen() {
        home = Host.signIn();
        home.findViewById(R.id.ll1).performClick();
        View tab = null;
        // Picks the ShouCangFragment among home's fragments. If none is found, tab stays null and
        // the next line throws.
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments())
            if (f instanceof ShouCangFragment) tab = f.getView();
        tabs = tab.findViewById(R.id.ll_heng);
        assertTrue(Host.waitFor(() -> tabs.getChildCount() == 3));
        tab.findViewById(R.id.tv_bianji).performClick();
        // Robolectric records the started activity but does not launch it, so the next line
        // launches it with the same intent.
        started = shadowOf(home).getNextStartedActivityForResult();
        screen = Host.launch(MyShouCangBianJiActivity.class, started.intent);
        rows = screen.findViewById(R.id.ll_list);
        assertTrue(Host.waitFor(() -> rows.getChildCount() == 3));
    }

    private boolean ticked(int row) {
        // A row counts as ticked when its img_xuan mark is visible.
        return rows.getChildAt(row).findViewById(R.id.img_xuan).getVisibility() == View.VISIBLE;
    }

    private static String toast() {
        // Gives null when no toast has been shown yet.
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    @Test
    public void cancelClearsTheTicksAndComingBackReloadsTheTab() {
        // Clicking a row ticks it. quxiao below must clear every tick at once.
        rows.getChildAt(1).performClick();
        rows.getChildAt(2).performClick();
        assertTrue(ticked(1) && ticked(2));
        screen.findViewById(R.id.quxiao).performClick();
        assertTrue(!ticked(1) && !ticked(2));

        rows.getChildAt(2).performClick();
        // queding deletes the ticked folders. With only row 2 ticked, the list drops from 3 rows
        // to 2.
        screen.findViewById(R.id.queding).performClick();
        assertTrue(Host.waitFor(() -> rows.getChildCount() == 2));
        screen.findViewById(R.id.img_back).performClick();
        assertTrue(screen.isFinishing());
        // The result is delivered as RESULT_CANCELED with no data, and the tab still reloads to 2
        // folders, so the reload does not depend on the result.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(Host.waitFor(() -> tabs.getChildCount() == 2));
    }

    @Test
    public void renameSelectsTheNameAndShowsTheNewOne() {
        // The first folder has no rename icon.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.img_xiugai).getVisibility());
        rows.getChildAt(2).findViewById(R.id.img_xiugai).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertTrue(edit instanceof EditCategoryDialog);
        EditText et = edit.findViewById(R.id.et);
        Host.idle();
        assertEquals("个人所得税", et.getText().toString());
        // The selection covers the whole name: from 0 to 5, the length of "个人所得税".
        assertEquals(0, et.getSelectionStart());
        assertEquals(5, et.getSelectionEnd());
        // An empty name is refused with a toast, and the dialog stays open for the next attempt.
        et.setText("");
        edit.findViewById(R.id.tv_queding).performClick();
        assertEquals("目录名称不能为空", toast());
        et.setText("个税");
        edit.findViewById(R.id.tv_queding).performClick();
        // Success closes the dialog and shows the new name in the rows.
        assertTrue(Host.waitFor(() -> !edit.isShowing() && Host.text(rows).contains("个税")));
        assertEquals("修改成功", toast());
    }

    /** The fixed first folder cannot be ticked; the ticked folders go as comma lists of numbers and names, with their items. */
    @Test
    public void deleteSendsTheTickedFoldersAndKeepsTheFirst() {
        // Clicking the first, fixed folder must not tick it.
        rows.getChildAt(0).performClick();
        assertTrue(!ticked(0));
        screen.findViewById(R.id.queding).performClick();
        // With nothing ticked, queding only shows a prompt and no row is removed.
        assertTrue(Host.waitFor(() -> "请选择要删除的目录".equals(toast())));
        assertEquals(3, rows.getChildCount());

        rows.getChildAt(1).performClick();
        rows.getChildAt(2).performClick();
        screen.findViewById(R.id.queding).performClick();
        assertTrue(Host.waitFor(() -> rows.getChildCount() == 1));
        assertEquals("删除成功", toast());
        assertEquals("默认收藏夹\n", Host.text(rows));
        // The items in the deleted folders go too: user 10001 keeps only ZS0001 of the ZS0001 and
        // ZS0007 checked in the last test.
        assertEquals(Arrays.asList("ZS0001"), server.favourites("10001"));
    }

    /** Cancel and delete tapped while the folders are still on their way: the screen stays and the folders then show. */
    @Test
    public void cancelAndDeleteBeforeTheFoldersArriveAreHarmless() {
        MyShouCangBianJiActivity early;
        synchronized (server) {
            // the server answers only once both taps are in
            early = Host.launch(MyShouCangBianJiActivity.class, started.intent);
            early.findViewById(R.id.quxiao).performClick();
            early.findViewById(R.id.queding).performClick();
        }
        // Once the lock is released, the delayed folders arrive and must still be shown, even
        // though cancel and delete ran against an empty list.
        LinearLayout list = early.findViewById(R.id.ll_list);
        assertTrue(Host.waitFor(() -> list.getChildCount() == 3 && "请选择要删除的目录".equals(toast())));
        // No favourites were removed by the early delete tap.
        assertEquals(Arrays.asList("ZS0001", "ZS0007"), server.favourites("10001"));
    }
}
