/*
 * Runs the advanced search from Home, then again from the results screen. The test checks the
 * results list and the echoed title keyword, and that the second search returns its conditions to
 * the existing results screen, which reloads, rather than opening a new one. Expected hits are
 * listed in the default descending order.
 */
package com.gartezo.sszsk12366;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.gartezo.sszsk12366.activity.GaoJiSearchActivity;
import com.gartezo.sszsk12366.activity.JieGuoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GaoJiSearchActivityTest {
    @Rule
    public final Host.Server server = new Host.Server();

    @Test
    public void searchesFromHomeAndAgainFromTheResultsInDefaultDescendingOrder() {
        HomeFragmentTest.homeView(Host.signIn()).findViewById(R.id.tv_gaoji).performClick();
        GaoJiSearchActivity gaoJi = (GaoJiSearchActivity) Host.next();
        ((EditText) gaoJi.findViewById(R.id.et_biaoti)).setText("所得税");
        ((RadioButton) gaoJi.findViewById(R.id.rb_youxiao)).setChecked(true);
        gaoJi.findViewById(R.id.tv_sousuo).performClick();
        JieGuoActivity results = (JieGuoActivity) Host.next();
        RecyclerView list = results.findViewById(R.id.rv);
        assertTrue(Host.waitFor(() -> list.getAdapter() != null));
        assertEquals("所得税\n", Host.text(results.findViewById(R.id.tv_search)));
        // The six hits, as joined by JieGuoActivityTest.hits, come in descending order by default.
        assertEquals("1532 1459 1105 1088 921 702", JieGuoActivityTest.hits(list));

        results.findViewById(R.id.tv_gaoji).performClick();
        // The results screen starts the search screen for a result; the captured intent is
        // launched by hand so the result can be routed back to it.
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GaoJiSearchActivity again = Host.launch(GaoJiSearchActivity.class, asked);
        ((EditText) again.findViewById(R.id.et_wenhao)).setText("财政部");
        ((EditText) again.findViewById(R.id.et_kssj)).setText("2024-05-10");
        ((EditText) again.findViewById(R.id.et_jssj)).setText("2024-05-31");
        again.findViewById(R.id.tv_sousuo).performClick();
        // A search started from the results screen finishes with a result instead of opening
        // another results screen.
        assertTrue(again.isFinishing());
        // Delivering the result makes the results screen reload; reload waits for that before the
        // new hits are read.
        JieGuoActivityTest.reload(results, () -> shadowOf(results).receiveResult(asked, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent()));
        assertEquals("1286 964 877 538", JieGuoActivityTest.hits(list));
    }
}
