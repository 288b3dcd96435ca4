/*
 * Tests the attachment list reached from an item's detail screen. Each file shows its name and
 * type icon, and a tap downloads it once into the app's external file folder, then opens it
 * through a viewer intent. A name that climbs out of that folder is refused, and a reply that
 * cannot be saved shows a failure toast and keeps no file. files opens the detail for a code, taps
 * the more link and returns the list once its adapter is set; row reads a bound item view by
 * position.
 */
package com.gartezo.sszsk12366;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartezo.sszsk12366.activity.WenJianLieBiaoActivity;
import com.gartezo.sszsk12366.activity.XiangQingActivity;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WenJianLieBiaoActivityTest {
    @Rule
    public final Host.Server server = new Host.Server();

    @Before
    public void setUp() {
        // Every test needs a signed-in user before a detail screen can be opened.
        Host.signIn();
    }

    static WenJianLieBiaoActivity files(String code) {
        XiangQingActivity detail = XiangQingActivityTest.open(null, null, 0, code);
        // The more link is shown only after the detail has loaded, so the test waits for it before
        // tapping.
        assertTrue(Host.waitFor(() -> detail.findViewById(R.id.tv_chakangengduo).getVisibility() == View.VISIBLE));
        detail.findViewById(R.id.tv_chakangengduo).performClick();
        WenJianLieBiaoActivity list = (WenJianLieBiaoActivity) Host.next();
        RecyclerView rv = list.findViewById(R.id.lv);
        assertTrue(Host.waitFor(() -> rv.getAdapter() != null));
        // The pause lets the RecyclerView bind its first rows, which row needs because
        // findViewHolderForAdapterPosition returns null for positions with no bound view.
        Host.pass(100);
        return list;
    }

    static View row(WenJianLieBiaoActivity list, int i) {
        return ((RecyclerView) list.findViewById(R.id.lv)).findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void attachmentsAreListedDownloadedOnceAndOpened() throws Exception {
        WenJianLieBiaoActivity list = files("ZS0018");
        // ZS0018 has a doc and an xls attachment, checked by name and by the resource each icon
        // was created from.
        int[] icons = {R.mipmap.doc, R.mipmap.xls};
        String[] names = {"小微企业税费优惠政策指引.doc", "优惠事项清单.xls"};
        for (int i = 0; i < 2; i++) {
            assertEquals(names[i], ((TextView) row(list, i).findViewById(R.id.tv)).getText().toString());
            assertEquals(icons[i], shadowOf(((ImageView) row(list, i).findViewById(R.id.img)).getDrawable()).getCreatedFromResId());
        }

        row(list, 1).performClick();
        // A dialog shows while the download runs and is gone once the viewer intent has been sent.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Intent[] view = new Intent[1];
        assertTrue(Host.waitFor(() -> (view[0] = shadowOf(list).getNextStartedActivity()) != null));
        File saved = new File(list.getExternalFilesDir("file"), names[1]);
        byte[] bytes = Files.readAllBytes(saved.toPath());
        // The saved file is checked by its first four bytes only.
        assertArrayEquals(new byte[]{(byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0}, Arrays.copyOf(bytes, 4));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        assertEquals("application/vnd.ms-excel", view[0].getType());
        // The file is handed over through the app's FileProvider authority, with the spreadsheet
        // MIME type.
        assertEquals("com.gartezo.sszsk12366.fileprovider", view[0].getData().getAuthority());

        // Overwriting the saved file with three bytes and tapping again shows the cached copy is
        // reused: the same URI opens at once, and a second later the file still holds three bytes,
        // so nothing was downloaded.
        Files.write(saved.toPath(), new byte[]{1, 2, 3});
        row(list, 1).performClick();
        assertEquals(view[0].getData(), shadowOf(list).getNextStartedActivity().getData());
        Host.pass(1000);
        assertEquals(3, saved.length());
    }

    @Test
    public void aFileNameLeadingOutOfTheFilesFolderIsRefused() {
        // Adds an attachment whose name starts with ../ to ZS0002; saved under the file folder it
        // would land in that folder's parent, and the test checks that nothing lands there.
        server.item("ZS0002").getAsJsonArray("attachments").add(JsonParser.parseString("{fileid:'F0001',filename:'../逃逸.pdf',filelx:'pdf'}"));
        WenJianLieBiaoActivity list = files("ZS0002");
        row(list, 0).performClick();
        Host.pass(1000);
        assertNull(shadowOf(list).getNextStartedActivity());
        assertFalse(new File(list.getExternalFilesDir("file").getParentFile(), "逃逸.pdf").exists());
        // No dialog may be left showing after the refusal.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /** A download reply without the file or with no bytes in it opens nothing and leaves nothing to open later. */
    @Test
    public void aDownloadThatCannotBeSavedOpensAndKeepsNothing() {
        WenJianLieBiaoActivity list = files("ZS0018");
        File saved = new File(list.getExternalFilesDir("file"), "优惠事项清单.xls");
        // Two replies with code 1 but no file: one without data and one with an empty data object.
        // Each must end with the failure toast, no viewer and no saved file.
        for (String reply : new String[]{"{code:'1',msg:''}", "{code:'1',msg:'',data:{}}"}) {
            server.on("URL_DOWN_WENJIANXIAZAI", req -> req.json(JsonParser.parseString(reply)));
            row(list, 1).performClick();
            assertTrue(Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
            assertEquals("文件保存失败", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(list).getNextStartedActivity());
            assertFalse(saved.exists());
        }
    }
}
