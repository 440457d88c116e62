/*
 * Checks that gold held by an unpaid order shows as frozen on the my-gold screen and returns to
 * the balance once the order is cancelled from the coupon orders list, leaving one +10 entry in
 * the gold flow; the screen is opened again after the cancel so that it reloads.
 */
package com.belleren.baoyanghui.ui;

import static com.belleren.baoyanghui.Backend.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The gold balance, the gold held by unpaid orders, and the gold flow. */
@RunWith(RobolectricTestRunner.class)
public class MyGoldActivityTest {

    /** My gold as my center opens it (no extras), loaded. */
    static MyGoldActivity open() {
        // Built with no intent extras and passed through Shopper.loaded, so callers read the
        // balance texts at once with no wait of their own.
        return Shopper.loaded(() -> Robolectric.buildActivity(MyGoldActivity.class).setup().get());
    }

    @Test
    public void goldHeldByAnUnpaidOrderComesBackWhenItIsCancelled() {
        Shopper s = Shopper.login("0.00", 40);
        Map<String, Object> order = s.order(2003, 0, Shopper.daysAgo(1));
        synchronized (s.state) {
            // The order map is shared with the shopper's state, so the edit takes its lock; of the
            // 40 gold, 10 now show as frozen while the total still reads 40.
            order.put("usePoint", 10L);
        }
        MyGoldActivity gold = open();
        assertEquals("40", text(gold.getWindow().getDecorView(), R.id.my_gold_total_txt));
        assertEquals("冻结金币：10个", text(gold.getWindow().getDecorView(), R.id.my_gold_due_txt));

        MyOrdersActivity orders = MyOrdersActivityTest.open(R.id.my_order_coupon_btn, 1);
        MyOrdersActivityTest.row(orders, 0).findViewById(R.id.cancel_order_btn).performClick();
        Backend.await(() -> ShadowToast.showedToast("订单取消成功"));

        gold = open();
        // 40 plus the 10 released by the cancel gives 50, and frozen drops to 0.
        assertEquals("50", text(gold.getWindow().getDecorView(), R.id.my_gold_total_txt));
        assertEquals("冻结金币：0个", text(gold.getWindow().getDecorView(), R.id.my_gold_due_txt));
        ListView list = gold.findViewById(R.id.my_gold_list);
        // Two adapter positions are the refresh header and the footer, so one flow entry remains,
        // and position 1 is that entry.
        assertEquals(1, list.getAdapter().getCount() - 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("+10", text(row, R.id.my_gold_change_txt));
        assertEquals("余额: 50", text(row, R.id.my_gold_amount_txt));
        // at rest the pull-to-refresh header row takes no height: the first row starts at the top
        assertEquals(0, Backend.row(list, 0).getHeight());
        assertEquals(list.getDividerHeight(), Backend.row(list, 1).getTop());
    }
}
