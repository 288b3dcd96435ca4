/*
 * Tests the search screen: the keyboard's search action, the history kept between launches, the
 * type-ahead suggestion panel, hot words, clearing the history and voice input. Each search is
 * checked through the "key" extra of the JieGuoActivity intent it starts. History is read by
 * launching a new SearchActivity and listing its lv items, so the tests check the stored history
 * rather than the list held in memory.
 */
package com.gartezo.sszsk12366;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartezo.sszsk12366.activity.JieGuoActivity;
import com.gartezo.sszsk12366.activity.SearchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Rule
    public final Host.Server server = new Host.Server();

    private static SearchActivity openSearch() {
        HomeFragmentTest.homeView(Host.signIn()).findViewById(R.id.ll_search).performClick();
        // Host.next gives the activity that the ll_search click started.
        return (SearchActivity) Host.next();
    }

    static void search(SearchActivity search, String text) {
        EditText box = search.findViewById(R.id.et_search);
        box.setText(text);
        // Sends the keyboard's search action, as pressing its search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String searched() {
        // Consumes the started intent. Gives null when nothing was started, as when blank input is
        // refused.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        assertEquals(JieGuoActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("key");
    }

    private static String rows(ListView list) {
        String rows = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item's toString is followed by a newline. An empty list gives "".
            rows += list.getAdapter().getItem(i) + "\n";
        }
        return rows;
    }

    private static String history() {
        // A new instance has to load the history from storage.
        return rows(Host.launch(SearchActivity.class).findViewById(R.id.lv));
    }

    @Test
    public void blankIsRefusedAndATermOpensResultsAndJoinsHistory() {
        SearchActivity search = openSearch();
        // Spaces alone count as blank input.
        search(search, "   ");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertNull(searched());
        search(search, "发票");
        assertEquals("发票", searched());
        assertEquals("发票\n", history());
    }

    @Test
    public void historyKeepsFirstSearchOrderWithoutDuplicates() {
        SearchActivity search = openSearch();
        search(search, "发票");
        search(search, "社保");
        search(search, "发票");
        // Searching 发票 again neither adds it twice nor moves it ahead of 社保.
        assertEquals("发票\n社保\n", history());
    }

    @Test
    public void typingSuggestsMatchingTitlesAndATapSearchesOne() {
        SearchActivity search = openSearch();
        EditText box = search.findViewById(R.id.et_search);
        View panel = search.findViewById(R.id.ll_sousuo);
        ListView list = search.findViewById(R.id.lv_search);
        box.setText("发票");
        // Suggestions arrive asynchronously. The panel shows while titles match and hides when
        // none do, as with "发票汇率".
        assertTrue(Host.waitFor(() -> panel.getVisibility() == View.VISIBLE));
        box.setText("发票汇率");
        assertTrue(Host.waitFor(() -> panel.getVisibility() == View.GONE));
        box.setText("数电");
        assertTrue(Host.waitFor(() -> panel.getVisibility() == View.VISIBLE));
        assertEquals("如何开具数电发票？\n", rows(list));
        // A null view is enough here, because only the position is used to pick the suggestion.
        list.performItemClick(null, 0, 0);
        assertEquals("如何开具数电发票？", searched());
        assertEquals("如何开具数电发票？\n", history());
    }

    @Test
    public void hotWordsAndHistorySearchOnTapAndHistoryClears() {
        SearchActivity search = openSearch();
        TextView last = search.findViewById(R.id.rm6);
        // Hot words load asynchronously, so the test waits for text in rm6 before tapping rm2.
        assertTrue(Host.waitFor(() -> last.length() > 0));
        assertEquals("汇算清缴", last.getText().toString());
        search.findViewById(R.id.rm2).performClick();
        assertEquals("个人所得税", searched());

        SearchActivity again = Host.launch(SearchActivity.class);
        ListView list = again.findViewById(R.id.lv);
        assertEquals("个人所得税\n", rows(list));
        list.performItemClick(null, 0, 0);
        assertEquals("个人所得税", searched());
        again.findViewById(R.id.img_qingkong).performClick();
        assertEquals("", rows(list));
        assertEquals("", history());
    }

    @Test
    public void voiceFillsTheBoxAndItsButtonSearches() {
        SearchActivity search = openSearch();
        search.findViewById(R.id.img_yuyin).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(search).getLastRequestedPermission();
        // The request code 18 is also the code passed to onRequestPermissionsResult below.
        assertEquals(18, asked.requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Robolectric does not call the permission callback itself, so the test grants the
        // permission and then calls it.
        search.onRequestPermissionsResult(18, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        Dialog dialog = ShadowDialog.getLatestDialog();
        View mic = dialog.findViewById(R.id.img_yuyin);
        // Pressing the mic starts listening. Results are delivered while it is held, and the box
        // is checked after release.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("研发费用")));
        ((ShadowSpeechRecognizer) Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer())).triggerOnResults(heard);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("研发费用", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
        // The dialog's search button searches for the text the voice input put in the box.
        dialog.findViewById(R.id.tv_sousuo).performClick();
        assertEquals("研发费用", searched());
    }
}
