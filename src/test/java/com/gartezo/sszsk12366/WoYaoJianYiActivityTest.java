package com.gartezo.sszsk12366;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gartezo.sszsk12366.activity.MyJianYiActivity;
import com.gartezo.sszsk12366.activity.WoYaoJianYiActivity;
import com.gartezo.sszsk12366.activity.XiangQingActivity;
import com.gartezo.sszsk12366.bean.ZSBean;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HexFormat;

@RunWith(RobolectricTestRunner.class)
public class WoYaoJianYiActivityTest {
    /** A 16x16 PNG, the picture a user picks. */
    private static final String PNG = "89504e470d0a1a0a0000000d494844520000001000000010080200000090916836000000224944415478da63e0c93e0b47ff91002e718641a8811845c8e28351c3683c0c0a0d00975f209f12c6fb2e0000000049454e44ae426082";
    @Rule
    public final Host.Server server = new Host.Server();

    /**
     * Writes the fixed PNG bytes under the given name in the cache folder and returns a file URI,
     * so each name gives a separate picture.
     */
    private static Uri picture(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), HexFormat.of().parseHex(PNG));
        return Uri.fromFile(file);
    }

    /**
     * Waits briefly before returning the picture grid, so changes from the previous step are
     * bound.
     */
    private static RecyclerView photos(Activity form) {
        Host.pass(100);
        return form.findViewById(R.id.recycleView);
    }

    /** Taps the add tile and answers the image picker it opens with the pictures. */
    private static void pick(Activity form, Uri... pictures) {
        RecyclerView photos = photos(form);
        // The add tile is the grid's last item, so tapping the last position opens the picker.
        photos.findViewHolderForAdapterPosition(photos.getAdapter().getItemCount() - 1).itemView.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        // A single picture comes back as the result's data. With more, all of them also go into
        // ClipData, with the first again as its first item.
        Intent result = new Intent().setData(pictures[0]);
        if (pictures.length > 1) {
            result.setClipData(ClipData.newRawUri("", pictures[0]));
            for (int i = 1; i < pictures.length; i++) result.getClipData().addItem(new ClipData.Item(pictures[i]));
        }
        // receiveResult delivers the answer to the form as the result of the picker intent it
        // started.
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, result);
        Host.idle();
    }

    private static boolean addTileShown(Activity form) {
        RecyclerView.Adapter<?> adapter = photos(form).getAdapter();
        // View type 0 marks the add tile; once three pictures are held, the last item is a picture
        // and this returns false.
        return adapter.getItemViewType(adapter.getItemCount() - 1) == 0;
    }

    private static void fill(Activity form, String title, String content) {
        form.<EditText>findViewById(R.id.et_jianyibiaoti).setText(title);
        form.<EditText>findViewById(R.id.et_jianyineirong).setText(content);
    }

    /** A finger's tap: only a clickable view takes it. */
    private static void tap(View view) {
        // Unlike performClick, a dispatched down and up reach the listener only when the view is
        // clickable, so this also checks that the submit button accepts taps.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        Host.idle();
    }

    private static WoYaoJianYiActivity appForm() {
        // Signs in and opens the form in app mode through the type extra app.
        Host.signIn();
        return Host.launch(WoYaoJianYiActivity.class, new Intent(RuntimeEnvironment.getApplication(), WoYaoJianYiActivity.class).putExtra("type", "app"));
    }

    @Test
    public void appSuggestionWithPicturesIsCheckedSubmittedAndListed() throws IOException {
        // Starts from the suggestion list so the test can later check that the new suggestion
        // appears there.
        MyJianYiActivity list = MyJianYiActivityTest.mySuggestions(Host.signIn());
        list.findViewById(R.id.tv_woyaojianyi).performClick();
        WoYaoJianYiActivity form = (WoYaoJianYiActivity) Host.next();
        // App mode hides the item spinner and item title and shows the app label.
        assertEquals(View.GONE, form.findViewById(R.id.spinner).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_appjianyi).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.ll_zhishibiaoti).getVisibility());
        TextView submit = form.findViewById(R.id.tv_tijiao);
        tap(submit);
        assertEquals("建议标题不能为空", ShadowToast.getTextOfLatestToast());
        fill(form, "希望支持横屏阅读", "");
        tap(submit);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        // Each pick adds one picture while the add tile is still there; after the third the grid
        // holds three pictures and no add tile.
        for (int i = 1; i <= 3; i++) {
            assertTrue(addTileShown(form));
            pick(form, picture("p" + i + ".png"));
        }
        assertEquals(3, photos(form).getAdapter().getItemCount());
        assertFalse(addTileShown(form));
        // Removing the picture at position 1 leaves two pictures plus the add tile, three items in
        // all.
        photos(form).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_chacha).performClick();
        assertEquals(2, photos(form).getAdapter().getItemCount() - 1);
        assertTrue(addTileShown(form));
        // Reset empties both fields and drops every picture, leaving only the add tile.
        form.findViewById(R.id.tv_chongzhi).performClick();
        assertEquals("", Host.text(form.findViewById(R.id.et_jianyibiaoti)) + Host.text(form.findViewById(R.id.et_jianyineirong)));
        assertEquals(1, photos(form).getAdapter().getItemCount());

        fill(form, "希望支持横屏阅读", "平板上横屏时希望正文自动加宽。");
        pick(form, picture("p4.png"));
        tap(submit);
        assertTrue(Host.waitFor(form::isFinishing));
        assertEquals("提交成功，感谢您的建议", ShadowToast.getTextOfLatestToast());
        // Only the one picture picked after the reset reaches the server.
        JsonObject kept = server.lastSuggestion();
        assertEquals(1, kept.getAsJsonArray("pictures").size());

        // Stopping and restarting the list through Instrumentation makes it load again, now with
        // five rows, the new suggestion first and marked as an app suggestion.
        Instrumentation system = new Instrumentation();
        system.callActivityOnStop(list);
        system.callActivityOnRestart(list);
        system.callActivityOnStart(list);
        assertTrue(Host.waitFor(() -> list.<ListView>findViewById(R.id.lv).getCount() == 5));
        assertTrue(Host.text(MyJianYiActivityTest.row(list, 0)).startsWith("希望支持横屏阅读\n"));
        assertTrue(Host.text(MyJianYiActivityTest.row(list, 0)).endsWith("APP建议\n"));
    }

    @Test
    public void sharePopupSuggestsAboutTheItemWithItsCodeFlagAndNameChoice() {
        Host.signIn();
        // A bare item with only its code: the detail screen fills the rest from the server, and
        // the test waits until the title shows.
        ZSBean item = new ZSBean();
        item.setZLCODE("ZS0009");
        ArrayList<ZSBean> items = new ArrayList<>();
        items.add(item);
        XiangQingActivity reading = Host.launch(XiangQingActivity.class, new Intent(RuntimeEnvironment.getApplication(), XiangQingActivity.class)
                .putExtra("data", items).putExtra("zhishi", "zuixin").putExtra("num", 0));
        assertTrue(Host.waitFor(() -> reading.<TextView>findViewById(R.id.tv_title).length() > 0));
        reading.findViewById(R.id.img_fenxiang).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_jianyi).performClick();
        WoYaoJianYiActivity form = (WoYaoJianYiActivity) Host.next();

        // In item mode the form shows the item title and the spinner instead of the app label.
        assertEquals("如何开具数电发票？", Host.text(form.findViewById(R.id.tv_zhishibiaoti)).trim());
        assertEquals(View.VISIBLE, form.findViewById(R.id.spinner).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.tv_appjianyi).getVisibility());
        // Real name is checked by default.
        RadioButton realName = form.findViewById(R.id.rb_shiming);
        assertTrue(realName.isChecked());
        ((RadioGroup) realName.getParent()).getChildAt(1).performClick();
        // With the second radio button chosen, the request carries sfcxlz 1, the item's code and
        // title, and submitType 2.
        fill(form, "建议补充操作截图", "开具步骤配上截图更直观。");
        tap(form.findViewById(R.id.tv_tijiao));
        assertTrue(Host.waitFor(form::isFinishing));
        JsonObject kept = server.lastSuggestion();
        assertEquals("1", kept.get("sfcxlz").getAsString());
        assertEquals("ZS0009", kept.get("zljyglid").getAsString());
        assertEquals("如何开具数电发票？", kept.get("zlzpbm").getAsString());
        assertEquals("2", kept.get("submitType").getAsString());
    }

    @Test
    public void aPickerAnswerBeyondThreePicturesIsCut() throws IOException {
        WoYaoJianYiActivity form = appForm();
        // One picture, then an answer with three more: only two of those fit, so the grid ends
        // with three pictures and no add tile.
        pick(form, picture("a.png"));
        pick(form, picture("b.png"), picture("c.png"), picture("d.png"));
        assertEquals(3, photos(form).getAdapter().getItemCount());
        assertFalse(addTileShown(form));
    }

    @Test
    public void aSecondTapWhileSendingSendsNothingMore() {
        WoYaoJianYiActivity form = appForm();
        fill(form, "希望增加字号设置", "老年用户看不清。");
        synchronized (server) {
            // the server answers only once both taps are in
            tap(form.findViewById(R.id.tv_tijiao));
            tap(form.findViewById(R.id.tv_tijiao));
        }
        assertTrue(Host.waitFor(form::isFinishing));
        // The extra pause gives a second request, had one been sent, time to reach the server
        // before the check.
        Host.pass(500);
        // The last stored suggestion must be JY0005, the one new submission, so the second tap
        // stored nothing after it.
        assertEquals("JY0005", server.lastSuggestion().get("zlcode").getAsString());
    }
}
