package com.gartezo.sszsk12366;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gartezo.sszsk12366.activity.HomeActivity;
import com.gartezo.sszsk12366.activity.XiangQingActivity;
import com.gartezo.sszsk12366.dialog.FavoriteListDialog;
import com.gartezo.sszsk12366.fragment.ShouCangFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ShouCangFragmentTest {
    @Rule
    public final Host.Server server = new Host.Server();
    /**
     * root, tabs and list are set by openTab and read by every helper, so the helpers work only
     * after it has run.
     */
    private View root;
    private LinearLayout tabs;
    private ListView list;

    @Before
    public void openTab() {
        Activity home = Host.signIn();
        home.findViewById(R.id.ll1).performClick();
        // The fragment is found by type among the activity's fragments; if none matches, root
        // stays null and the next lookup throws.
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments())
            if (f instanceof ShouCangFragment) root = f.getView();
        tabs = root.findViewById(R.id.ll_heng);
        list = root.findViewById(R.id.lv);
        assertTrue(Host.waitFor(() -> tabs.getChildCount() == 3 && list.getAdapter() != null));
    }

    /**
     * Joins the tab titles with spaces and wraps each one drawn in the blue colour in brackets,
     * e.g. "[默认收藏夹] 增值税 个人所得税" while the first tab is selected.
     */
    private String tabTexts() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            s.append(tab.getCurrentTextColor() == root.getResources().getColor(R.color.blue) ? "[" + tab.getText() + "]" : tab.getText()).append(' ');
        }
        // trim drops the trailing space left after the last title.
        return s.toString().trim();
    }

    /**
     * Builds row i straight from the adapter with no recycled view, so row content can be read
     * whatever rows the list has laid out.
     */
    private View row(int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * Taps tab i and waits until the list holds rows items and tab i's entry in tabTexts is
     * bracketed; splitting on spaces assumes no folder title contains one.
     */
    private void selectTab(int i, int rows) {
        tabs.getChildAt(i).performClick();
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == rows && tabTexts().split(" ")[i].startsWith("[")));
    }

    @Test
    public void foldersAreTabsAndTheSelectedOnesItemsOpenWithoutPrevNext() {
        // Three folders with the default one selected, holding a single item shown with its saved
        // time.
        assertEquals("[默认收藏夹] 增值税 个人所得税", tabTexts());
        assertEquals(1, list.getAdapter().getCount());
        String text = Host.text(row(0));
        assertTrue(text, text.contains("关于增值税小规模纳税人减免增值税政策的公告\n收藏时间：\n2024-05-15 08:30:00"));
        // rl is the empty-state view: hidden while the selected folder has items, shown for the
        // third folder, which has none.
        View empty = root.findViewById(R.id.rl);
        assertEquals(View.GONE, empty.getVisibility());

        selectTab(2, 0);
        assertEquals(View.VISIBLE, empty.getVisibility());
        selectTab(1, 1);
        assertEquals(View.GONE, empty.getVisibility());
        assertTrue(Host.text(row(0)).contains("关于先进制造业企业增值税加计抵减政策的公告"));

        // Items opened from favourites show neither previous nor next control on the detail
        // screen.
        list.performItemClick(row(0), 0, 0);
        Activity detail = Host.next();
        assertTrue(detail instanceof XiangQingActivity);
        assertTrue(Host.waitFor(() -> Host.text(detail.findViewById(R.id.tv_title)).contains("先进制造业")));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_shangyitiao).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_xiayitiao).getVisibility());
    }

    @Test
    public void deleteIconAsksThenRemovesTheItemAndReloads() {
        // Deleting the default folder's only item leaves the list empty and the empty view shown,
        // and the server then keeps only the other favourite for the user.
        row(0).findViewById(R.id.tv_shanchu).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否删除", ((TextView) ask.findViewById(R.id.alertTitle)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 0));
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl).getVisibility());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast().toString());
        assertEquals(Collections.singletonList("ZS0007"), server.favourites("10001"));
    }

    @Test
    public void draggingInTheGridReordersTheTabsAndKeepsTheSelectedFolder() {
        // Selecting the third folder first lets the test confirm afterwards that the selection
        // follows the folder, not its position.
        selectTab(2, 0);
        root.findViewById(R.id.img_guanli).performClick();
        Dialog grid = ShadowDialog.getLatestDialog();
        RecyclerView rv = grid.findViewById(R.id.recycleView);
        // The grid lists only the two folders other than the default one, and it fills
        // asynchronously.
        assertTrue(Host.waitFor(() -> rv.getChildCount() == 2));
        assertEquals("增值税\n个人所得税\n", Host.text(rv));

        // Drags the second tile onto the first: down at its centre, a wait past the long-press
        // timeout to start the drag, then twelve moves of a tenth of the gap each, so the finger
        // lifts a fifth of the gap beyond the target.
        View from = rv.getChildAt(1), to = rv.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        float x = from.getLeft() + from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f;
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        Host.pass(ViewConfiguration.getLongPressTimeout() + 100);
        float dx = (to.getLeft() - from.getLeft()) / 10f;
        for (int i = 1; i <= 12; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i, y, 0));
            Host.pass(20);
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx * 12, y, 0));
        Host.pass(500);

        // Both the grid and the tab row show the swapped order, and the bracket stays on 个人所得税,
        // now the second tab rather than the third.
        assertEquals("个人所得税\n增值税\n", Host.text(rv));
        assertEquals("默认收藏夹 [个人所得税] 增值税", tabTexts());
    }

    @Test
    public void manageWhileTheFoldersCouldNotLoadOpensNoGrid() {
        // The folder request answers with status 500 and an empty body, and a fresh home screen is
        // launched so the tab loads under that failure.
        server.on("URL_WENJIAN_GETMULU", req -> req.send(500, "text/plain", new byte[0]));
        Activity home = Host.launch(HomeActivity.class);
        home.findViewById(R.id.ll1).performClick();
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments())
            if (f instanceof ShouCangFragment) root = f.getView();
        // The pause lets the failed folder request finish before manage is tapped.
        Host.pass(500);
        root.findViewById(R.id.img_guanli).performClick();
        // Only a FavoriteListDialog is ruled out, so any other dialog shown here still passes.
        assertFalse(ShadowDialog.getLatestDialog() instanceof FavoriteListDialog);
    }
}
