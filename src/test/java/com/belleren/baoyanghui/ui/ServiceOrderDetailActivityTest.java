/*
 * Tests a service order's detail screen in each state: unpaid orders are paid or cancelled, and
 * finished orders are rated once or booked again. Orders are made through the Booking helpers, and
 * the test reads or sets their server-side rows by orderId through Backend. The detail's two
 * bottom buttons change their role with the order status. For an unpaid order they are pay and
 * cancel; for a finished order they are book again and comment. The tests check each role,
 * including a tap made before the detail has loaded.
 */
package com.belleren.baoyanghui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.State;

/** A service order: pay, cancel, comment once, buy again. */
@RunWith(RobolectricTestRunner.class)
public class ServiceOrderDetailActivityTest {

    @Test
    public void anUnpaidOrderIsPaidFromItsDetail() {
        // The order made at the confirm step is still unpaid; its id lets the test read the server
        // row afterwards.
        String orderId = Booking.confirm().getIntent().getStringExtra("orderId");
        ServiceOrderDetailActivity detail = Booking.detail();
        assertEquals("待付款", Backend.text(detail, R.id.order_status_value));
        assertEquals("72.00元", Backend.text(detail, R.id.order_fact_price));
        // The order holds two service items, and each is drawn as one child of this layout.
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.service_item_layout)).getChildCount());

        // On an unpaid order this button pays, opening the cashier screen for the same order.
        detail.findViewById(R.id.order_rebuy_btn).performClick();
        ConfirmServiceOrdersActivity cashier = Backend.next(detail, ConfirmServiceOrdersActivity.class);
        Backend.await(() -> cashier.findViewById(R.id.pay_account_layout).getVisibility() == View.VISIBLE);
        assertEquals("￥72.0", Backend.text(cashier, R.id.confirm_order_cost_txt));
        Booking.pay(cashier, Backend.NEW_PASSWORD, "付款成功");
        // Status 1 on the server means the payment went through.
        assertEquals("1", String.valueOf(Backend.order(orderId).get("orderStatus")));
        // The amount paid is taken from the customer's cash balance.
        assertEquals("428.00", Backend.customer("customerCash"));
    }

    @Test
    public void payBeforeTheDetailHasComeDoesNothing() {
        Booking.confirm();
        MyOrdersActivity orders = Booking.tapFirstServiceOrder();
        State st = Backend.state();
        // Holding the server state's lock stalls its answer, so the detail screen is still empty
        // when pay is tapped.
        synchronized (st) { // the server answers the detail only after the tap
            ServiceOrderDetailActivity detail = Backend.next(orders, ServiceOrderDetailActivity.class);
            assertEquals("付款", Backend.text(detail, R.id.order_rebuy_btn));
            detail.findViewById(R.id.order_rebuy_btn).performClick();
            // Without the loaded detail, pay must not open the cashier.
            assertNull(shadowOf(detail).getNextStartedActivity());
        }
    }

    @Test
    public void anUnpaidOrderIsCancelled() {
        String orderId = Booking.confirm().getIntent().getStringExtra("orderId");
        ServiceOrderDetailActivity detail = Booking.detail();
        // On an unpaid order the comment button cancels instead.
        assertEquals("取消订单", Backend.text(detail, R.id.order_comment_btn));
        detail.findViewById(R.id.order_comment_btn).performClick();
        Backend.await(detail::isFinishing);
        Backend.awaitToast("订单取消成功");
        // Cancelling sets the server's order status to 9.
        assertEquals("9", String.valueOf(Backend.order(orderId).get("orderStatus")));
    }

    @Test
    public void aFinishedOrderIsRatedOnceAndBoughtAgain() {
        String orderId = Booking.paid();
        Backend.setOrder(orderId, "orderStatus", 2L); // the store has done the service
        ServiceOrderDetailActivity detail = Booking.detail();
        assertEquals("已完成", Backend.text(detail, R.id.order_status_value));

        // On a finished order this button books again and restarts booking at step 1 with the old
        // order attached.
        detail.findViewById(R.id.order_rebuy_btn).performClick();
        Intent again = shadowOf(detail).getNextStartedActivity();
        assertEquals(ServiceCarInfoActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("all", again.getStringExtra("service"));
        assertTrue(again.hasExtra("ordersInfo"));

        detail.findViewById(R.id.order_comment_btn).performClick();
        Intent rate = shadowOf(detail).getNextStartedActivity();
        CommentCarServerActivity comment = Robolectric.buildActivity(CommentCarServerActivity.class, rate).setup().get();
        comment.findViewById(R.id.comment_subbmit_btn).performClick();
        // All four ratings must be given before submitting.
        assertEquals("请对所有评论项进行评分", ShadowToast.getTextOfLatestToast());
        // Each id is one star of one rating row, so these taps give 5, 4, 4 and 5.
        for (int id : new int[] {R.id.attitude_comment_star5, R.id.response_comment_star4,
                R.id.quality_comment_star4, R.id.condition_comment_star5}) {
            comment.findViewById(id).performClick();
        }
        comment.findViewById(R.id.comment_subbmit_btn).performClick();
        Backend.await(comment::isFinishing);
        Backend.awaitToast("评论成功");
        // commentFlg 1 marks the order as rated on the server.
        assertEquals("1", String.valueOf(Backend.order(orderId).get("commentFlg")));

        // A second comment screen is built from the same intent to rate the same order again.
        CommentCarServerActivity twice = Robolectric.buildActivity(CommentCarServerActivity.class, rate).setup().get();
        for (int id : new int[] {R.id.attitude_comment_star3, R.id.response_comment_star3,
                R.id.quality_comment_star3, R.id.condition_comment_star3}) {
            twice.findViewById(id).performClick();
        }
        twice.findViewById(R.id.comment_subbmit_btn).performClick();
        // The server refuses a second rating, and a freshly loaded detail hides the comment
        // button.
        Backend.await(() -> ShadowToast.showedToast("该订单已评价"));
        assertEquals(View.GONE, Booking.detail().findViewById(R.id.order_comment_btn).getVisibility());
    }
}
