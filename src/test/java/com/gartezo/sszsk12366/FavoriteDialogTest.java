/*
 * Exercises the favourites dialog opened from the detail screen of item ZS0001, for a signed-in
 * user, against the test server. One test moves the item into another folder. The others add a
 * folder, which needs a name, rename one in edit mode, and delete ticked folders in edit mode.
 * Each change is checked by reopening the dialog, which reloads the folders, and delete is also
 * checked against the server's stored favourites. openFolders waits for both the folder list and
 * the tick marking the item's current folder.
 */
package com.gartezo.sszsk12366;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartezo.sszsk12366.activity.XiangQingActivity;
import com.gartezo.sszsk12366.dialog.AddCategoryDialog;
import com.gartezo.sszsk12366.dialog.EditCategoryDialog;
import com.gartezo.sszsk12366.dialog.FavoriteDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FavoriteDialogTest {
    @Rule
    public final Host.Server server = new Host.Server();
    /**
     * A fresh detail screen for each test, launched by openDetail.
     */
    private XiangQingActivity detail;

    @Before
    public void openDetail() {
        Host.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XiangQingActivity.class);
        intent.putExtra("type", "1");
        intent.putExtra("code", "ZS0001");
        detail = Host.launch(XiangQingActivity.class, intent);
        // The detail loads asynchronously, and the favourite button is used only after its title
        // has arrived.
        assertTrue(Host.waitFor(() -> Host.text(detail.findViewById(R.id.tv_title)).contains("小规模纳税人")));
    }

    /** Taps tv_shouchang and gives the folder rows once the folders and the tick have arrived. */
    private LinearLayout openFolders(int folders) {
        detail.findViewById(R.id.tv_shouchang).performClick();
        // Tapping tv_shouchang shows the dialog, so the latest dialog is the one just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FavoriteDialog);
        LinearLayout rows = dialog.findViewById(R.id.ll_list);
        // Waits for both loads: the row count must match, and ticked >= 0 means some row already
        // shows its tick.
        assertTrue(Host.waitFor(() -> rows.getChildCount() == folders && ticked(rows) >= 0));
        return rows;
    }

    /**
     * Returns the index of the first row whose img_duigou has a drawable, or -1 if no row is
     * ticked.
     */
    private static int ticked(LinearLayout rows) {
        for (int i = 0; i < rows.getChildCount(); i++)
            if (((ImageView) rows.getChildAt(i).findViewById(R.id.img_duigou)).getDrawable() != null) return i;
        return -1;
    }

    private static String name(LinearLayout rows, int i) {
        return ((TextView) rows.getChildAt(i).findViewById(R.id.tv)).getText().toString();
    }

    private static String toast() {
        // Returns null when no toast was shown; otherwise the toast text as a String, so it can be
        // compared with equals.
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    @Test
    public void tappingAFolderMovesTheItemThereSoItIsInOneFolderOnly() {
        LinearLayout rows = openFolders(3);
        // The item starts out in the first folder, row 0.
        assertEquals(0, ticked(rows));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping the third row, "个人所得税", files the item there and closes the dialog.
        rows.getChildAt(2).performClick();
        assertTrue(Host.waitFor(() -> !dialog.isShowing()));
        assertEquals("已收藏到“个人所得税”", toast());

        // Reopening reloads from the server, so the tick on row 2 alone shows that the move stuck;
        // rows 0 and 1 lose theirs.
        rows = openFolders(3);
        assertEquals(2, ticked(rows));
        for (int i = 0; i < 2; i++)
            assertNull(((ImageView) rows.getChildAt(i).findViewById(R.id.img_duigou)).getDrawable());
    }

    @Test
    public void newFolderNeedsANameAndThenShowsInTheList() {
        openFolders(3);
        FavoriteDialog favorites = (FavoriteDialog) ShadowDialog.getLatestDialog();
        favorites.findViewById(R.id.tv_you).performClick();
        // The add dialog replaces the favourites dialog rather than stacking on it.
        assertFalse(favorites.isShowing());
        Dialog add = ShadowDialog.getLatestDialog();
        assertTrue(add instanceof AddCategoryDialog);

        add.findViewById(R.id.tv_queding).performClick();
        // With an empty name, the add dialog is still showing 500 ms after the tap, so nothing was
        // sent.
        Host.pass(500);
        assertTrue(add.isShowing());
        ((EditText) add.findViewById(R.id.et)).setText("发票");
        add.findViewById(R.id.tv_queding).performClick();
        assertTrue(Host.waitFor(() -> !add.isShowing()));
        assertEquals("添加成功", toast());

        // The new folder is added after the three existing ones, at index 3.
        assertEquals("发票", name(openFolders(4), 3));
    }

    @Test
    public void renameInEditModeSelectsTheNameAndNeedsANewOne() {
        LinearLayout rows = openFolders(3);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_zuo).performClick();
        // In edit mode the first folder has no rename icon, so only rows 1 and up can be renamed.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.img_xiugai).getVisibility());
        rows.getChildAt(1).findViewById(R.id.img_xiugai).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertTrue(edit instanceof EditCategoryDialog);
        EditText et = edit.findViewById(R.id.et);
        // Lets the posted text and selection settle before they are read.
        Host.idle();
        assertEquals("增值税", et.getText().toString());
        // The current name is fully selected: "增值税" has three characters, so the selection runs
        // from 0 to 3.
        assertEquals(0, et.getSelectionStart());
        assertEquals(3, et.getSelectionEnd());

        et.setText("");
        edit.findViewById(R.id.tv_queding).performClick();
        assertEquals("目录名称不能为空", toast());
        et.setText("增值税政策");
        edit.findViewById(R.id.tv_queding).performClick();
        assertTrue(Host.waitFor(() -> !edit.isShowing()));
        assertEquals("修改成功", toast());

        // The renamed folder keeps its place as row 1, and the count stays 3.
        assertEquals("增值税政策", name(openFolders(3), 1));
    }

    /** The fixed first folder has no tick box; the ticked ones go with their items, sent as a comma-ended list. */
    @Test
    public void deleteInEditModeRemovesTheTickedFoldersWithTheirItems() {
        LinearLayout rows = openFolders(3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_zuo).performClick();
        assertEquals("删除", Host.text(dialog.findViewById(R.id.tv_you)).trim());
        // The first folder hides its unselected mark in edit mode, so it cannot be ticked for
        // deletion.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.img_meixuan).getVisibility());
        rows.getChildAt(1).performClick();
        rows.getChildAt(2).performClick();
        // In edit mode, tapping a row marks it for deletion instead of moving the item.
        assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.img_xuan).getVisibility());
        dialog.findViewById(R.id.tv_you).performClick();
        assertTrue(Host.waitFor(() -> !dialog.isShowing()));
        assertEquals("删除成功", toast());

        // Only the default folder remains; with nothing else to edit, the edit button tv_zuo is
        // hidden.
        rows = openFolders(1);
        assertEquals("默认收藏夹", name(rows, 0));
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_zuo).getVisibility());
        // ZS0001 sat in the first folder, which cannot be deleted, so it is user 10001's only
        // favourite left after the other folders and their items go.
        assertEquals(Arrays.asList("ZS0001"), server.favourites("10001"));
    }
}
