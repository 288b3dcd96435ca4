/*
 * Robolectric tests for the "my suggestions" list, which is opened from Home's Me tab and fed by
 * the Host.Server rule's server. Helpers open the list, build row views straight from the adapter,
 * and simulate a row tap, capturing the started intent without launching it. The tests check row
 * text and status icons, the empty view, and the extras passed to the detail screen. They also
 * change a suggestion on the server and run the activity's start callbacks, then wait for the list
 * to show the change.
 */
package com.gartezo.sszsk12366;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.gartezo.sszsk12366.activity.JianYiXiangQingActivity;
import com.gartezo.sszsk12366.activity.LoginActivity;
import com.gartezo.sszsk12366.activity.MyJianYiActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyJianYiActivityTest {
    /**
     * The rule runs the server around each test, and tests change its data through
     * lastSuggestion().
     */
    @Rule
    public final Host.Server server = new Host.Server();

    /** From Home's Me tab, "我的建议": the list screen once its first reply is shown. */
    static MyJianYiActivity mySuggestions(Activity home) {
        home.findViewById(R.id.ll2).performClick();
        // Lets the switch to the Me tab settle, so the ll_wodejianyi entry is in place before it
        // is clicked.
        Host.idle();
        home.findViewById(R.id.ll_wodejianyi).performClick();
        MyJianYiActivity list = (MyJianYiActivity) Host.next();
        // The adapter is only checked for being set, so a set adapter is taken to mean the
        // server's reply has been shown.
        assertTrue(Host.waitFor(() -> list.<ListView>findViewById(R.id.lv).getAdapter() != null));
        return list;
    }

    static View row(MyJianYiActivity list, int position) {
        ListView lv = list.findViewById(R.id.lv);
        // Passing a null convertView builds a new row from the adapter's current data, instead of
        // reading ListView children that may not be laid out.
        return lv.getAdapter().getView(position, null, lv);
    }

    /** The activity the tap on a row starts (not launched). */
    static Intent tap(MyJianYiActivity list, int position) {
        ListView lv = list.findViewById(R.id.lv);
        // The position is passed as the item id as well as the position.
        lv.performItemClick(row(list, position), position, position);
        // getNextStartedActivity consumes the intent, so each call to tap reads only the intent
        // its own click started.
        return shadowOf(list).getNextStartedActivity();
    }

    private static int icon(View row) {
        // Compares the resource id the row's drawable was created from, because drawable objects
        // are not compared.
        return shadowOf(((ImageView) row.findViewById(R.id.img)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void meTabListsMySuggestionsWithKindAndStatusIconAndReloadsOnReturn() {
        MyJianYiActivity list = mySuggestions(Host.signIn());
        assertEquals(View.GONE, list.findViewById(R.id.ll_img).getVisibility());
        assertEquals(4, list.<ListView>findViewById(R.id.lv).getCount());
        assertEquals("希望增加夜间阅读模式\n2024-05-12 21:05:00\nAPP建议\n", Host.text(row(list, 0)));
        assertEquals("公告中的征收率表述建议加注\n2024-05-10 15:40:00\n知识内容\n", Host.text(row(list, 1)));
        // Expected icons from top to bottom: row 0 shows yz4 and row 3 shows yz1.
        int[] icons = {R.mipmap.yz4, R.mipmap.yz3, R.mipmap.yz2, R.mipmap.yz1};
        for (int i = 0; i < 4; i++) assertEquals(icons[i], icon(row(list, i)));

        // Setting zlzt to "7" on the last suggestion must turn row 3's icon from yz1 into yz2
        // after the reload below.
        server.lastSuggestion().addProperty("zlzt", "7");
        Instrumentation system = new Instrumentation();
        // Stop, restart and start act out a return from another screen. The last test shows that
        // onStart alone is enough to reload.
        system.callActivityOnStop(list);
        system.callActivityOnRestart(list);
        system.callActivityOnStart(list);
        assertTrue(Host.waitFor(() -> icon(row(list, 3)) == R.mipmap.yz2));
    }

    @Test
    public void noSuggestionsShowsTheEmptyView() {
        LoginActivity login = Host.launch(LoginActivity.class);
        // The "nophone" account has no suggestions in the server's data, so the list arrives
        // empty.
        login.<EditText>findViewById(R.id.et_name).setText("nophone");
        login.<EditText>findViewById(R.id.et_password).setText(Host.DEMO_PASSWORD);
        login.findViewById(R.id.tv_login).performClick();
        Activity[] home = new Activity[1];
        // A one-element array lets the lambda store the activity it found.
        assertTrue(Host.waitFor(() -> (home[0] = Host.next()) != null));
        MyJianYiActivity list = mySuggestions(home[0]);
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_img).getVisibility());
        assertEquals(0, list.<ListView>findViewById(R.id.lv).getCount());
    }

    @Test
    public void eachStatusAndKindIsPassedToTheDetailUnderItsLabel() {
        MyJianYiActivity list = mySuggestions(Host.signIn());
        String[] labels = {"未处理", "受理中", "已采纳", "未采纳"};
        // Rows 0 and 3 carry no zljyglid extra, so getStringExtra gives null for them.
        String[] items = {null, "ZS0001", "ZS0009", null};
        for (int i = 0; i < 4; i++) {
            Intent detail = tap(list, i);
            assertEquals(JianYiXiangQingActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(labels[i], detail.getStringExtra("zhuangtai"));
            assertEquals(items[i], detail.getStringExtra("zljyglid"));
        }
        // With an empty zlzt, row 3 must show no icon and its tap must send no zhuangtai extra at
        // all.
        server.lastSuggestion().addProperty("zlzt", "");
        new Instrumentation().callActivityOnStart(list);
        assertTrue(Host.waitFor(() -> ((ImageView) row(list, 3).findViewById(R.id.img)).getDrawable() == null));
        assertFalse(tap(list, 3).hasExtra("zhuangtai"));
    }
}
