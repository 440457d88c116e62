/*
 * Tests the store service order screen that Booking.submit() opens: its items, the discount code,
 * paying part of the price with gold, the choice of offline payment, and placing the order.
 * reprice records the total, runs one action and waits until the total has changed, so each gold
 * step is seen by the screen before the next. Placing an order is checked by the screen started
 * next, the amounts it carries, the customer's gold left in the backend and, for an ended session,
 * that no order exists.
 */
package com.belleren.baoyanghui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A store's service order: items, discount code, gold, place it. */
@RunWith(RobolectricTestRunner.class)
public class SubmitServiceOrdersActivityTest {

    /**
     * An action that leaves the total unchanged keeps the wait's condition false, so it suits only
     * actions that must reprice.
     */
    private static void reprice(SubmitServiceOrdersActivity submit, Runnable action) {
        String before = Backend.text(submit, R.id.submit_orders_coupon_allprice);
        action.run();
        Backend.await(() -> !before.equals(Backend.text(submit, R.id.submit_orders_coupon_allprice)));
    }

    @Test
    public void codeAndGoldLowerTheTotalAndTheOrderIsPlaced() {
        SubmitServiceOrdersActivity submit = Booking.submit();
        assertEquals("宝养汇玄武旗舰店", Backend.text(submit, R.id.order_reserve_service_carshop));
        assertEquals("苏A12345", Backend.text(submit, R.id.order_reserve_service_carnum));
        assertEquals(2, ((LinearLayout) submit.findViewById(R.id.service_order_item_layout)).getChildCount());
        // 9.0折 means the code takes 10% off, that is 90% of the price.
        assertEquals("使用优惠码（本店可享受9.0折）", Backend.text(submit, R.id.submit_orders_user_coupon_title));

        TextView code = submit.findViewById(R.id.submit_orders_user_coupon_value);
        code.setText("ABCDEF");
        // An unknown code is rejected with a toast and the total is left as it was.
        Backend.awaitToast("优惠码无效");
        code.setText("BYH001"); // (60 + 20) x 90%, whatever the service time's own discount
        // The code's 90% of the 60 + 20 items gives 80 x 0.9 = 72.0.
        Backend.await(() -> "72.0".equals(Backend.text(submit, R.id.submit_orders_coupon_allprice)));

        // Gold has to be switched on with this button before the add button changes anything.
        submit.findViewById(R.id.submit_orders_usegold_btn).performClick();
        for (int i = 0; i < 5; i++) {
            // Each click is awaited through reprice, so the five steps cannot merge into fewer
            // repricings.
            reprice(submit, () -> submit.findViewById(R.id.submit_orders_add_goldnum).performClick());
        }
        // Five clicks, one coin each, give 5.
        assertEquals("5", Backend.text(submit, R.id.submit_orders_goldnum_txt));
        assertEquals("71.3", Backend.text(submit, R.id.submit_orders_coupon_allprice)); // 5 gold x 0.14
        assertEquals("（您共有50金币，本单可使用58金币）", Backend.text(submit, R.id.submit_orders_allgoldnum_txt));

        submit.findViewById(R.id.submit_orders).performClick();
        Backend.await(() -> shadowOf(submit).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(submit).getNextStartedActivity();
        assertEquals(ConfirmServiceOrdersActivity.class.getName(), confirm.getComponent().getClassName());
        // payAmount is the total after the code and the gold, 72.0 - 0.7 = 71.3.
        assertEquals(71.3, confirm.getDoubleExtra("payAmount", 0), 0.001);
        // discountAmount is what the code took off: 80 - 72 = 8.0.
        assertEquals(8.0, confirm.getDoubleExtra("discountAmount", 0), 0.001);
        assertEquals(0.7, confirm.getDoubleExtra("goldDedutionAmount", 0), 0.001);
        assertTrue(confirm.getStringExtra("orderId").length() > 0);
        // The 5 coins are taken when the order is placed: 50 - 5 = 45.
        assertEquals("45", Backend.customer("customerGold"));
    }

    @Test
    public void anOfflineOrderTakesNoGoldAndGoesToMyOrders() {
        SubmitServiceOrdersActivity submit = Booking.submit();
        submit.findViewById(R.id.order_pay_type_layout).performClick();
        // Item 1 of the payment dialog is offline payment.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The gold label changes only after the choice is applied, so it is awaited before the
        // assertions.
        Backend.await(() -> Backend.text(submit, R.id.submit_orders_allgoldnum_txt).startsWith("线下"));
        assertEquals("线下支付", Backend.text(submit, R.id.order_pay_type_txt));
        assertEquals("线下支付订单，不能使用金币抵扣", Backend.text(submit, R.id.submit_orders_allgoldnum_txt));
        // Offline orders cannot take gold, so the add button is disabled.
        assertEquals(false, submit.findViewById(R.id.submit_orders_add_goldnum).isEnabled());

        submit.findViewById(R.id.submit_orders).performClick();
        Backend.await(() -> shadowOf(submit).peekNextStartedActivity() != null);
        Intent orders = shadowOf(submit).getNextStartedActivity();
        assertEquals(MyOrdersActivity.class.getName(), orders.getComponent().getClassName());
        // An offline order skips the cashier and opens My Orders on the car service category.
        assertEquals(MyOrdersActivity.CAR_SERVER_ORDERS, orders.getIntExtra("order_category", 0));
        // No gold was spent, so the customer keeps all 50.
        assertEquals("50", Backend.customer("customerGold"));
    }

    @Test
    public void anEndedSessionAsksToLogInAgain() {
        SubmitServiceOrdersActivity submit = Booking.submit();
        // The session is ended after the screen has loaded, so only the placing of the order meets
        // it.
        Backend.endSession();
        submit.findViewById(R.id.submit_orders).performClick();
        Backend.await(() -> shadowOf(submit).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(submit).getNextStartedActivity().getComponent().getClassName());
        // The refused order is not recorded.
        assertEquals(0, Booking.orders().size());
    }
}
