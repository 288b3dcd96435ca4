/*
 * Tests the suggestion detail screen. JianYiXiangQingActivity is launched with the intent a row of
 * the demo user's suggestion list would start, and the test checks its texts and its reply block.
 * For a row with a picture, the thumbnail opens a full-size view and a tap closes it. A row with
 * no reply and no picture hides both of those blocks.
 */
package com.gartezo.sszsk12366;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.gartezo.sszsk12366.activity.JianYiXiangQingActivity;
import com.gartezo.sszsk12366.activity.MyJianYiActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JianYiXiangQingActivityTest {
    @Rule
    public final Host.Server server = new Host.Server();

    private static JianYiXiangQingActivity open(MyJianYiActivity list, int position) {
        // MyJianYiActivityTest.tap gives the intent for the row at this position, and the test
        // launches it itself.
        JianYiXiangQingActivity detail = Host.launch(JianYiXiangQingActivity.class, MyJianYiActivityTest.tap(list, position));
        // The title gets its text only once the detail reply has been applied, so a non-empty
        // title means the screen is filled.
        assertTrue(Host.waitFor(() -> detail.<TextView>findViewById(R.id.tv_biaoti).length() > 0));
        return detail;
    }

    /** The picture has arrived (Volley's image loader hands replies on after a short delay). */
    private static boolean shown(NetworkImageView view) {
        // Moves simulated time forward 50 ms on each poll, so repeated calls from waitFor let the
        // delayed image reply through.
        Host.pass(50);
        return view.getDrawable() != null;
    }

    @Test
    public void tappingARowShowsTheSuggestionItsPictureAndTheReply() {
        MyJianYiActivity list = MyJianYiActivityTest.mySuggestions(Host.signIn());
        JianYiXiangQingActivity detail = open(list, 2);
        String text = Host.text(detail.getWindow().getDecorView());
        for (String shown : new String[]{"建议补充数电发票红冲的操作说明", "知识内容建议", "如何开具数电发票？", "2024-05-06 10:12:00",
                "现有解答只讲了开具，建议补充开具红字发票的步骤。", "已采纳", "纳税服务科", "感谢您的建议，红字发票开具步骤已补充到该条解答中。"})
            assertTrue(shown, text.contains(shown));
        NetworkImageView small = detail.findViewById(R.id.img_tu1), big = detail.findViewById(R.id.img_tu_da1);
        assertEquals(View.VISIBLE, small.getVisibility());
        // This suggestion has one picture, so the second thumbnail slot stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.img_tu2).getVisibility());
        assertTrue(Host.waitFor(() -> shown(small)));
        // Tapping the thumbnail shows the large view, and tapping the large view hides it again.
        small.performClick();
        assertEquals(View.VISIBLE, big.getVisibility());
        assertTrue(Host.waitFor(() -> shown(big)));
        big.performClick();
        assertEquals(View.GONE, big.getVisibility());

        detail = open(list, 0);
        text = Host.text(detail.getWindow().getDecorView());
        // Checks the order of the pieces: the title, then the category label and its value, then
        // the date label.
        assertTrue(text.contains("希望增加夜间阅读模式\n建议类别\nAPP建议\n提交日期"));
        assertTrue(text.contains("未处理"));
        // The first row has no reply, so the whole reply block is gone.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_huifu).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.img_tu1).getVisibility());
    }
}
