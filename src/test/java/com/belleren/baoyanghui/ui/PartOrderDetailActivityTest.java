/*
 * Walks parts orders through their detail screen. An unpaid order is sent to the cashier or
 * cancelled, which returns its stock; a shipped order is received, commented, bought again, and
 * its store opened. Orders are placed through Parts as the app's screens place them, then changed
 * or read directly in the server state. open hands the detail the order row from the parts order
 * list and waits for its price to load, and status reads the order's status number from the
 * server.
 */
package com.belleren.baoyanghui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.view.View;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** A parts order: pay, cancel, confirm receipt, comment, buy again, open the store. */
@RunWith(RobolectricTestRunner.class)
public class PartOrderDetailActivityTest {

    /** The parts order list opens a row's detail with the row, its position and the order type. */
    private static PartOrderDetailActivity open(String orderId) {
        Intent intent = new Intent().putExtra("ordersInfo", Parts.ordersInfo(orderId))
                .putExtra("position", 0).putExtra("orderType", 4);
        PartOrderDetailActivity detail = Robolectric.buildActivity(PartOrderDetailActivity.class, intent).setup().get();
        Backend.await(() -> Backend.text(detail, R.id.order_fact_price).length() > 0);
        return detail;
    }

    private static long status(String orderId) {
        // The stored status may be any Number type, so it is widened to long before comparing.
        return ((Number) Backend.order(orderId).get("orderStatus")).longValue();
    }

    @Test
    public void unpaidOrderPaysOrCancelsAndTheStockComesBack() {
        Backend.newCustomer();
        Parts.addAddress("王五", "3", "321", "32101", "中山路1号");
        long stock = Parts.stock("209");
        String orderId = Parts.placeOrder("209", 2);
        // Placing the order takes its two pieces out of stock at once.
        assertEquals(stock - 2, Parts.stock("209"));

        PartOrderDetailActivity detail = open(orderId);
        assertEquals("待付款", Backend.text(detail, R.id.order_status_value));
        assertEquals("444.00元", Backend.text(detail, R.id.order_fact_price)); // 2 x 218.00 + 8.00 express
        assertEquals("王五", Backend.text(detail, R.id.dispatch_name));

        detail.findViewById(R.id.order_rebuy_btn).performClick(); // 付款
        Intent cashier = Backend.started(detail, ConfirmPartActivity.class);
        assertEquals(orderId, cashier.getStringExtra("orderIds"));
        // No points are used, so the cashier gets a gold amount of 0.
        assertEquals(0.0, Double.parseDouble(cashier.getStringExtra("gold")), 0.001);

        detail.findViewById(R.id.order_comment_btn).performClick(); // 取消订单
        Backend.awaitToast("订单取消成功");
        assertTrue(detail.isFinishing());
        // Cancelling sets status 9 and returns the two pieces to stock.
        assertEquals(9L, status(orderId));
        assertEquals(stock, Parts.stock("209"));
    }

    @Test
    public void shippedOrderIsReceivedThenCommentedAndBoughtAgain() {
        Backend.newCustomer();
        Parts.addAddress("王五", "3", "321", "32101", "中山路1号");
        String orderId = Parts.placeOrder("204", 2);
        // paid, and the merchant ships it
        Map<String, Object> order = Backend.order(orderId);
        // The order map belongs to the server state, so it is changed under the state's lock, as
        // Parts does.
        synchronized (Backend.start().state()) {
            order.put("orderStatus", 8L);
            order.put("expressCom", "顺丰速运");
            order.put("expressNo", "SF0001");
        }

        PartOrderDetailActivity shipped = open(orderId);
        assertEquals("已发货", Backend.text(shipped, R.id.order_status_value));
        assertEquals("SF0001", Backend.text(shipped, R.id.order_numb));
        shipped.findViewById(R.id.order_rebuy_btn).performClick(); // 确认收货
        Backend.awaitToast("确认成功");
        // Confirming receipt moves the status from 8, shown as shipped, to 2.
        assertEquals(2L, status(orderId));

        // The detail is built from the order list's row, so a fresh one is opened to see the new
        // status.
        PartOrderDetailActivity done = open(orderId);
        assertEquals("已完成", Backend.text(done, R.id.order_status_value));
        done.findViewById(R.id.order_comment_btn).performClick(); // 评价
        CommentPartActivity comment = Backend.next(done, CommentPartActivity.class);
        ListView items = comment.findViewById(R.id.comment_part_item_layout);
        Backend.await(() -> items.getAdapter() != null);
        View row = items.getAdapter().getView(0, null, items);
        // The fourth star gives a score of 4, checked below as 4.0.
        row.findViewById(R.id.part_comment_comment_star4).performClick();
        ((EditText) row.findViewById(R.id.comment_txt)).setText("送货很快");
        comment.findViewById(R.id.top_edit_btn).performClick();
        Backend.awaitToast("评论成功");
        assertTrue(comment.isFinishing());
        // The order is flagged as commented, and the comment is stored with its score and goods
        // price.
        assertEquals(1L, ((Number) Backend.order(orderId).get("commentFlg")).longValue());
        synchronized (Backend.start().state()) {
            Map<String, Object> posted = Backend.start().state().find("partComments", "content", "送货很快");
            assertEquals(4.0, ((Number) posted.get("score")).doubleValue(), 0.001);
            assertEquals("204", String.valueOf(posted.get("goodsPriceId")));
        }

        done.findViewById(R.id.order_rebuy_btn).performClick(); // 再次购买: the parts land in the cart the app shows
        // The cart is started asynchronously, so the test waits until it is queued before taking
        // it.
        Backend.await(() -> org.robolectric.Shadows.shadowOf(done).peekNextStartedActivity() != null);
        PartCartActivity cart = Backend.next(done, PartCartActivity.class);
        // The cart title shows the two pieces bought again.
        Backend.await(() -> Backend.text(cart, R.id.title1_txt).equals("购物车(2)"));

        done.findViewById(R.id.store_layout).performClick();
        // The store opens with the order's merchant place id.
        assertEquals("2", Backend.started(done, StoreDetailActivity.class).getStringExtra("merchantPlaceId"));
    }
}
