/*
 * Drives the detail screen under Robolectric against a per-test server rule, with every test
 * signed in first. The static helpers build the launch Intent from a list of item codes plus type,
 * list-name and index extras. They then wait for a title and read texts, background colours and
 * bar states back from the views. The tests use these helpers to check loading, markup cleaning,
 * paging, the large view, reading settings, find, share, the watermark, early taps and a vanished
 * item. Tests that edit a server item do so before calling open, because the screen reads the item
 * when it loads.
 */
package com.gartezo.sszsk12366;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gartezo.sszsk12366.activity.HomeActivity;
import com.gartezo.sszsk12366.activity.WoYaoJianYiActivity;
import com.gartezo.sszsk12366.activity.XiangQingActivity;
import com.gartezo.sszsk12366.bean.ZSBean;
import com.gartezo.sszsk12366.dialog.SettingsDialog;
import com.gartezo.sszsk12366.dialog.ShareDialog;
import com.gartezo.sszsk12366.network.AppConstants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XiangQingActivityTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own server; tests
     * change its items through server.item.
     */
    @Rule
    public final Host.Server server = new Host.Server();

    @Before
    public void setUp() {
        // Every screen here is launched by a signed-in user, so sign-in has to come before any
        // launch.
        Host.signIn();
    }

    /** The detail screen opened as a list, a favourite (type "222") or a notification (type "1"/"2") opens it. */
    static XiangQingActivity open(String type, String zhishi, int num, String... codes) {
        // Each code becomes a bean with only its code set; the rest of the item has to come from
        // the server.
        ArrayList<ZSBean> list = new ArrayList<>();
        for (String code : codes) {
            list.add(new ZSBean());
            list.get(list.size() - 1).setZLCODE(code);
        }
        // The code extra is always the first code, while num picks the list index, so the two can
        // differ when num is not 0.
        XiangQingActivity detail = Host.launch(XiangQingActivity.class, new Intent(RuntimeEnvironment.getApplication(), XiangQingActivity.class)
                .putExtra("data", list).putExtra("num", num).putExtra("zhishi", zhishi).putExtra("type", type).putExtra("code", codes[0]));
        // open returns only once the title is non-empty, that is after the first load; a screen
        // that never gets its item fails the assert here.
        assertTrue(Host.waitFor(() -> text(detail, R.id.tv_title).length() > 0));
        return detail;
    }

    static TextView tv(Activity a, int id) {
        return a.findViewById(id);
    }

    static String text(Activity a, int id) {
        return tv(a, id).getText().toString();
    }

    static int bg(Activity a, int id) {
        // The cast to ColorDrawable means this only works on views whose background is a plain
        // colour; any other drawable throws ClassCastException.
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void waitTitle(Activity a, String title) {
        // startsWith lets callers pass just the start of a title instead of the full heading.
        assertTrue(Host.waitFor(() -> text(a, R.id.tv_title).startsWith(title)));
    }

    @Test
    public void readsAnItemFromAListAFavouriteAndANotification() {
        // With no type and index 0, this is a plain list of two items opening on the first.
        XiangQingActivity detail = open(null, null, 0, "ZS0001", "ZS0002");
        // Host.text gathers the window's texts into one string; each assert uses the expected text
        // as its message, so a failure names the missing field.
        String shown = Host.text(detail.getWindow().getDecorView());
        for (String s : new String[]{"关于增值税小规模纳税人", "2024-05-16", "状态：有效", "1287", "文号：财政部 税务总局公告2023年第19号", "国家税务总局合肥市税务局", "对月销售额10万元以下"})
            assertTrue(s, shown.contains(s));
        // With no reading settings changed, the body is 18 in size and the background is entry 3
        // of AppConstants.bgColors.
        assertEquals(18f, tv(detail, R.id.tv_neirong).getTextSize(), 0.01f);
        assertEquals(AppConstants.bgColors[3], bg(detail, R.id.rl_bg));

        // Opened as a favourite (type 222), the time keeps a trailing space, and the paging bars,
        // favourite, share and document-number views are hidden.
        detail = open("222", "redian", 0, "ZS0008");
        assertEquals("2024-05-07 ", text(detail, R.id.tv_time));
        for (int id : new int[]{R.id.ll_shangyitiao, R.id.ll_xiayitiao, R.id.tv_shouchang, R.id.img_fenxiang, R.id.tv_wenhao})
            assertEquals(View.GONE, detail.findViewById(id).getVisibility());
        // Notification types 1 and 2 each load their single item by code.
        waitTitle(open("1", null, 0, "ZS0018"), "支持小微企业");
        waitTitle(open("2", null, 0, "ZS0021"), "增值税及附加税费申报表");
    }

    @Test
    public void bodyIsCleanedOfMarkupAndTheCleanedTextPreferred() {
        server.item("ZS0002").addProperty("ZLCLJNR", "<p><strong>加粗</strong>\ue004正文<a href='http://x'>链接</a><img src='y.png'/>"
                + "<span class='c' style='display:none'>隐藏</span>末尾</p>");
        XiangQingActivity detail = open(null, null, 0, "ZS0002");
        // trim ignores any whitespace left around the cleaned body.
        assertEquals("加粗　正文链接末尾", text(detail, R.id.tv_neirong).trim());
    }

    static void assertBars(Activity a, boolean prev, boolean next) {
        // The two clickable flags are compared as one string, so a failure prints both. An enabled
        // bar is #333333 and a greyed one #b5b5b5.
        assertEquals(prev + " " + next, a.findViewById(R.id.ll_shangyitiao).isClickable() + " " + a.findViewById(R.id.ll_xiayitiao).isClickable());
        assertEquals(Color.parseColor(prev ? "#333333" : "#b5b5b5"), tv(a, R.id.tv_shangyitiao).getCurrentTextColor());
        assertEquals(Color.parseColor(next ? "#333333" : "#b5b5b5"), tv(a, R.id.tv_xiayitiao).getCurrentTextColor());
    }

    @Test
    public void previousAndNextMoveThroughTheListAndGreyOutAtItsEnds() {
        // Index 1 of three starts on ZS0002. Next goes to ZS0003, the last item, so only next
        // greys out. Two taps on previous then go back through ZS0002 to ZS0001, where only
        // previous greys out.
        XiangQingActivity detail = open(null, "zuixin", 1, "ZS0001", "ZS0002", "ZS0003");
        assertBars(detail, true, true);
        click(detail, R.id.ll_xiayitiao);
        waitTitle(detail, "关于办理个人所得税");
        assertBars(detail, true, false);
        click(detail, R.id.ll_shangyitiao);
        waitTitle(detail, "关于进一步完善");
        click(detail, R.id.ll_shangyitiao);
        waitTitle(detail, "关于增值税小规模");
        assertBars(detail, false, true);
        // A one-item list and a notification both have no neighbours, so both bars are unclickable
        // and grey.
        assertBars(open(null, "redian", 0, "ZS0003"), false, false);
        assertBars(open("1", null, 0, "ZS0001"), false, false);
    }

    @Test
    public void tappingTheBodyOpensTheLargeViewAndCloseShutsIt() {
        XiangQingActivity detail = open(null, null, 0, "ZS0001");
        // Tapping the body shows the large view rl_bg_da, and its asd view hides it again.
        click(detail, R.id.tv_neirong);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_bg_da).getVisibility());
        click(detail, R.id.asd);
        assertEquals(View.GONE, detail.findViewById(R.id.rl_bg_da).getVisibility());
    }

    static void touch(SeekBar bar, float share) {
        // x lies share of the way across the track inside the paddings; for example, width 200,
        // padding 10 on each side and share 0.5 give 10 + 180 × 0.5 = 100.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * share;
        // A down followed by an up at the same point sets the bar's progress at x.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, 1, 0));
    }

    @Test
    public void settingsAskPermissionsThenApplyAtOnceAndAreKept() {
        Application app = RuntimeEnvironment.getApplication();
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        // WRITE_SETTINGS starts out denied through app ops, so the screen must send the user to
        // the system page before it can change brightness.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        XiangQingActivity detail = open(null, null, 0, "ZS0001");
        click(detail, R.id.tv_shezhi);
        // The settings tap asks for storage first. The test grants it and passes the result back
        // with request code 100, as the platform would.
        String[] asked = shadowOf(detail).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        shadowOf(app).grantPermissions(asked);
        detail.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        // After storage, the screen opens the manage-write-settings page for a result. Allowing
        // the op before the result is returned is what lets the settings dialog open.
        Intent writeSettings = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, writeSettings.getAction());
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(detail).receiveResult(writeSettings, Activity.RESULT_OK, null);
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings instanceof SettingsDialog);
        Host.idle();

        SeekBar size = settings.findViewById(R.id.seek_zihao), light = settings.findViewById(R.id.seek_liangdu);
        touch(size, 0.5f);
        // Maps progress 0-100 onto sizes 10-50. The integer product 40 × progress / 100 is
        // computed before the float, so progress 50 gives 10 + 20 = 30 and progress 49 gives 29,
        // which is still within the tolerance of 1.
        float sp = 10 + 40 * size.getProgress() / 100;
        assertEquals(30f, sp, 1f);
        // The body picks up the new size immediately, while the dialog is still open.
        assertEquals(sp, tv(detail, R.id.tv_neirong).getTextSize(), 0.01f);
        ((ViewGroup) settings.findViewById(R.id.ll_img)).getChildAt(0).performClick();
        // The first swatch in ll_img sets background colour entry 0.
        assertEquals(AppConstants.bgColors[0], bg(detail, R.id.rl_bg));
        touch(light, 0.25f);
        float brightness = settings.getWindow().getAttributes().screenBrightness;
        // Brightness goes to the dialog window as a 0-1 fraction of the bar's max and to the
        // system setting as the raw progress.
        assertEquals(light.getProgress() / (float) light.getMax(), brightness, 0.001f);
        assertEquals(light.getProgress(), Settings.System.getInt(app.getContentResolver(), "screen_brightness", -1));

        // A freshly opened screen shows the chosen size and colour, so both settings are stored;
        // the large view's background follows the colour too.
        XiangQingActivity next = open(null, null, 0, "ZS0002");
        assertEquals(sp, tv(next, R.id.tv_neirong).getTextSize(), 0.01f);
        assertEquals(AppConstants.bgColors[0], bg(next, R.id.rl_bg_da));
    }

    @Test
    public void findShowsTheTypedWordInRedInBothViewsAndScrollsToIt() {
        // Forty extra paragraphs push the added 1.2 line far down, so finding it has to scroll the
        // view.
        StringBuilder body = new StringBuilder(server.item("ZS0003").get("ZLNR").getAsString());
        for (int i = 0; i < 40; i++) body.append("<p>第").append(i).append("段</p>");
        server.item("ZS0003").addProperty("ZLNR", body.append("<p>依照第1.2条办理</p>").toString());
        XiangQingActivity detail = open(null, null, 0, "ZS0003");
        click(detail, R.id.tv_chazhao);
        Dialog find = ShadowDialog.getLatestDialog();
        // An empty word and a word not in this item each give a toast; the third word is found, so
        // no toast is checked for it.
        String[] typed = {"", "增值税", "1.2"}, toasts = {"内容不能为空", "查无结果"};
        for (int i = 0; i < 3; i++) {
            ((EditText) find.findViewById(R.id.et)).setText(typed[i]);
            find.findViewById(R.id.tv).performClick();
            if (i < 2) assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        for (int id : new int[]{R.id.tv_neirong, R.id.tv_neirong_da}) {
            Spanned shown = (Spanned) tv(detail, id).getText();
            // In both the body and the large view, the label text must be absent, and exactly one
            // red span must cover exactly the typed 1.2.
            assertFalse(shown.toString().contains("内部编号"));
            ForegroundColorSpan[] red = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
            assertEquals(1, red.length);
            assertEquals(0xffff0000, red[0].getForegroundColor());
            assertEquals("1.2", shown.subSequence(shown.getSpanStart(red[0]), shown.getSpanEnd(red[0])).toString());
        }
        // A positive scroll offset on sc shows that find scrolled to the match.
        assertTrue(detail.findViewById(R.id.sc).getScrollY() > 0);
    }

    @Test
    public void sharePopupOpensTheSuggestionFormForTheItemOrHome() {
        XiangQingActivity detail = open(null, null, 0, "ZS0001");
        // From the share popup, the suggestion entry opens the form with the item's code, flag 1
        // and the shown title.
        click(detail, R.id.img_fenxiang);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_jianyi).performClick();
        Intent form = shadowOf(detail).getNextStartedActivity();
        assertEquals(WoYaoJianYiActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("ZS0001 1 " + text(detail, R.id.tv_title), form.getStringExtra("zlcode") + " " + form.getStringExtra("zlflag") + " " + form.getStringExtra("zhishibiaoti"));
        // The home entry of the same popup opens HomeActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_shouye).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void watermarkDrawsTheUsersNameAndDepartmentOverTheBody() {
        XiangQingActivity detail = open(null, null, 0, "ZS0001");
        for (int id : new int[]{R.id.wm_tv, R.id.wm_tv_da}) {
            List<String> drawn = new ArrayList<>();
            detail.findViewById(id).getBackground().setBounds(0, 0, 400, 300);
            detail.findViewById(id).getBackground().draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    drawn.add(text);
                }
            });
            assertTrue(drawn.contains("张明") && drawn.contains("纳税服务科"));
        }
    }

    /** Favourite, share and next tapped before a notified item is in do nothing; the item then shows. */
    @Test
    public void tapsBeforeTheItemArrivesDoNothing() {
        XiangQingActivity detail;
        // The launch has no list extras, only type 1 and a code. Holding the server's monitor
        // keeps the reply back until all three taps are done.
        synchronized (server) {
            // the server answers only once the taps are in
            detail = Host.launch(XiangQingActivity.class, new Intent(RuntimeEnvironment.getApplication(), XiangQingActivity.class)
                    .putExtra("type", "1").putExtra("code", "ZS0018"));
            for (int id : new int[]{R.id.tv_shouchang, R.id.img_fenxiang, R.id.ll_xiayitiao}) {
                // a finger's tap: only a clickable view takes it
                detail.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
                detail.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
                // Each tap is followed by running the pending main-thread work, so any handler it
                // posts runs before the next one.
                Host.idle();
            }
        }
        waitTitle(detail, "支持小微企业");
        // Once the item shows, neither a share popup nor a usable neighbour bar has been left by
        // the early taps.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertBars(detail, false, false);
    }

    /** An item the server no longer has is told, and the one shown stays with its bars. */
    @Test
    public void anItemGoneFromTheServerIsToldAndTheShownOneStays() {
        XiangQingActivity detail = open(null, null, 0, "ZS0001", "ZS0002");
        // Changing ZS0002's code on the server means the next tap's fetch for ZS0002 finds
        // nothing.
        server.item("ZS0002").addProperty("ZLCODE", "ZS9999");
        click(detail, R.id.ll_xiayitiao);
        // The server's empty answer is shown as a toast; the first item stays on screen, with only
        // next enabled.
        assertTrue(Host.waitFor(() -> "知识不存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        waitTitle(detail, "关于增值税小规模");
        assertBars(detail, false, true);
    }
}
