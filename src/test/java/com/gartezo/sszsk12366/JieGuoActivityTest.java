/*
 * Tests the search results screen. A helper launches JieGuoActivity with a "key" extra and waits
 * for the first page. Other helpers bind any row off screen, read the rows' counts, and run an
 * action and wait until the list gets a new adapter. Each test signs in first, then covers one
 * area: paging, sorting, category tabs and the sub-category drop-down, dragging tabs into a new
 * order, a new search term, or the drop-down's window gravity.
 */
package com.gartezo.sszsk12366;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Gravity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gartezo.sszsk12366.activity.JieGuoActivity;
import com.gartezo.sszsk12366.activity.SearchActivity;
import com.gartezo.sszsk12366.dialog.ChapterDropdownDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JieGuoActivityTest {
    @Rule
    public final Host.Server server = new Host.Server();

    /** The results for a key once the first page is in. */
    static JieGuoActivity results(String key) {
        JieGuoActivity results = Host.launch(JieGuoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JieGuoActivity.class).putExtra("key", key));
        RecyclerView list = results.findViewById(R.id.rv);
        // The adapter is set only when the first page's reply arrives.
        assertTrue(Host.waitFor(() -> list.getAdapter() != null));
        return results;
    }

    static View row(RecyclerView list, int i) {
        // Creates a view holder of view type 0, so every row is read with one layout.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        // Binding a fresh holder reads positions that are not laid out on screen.
        list.getAdapter().bindViewHolder(holder, i);
        return holder.itemView;
    }

    static String hits(RecyclerView list) {
        // Each count is followed by a space, and trim drops the last one; an empty list gives "".
        String hits = "";
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            hits += ((TextView) row(list, i).findViewById(R.id.tv_dianji)).getText() + " ";
        }
        return hits.trim();
    }

    static void reload(JieGuoActivity results, Runnable action) {
        RecyclerView list = results.findViewById(R.id.rv);
        // The wait compares adapters by identity. It only succeeds when the screen sets a new
        // adapter for each reload; a list updated through the old adapter would time out.
        RecyclerView.Adapter<?> old = list.getAdapter();
        action.run();
        assertTrue(Host.waitFor(() -> list.getAdapter() != old));
    }

    @Test
    public void rowsRefreshLoadPagesUntilTheLastAndNoneShowsTheEmptyView() {
        // Only the signed-in state matters here; the returned Home screen is not used.
        Host.signIn();
        JieGuoActivity results = results("税");
        RecyclerView list = results.findViewById(R.id.rv);
        SmartRefreshLayout refresh = results.findViewById(R.id.refreshLayout);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("小规模纳税人月销售额未超过10万元的，是否需要申报？\n发布日期：\n2024-05-07 09:00:00\n状态：\n有效\n浏览：\n2310\n",
                Host.text(row(list, 0)));

        // autoLoadMore returns true when it starts a load.
        assertTrue(refresh.autoLoadMore());
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 20));
        assertTrue(Host.text(row(list, 10)).contains("部分有效"));
        assertTrue(refresh.autoLoadMore());
        // The third page holds only 2 rows, so there are 10 + 10 + 2 = 22.
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 22));
        assertTrue(refresh.autoLoadMore());
        // A fourth load brings nothing new. The test waits for the latest dialog to close, then
        // checks that the count is still 22.
        assertTrue(Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(22, list.getAdapter().getItemCount());
        // After the last page, no further load starts.
        assertFalse(refresh.autoLoadMore());

        // A refresh goes back to page one, and paging works again from there.
        assertTrue(refresh.autoRefresh());
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 10));
        assertTrue(refresh.autoLoadMore());
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 20));

        JieGuoActivity none = results("没有这个词");
        // A term with no hits shows the empty view.
        assertEquals(View.VISIBLE, none.findViewById(R.id.ll_img).getVisibility());
    }

    @Test
    public void sortBarsSortAndARetapFlipsTheOrder() {
        Host.signIn();
        JieGuoActivity results = results("申报");
        RecyclerView list = results.findViewById(R.id.rv);
        assertEquals("2310 1367 1088 921 733 702", hits(list));
        // by query count, by date, default: each a second time
        int[] bars = {R.id.ll_chaxuncishu, R.id.ll_chaxuncishu, R.id.ll_fabushijian, R.id.ll_fabushijian, R.id.ll_morenpaixu, R.id.ll_morenpaixu};
        // Each pair is the first tap and the retap on the same bar. The retap always reverses the
        // first order, for example 2310…702 and then 702…2310.
        String[] sorted = {"2310 1367 1088 921 733 702", "702 733 921 1088 1367 2310", "2310 733 702 1367 921 1088",
                "1088 921 1367 702 733 2310", "2310 1367 1088 921 733 702", "702 733 921 1088 1367 2310"};
        for (int i = 0; i < bars.length; i++) {
            int bar = bars[i];
            // The tapped bar is copied to a local, since the lambda cannot capture the changing
            // loop index.
            reload(results, () -> results.findViewById(bar).performClick());
            assertEquals(sorted[i], hits(list));
        }
        // The last bar tapped was the default one, and its label is shown in the opaque colour
        // 0xFF0C6BCD.
        assertEquals(0xFF0C6BCD, ((TextView) results.findViewById(R.id.tv_morenpaixu)).getCurrentTextColor());
    }

    @Test
    public void tabsFilterByCategoryAndTheDropDownBySubCategory() {
        Host.signIn();
        JieGuoActivity results = results("税");
        RecyclerView list = results.findViewById(R.id.rv);
        LinearLayout tabs = results.findViewById(R.id.ll_heng);
        assertEquals("全部\n税收法规\n问题解答\n办税流程\n业务专题\n相关法规\n", Host.text(tabs));

        // The fifth tab filters straight away and leaves three hits.
        reload(results, () -> tabs.getChildAt(4).performClick());
        assertEquals("1190 846 275", hits(list));

        // The second tab opens a drop-down of sub-categories instead of reloading.
        tabs.getChildAt(1).performClick();
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChapterDropdownDialog));
        Dialog dropDown = ShadowDialog.getLatestDialog();
        ListView subs = dropDown.findViewById(R.id.lv);
        assertEquals(3, subs.getAdapter().getCount());
        assertEquals("企业所得税\n", Host.text(subs.getAdapter().getView(1, null, subs)));
        // Picking the second sub-category reloads the list and closes the drop-down.
        reload(results, () -> subs.performItemClick(null, 1, 1));
        assertEquals("964 877", hits(list));
        // Rows of this category use a different date label.
        assertTrue(Host.text(row(list, 0)).contains("\n发文日期：\n2024-05-13 00:00:00\n"));
        assertFalse(dropDown.isShowing());
    }

    /** Presses a row, holds it and moves it along its line by dx, in steps, then lifts. */
    private static void drag(RecyclerView grid, View row, float dx) {
        // Touches 5 px inside the row's top-left corner so the event lands on it.
        float x = row.getX() + 5, y = row.getY() + 5;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holds for 1000 ms of simulated time so the press counts as a long press, which starts
        // the drag.
        Host.pass(1000);
        // Sends ten moves at dx/10 steps, 20 ms apart, then lifts at the full dx. For example, dx
        // = 130 moves through x+0, x+13, … x+117 and lifts at x+130.
        for (int i = 0; i <= 10; i++, Host.pass(20)) {
            grid.dispatchTouchEvent(MotionEvent.obtain(down, down, i < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x + dx * i / 10, y, 0));
        }
    }

    @Test
    public void draggingReordersTheTabsKeepsTheSelectedOneAndIsKept() {
        Host.signIn();
        JieGuoActivity results = results("税");
        LinearLayout tabs = results.findViewById(R.id.ll_heng);
        // Selects the fifth tab first, so the test can check that the selection follows the tab
        // when it moves.
        reload(results, () -> tabs.getChildAt(4).performClick());

        results.findViewById(R.id.img_guanli).performClick();
        Dialog order = ShadowDialog.getLatestDialog();
        RecyclerView grid = order.findViewById(R.id.recycleView);
        // Idling lets the grid lay out its rows before findViewByPosition is called.
        Host.idle();
        View row = grid.getLayoutManager().findViewByPosition(3);
        // Dragging 1.3 row widths carries the row past its right-hand neighbour.
        drag(grid, row, row.getWidth() * 1.3f);
        // The fifth and sixth tabs have swapped places.
        assertEquals("全部\n税收法规\n问题解答\n办税流程\n相关法规\n业务专题\n", Host.text(tabs));
        int blue = results.getResources().getColor(R.color.blue);
        // The selected tab, now at index 5, stays blue, and the tab moved into index 4 is not
        // blue.
        assertEquals(blue, ((TextView) tabs.getChildAt(5)).getCurrentTextColor());
        assertFalse(blue == ((TextView) tabs.getChildAt(4)).getCurrentTextColor());

        // A freshly opened results screen shows the same order, so the new order is kept.
        assertEquals(Host.text(tabs), Host.text(results("税").findViewById(R.id.ll_heng)));
    }

    @Test
    public void aNewTermReplacesTheResultsFromItsFirstPage() {
        Host.signIn();
        JieGuoActivity results = results("税");
        RecyclerView list = results.findViewById(R.id.rv);
        ((SmartRefreshLayout) results.findViewById(R.id.refreshLayout)).autoLoadMore();
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 20));

        results.findViewById(R.id.tv_search).performClick();
        // The intent is taken from the queue and launched by hand, so the same intent can be
        // passed back as the request with the result.
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SearchActivity search = Host.launch(SearchActivity.class, asked);
        SearchActivityTest.search(search, "纳税");
        assertTrue(search.isFinishing());

        // Handing the search screen's result back to the results screen reloads its list.
        reload(results, () -> shadowOf(results).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent()));
        assertEquals("纳税", ((TextView) results.findViewById(R.id.tv_search)).getText().toString());
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("2310", hits(list).substring(0, 4));
    }

    /** The drop-down hangs from the top, where its header spacer (sized to the tab's bottom) puts the list under the tab. */
    @Test
    public void subCategoryDropDownHangsFromTheTopSoItsListIsUnderTheTab() {
        Host.signIn();
        JieGuoActivity results = results("税");
        ((LinearLayout) results.findViewById(R.id.ll_heng)).getChildAt(1).performClick();
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChapterDropdownDialog));
        Dialog dropDown = ShadowDialog.getLatestDialog();
        // The horizontal gravity bits are masked off, so only the vertical gravity is compared.
        assertEquals(Gravity.TOP, dropDown.getWindow().getAttributes().gravity & Gravity.VERTICAL_GRAVITY_MASK);
    }
}
