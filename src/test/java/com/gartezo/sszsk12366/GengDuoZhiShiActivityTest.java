/*
 * Opens the related-items list from the detail of ZS0001 and checks paging and opening a row. The
 * first page holds 10 rows, and scrolling to the end loads the last 2 for 12 in all, after which
 * no further load starts. Tapping the last row closes the list and opens that item's detail with
 * the extra "zhishi" set to "zuixin".
 */
package com.gartezo.sszsk12366;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartezo.sszsk12366.activity.GengDuoZhiShiActivity;
import com.gartezo.sszsk12366.activity.XiangQingActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GengDuoZhiShiActivityTest {
    @Rule
    public final Host.Server server = new Host.Server();

    @Before
    public void setUp() {
        Host.signIn();
    }

    @Test
    public void relatedItemsArePagedAndARowOpensItsDetail() {
        XiangQingActivity detail = XiangQingActivityTest.open(null, null, 0, "ZS0001");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_gengduozhishi).getVisibility());
        detail.findViewById(R.id.tv_gengduozhishi).performClick();

        GengDuoZhiShiActivity more = (GengDuoZhiShiActivity) Host.next();
        RecyclerView rv = more.findViewById(R.id.rv);
        // The first page holds exactly 10 rows.
        assertTrue(Host.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10));
        Host.pass(100);
        // Waits first so the rows are laid out and position 0 has a view holder.
        assertEquals("关于增值税发票管理若干事项的公告", "" + ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title)).getText());
        // A scroll far past the end reaches the bottom and triggers the next page.
        rv.scrollBy(0, 100000);
        assertTrue(Host.waitFor(() -> rv.getAdapter().getItemCount() == 12));
        // autoLoadMore returning false shows that no further load starts after the 12 rows.
        assertFalse(((RefreshLayout) more.findViewById(R.id.refreshLayout)).autoLoadMore());

        Host.pass(100);
        // Brings the last row on screen so findViewHolderForAdapterPosition(11) is not null.
        rv.scrollToPosition(11);
        Host.pass(100);
        rv.findViewHolderForAdapterPosition(11).itemView.performClick();
        assertTrue(more.isFinishing());
        XiangQingActivity related = (XiangQingActivity) Host.next();
        assertEquals("zuixin", related.getIntent().getStringExtra("zhishi"));
        XiangQingActivityTest.waitTitle(related, "企业所得税月（季）度预缴纳税申报表（A类）");
    }
}
