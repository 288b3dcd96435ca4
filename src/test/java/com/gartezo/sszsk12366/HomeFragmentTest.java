/*
 * Robolectric tests of the Home tab's two lists, their batch-change links and the hot-word tags.
 * Each test signs the demo user in through Host and finds the HomeFragment's view in the activity
 * it lands on. It then taps views and idles the main looper until the replies from the Server
 * rule's MockServer show up. The tests check each row's text, how the paging wraps around, and the
 * intents the taps start.
 */
package com.gartezo.sszsk12366;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.gartezo.sszsk12366.activity.JieGuoActivity;
import com.gartezo.sszsk12366.activity.XiangQingActivity;
import com.gartezo.sszsk12366.fragment.HomeFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own Server, started
     * before the test and stopped after it.
     */
    @Rule
    public final Host.Server server = new Host.Server();

    /** The Home tab's view (its ids recur in the other tabs). */
    static View homeView(Activity home) {
        // Takes the first HomeFragment attached to the activity's support fragment manager. The
        // result is null when none is attached, and callers would then fail on the view lookup.
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** The first row's count. */
    static String first(ListView list) {
        // The adapter builds row 0 fresh, because convertView is null, so this reads row data
        // whether or not the row is on screen. Host.text ends each piece with a newline, which is
        // why callers compare against values like "244\n".
        return Host.text(list.getAdapter().getView(0, null, list).findViewById(R.id.tv_dianji));
    }

    @Test
    public void listsShowTenChangeBatchGoesRoundAndARowOpensItsDetail() {
        View home = homeView(Host.signIn());
        ListView hot = home.findViewById(R.id.lv1);
        ListView latest = home.findViewById(R.id.lv2);
        // Both lists are filled from replies that arrive later, so their adapters stay null until
        // then.
        assertTrue(Host.waitFor(() -> hot.getAdapter() != null && latest.getAdapter() != null));
        assertEquals(10, hot.getAdapter().getCount());
        // Host.text joins each visible TextView on its own line, so labels and values alternate
        // here.
        assertEquals("小规模纳税人月销售额未超过10万元的，是否需要申报？\n发布日期：\n2024-05-07 09:00:00\n浏览：\n770\n",
                Host.text(hot.getAdapter().getView(0, null, hot)));
        // 23 items in the user's region: 10, 10, 3, then the first ten again
        home.findViewById(R.id.tv_huanyipi2).performClick();
        // The first click shows the second batch, whose first row shows 244.
        assertTrue(Host.waitFor(() -> first(latest).equals("244\n")));
        home.findViewById(R.id.tv_huanyipi2).performClick();
        // The third batch holds the last 23 - 20 = 3 items.
        assertTrue(Host.waitFor(() -> latest.getAdapter().getCount() == 3));
        home.findViewById(R.id.tv_huanyipi2).performClick();
        // The fourth click wraps back to the first batch, so there are ten rows again and the
        // first row shows 428.
        assertTrue(Host.waitFor(() -> latest.getAdapter().getCount() == 10 && first(latest).equals("428\n")));
        home.findViewById(R.id.tv_huanyipi1).performClick();
        // The hot list pages through its own link, separately from the latest list.
        assertTrue(Host.waitFor(() -> first(hot).equals("321\n")));

        // The view is null and position and id are both 1, so this taps the second row.
        hot.performItemClick(null, 1, 1);
        // The intent is only taken from the started-activity queue, not launched, so the test
        // reads its extras directly.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(XiangQingActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("redian", detail.getStringExtra("zhishi"));
        // A default of -1 tells a missing "num" apart from the tapped position 1.
        assertEquals(1, detail.getIntExtra("num", -1));
    }

    @Test
    public void theFirstThreeHotWordsShowAsTagsAndOpenTheirResults() {
        ViewGroup tags = homeView(Host.signIn()).findViewById(R.id.ll_heng);
        // Only the first three hot words become tags, one TextView each.
        assertTrue(Host.waitFor(() -> Host.text(tags).equals("增值税\n个人所得税\n研发费用加计扣除\n")));
        tags.getChildAt(1).performClick();
        // Host.next launches the activity the tag tap started, so its views can be read.
        JieGuoActivity results = (JieGuoActivity) Host.next();
        assertEquals("个人所得税\n", Host.text(results.findViewById(R.id.tv_search)));
        RecyclerView list = results.findViewById(R.id.rv);
        assertTrue(Host.waitFor(() -> list.getAdapter() != null));
        // hits joins the tv_dianji count of every result row with spaces, in the adapter's order.
        assertEquals("1532 1459 1105 1088 702 1190", JieGuoActivityTest.hits(list));
    }
}
