/*
 * Tests the service cashier on an order that Booking.confirm creates, with a 72.00 cost and a
 * 500.00 customer balance. The first test pays by balance after a refused password and checks the
 * order status and customerCash on the server. The second lowers the balance before reopening the
 * cashier, so the balance covers only part of the cost and WeChat is offered for the rest.
 */
package com.belleren.baoyanghui.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The service cashier: pay from the balance with the password. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmServiceOrdersActivityTest {

    @Test
    public void wrongPasswordIsRefusedThenTheBalancePays() {
        ConfirmServiceOrdersActivity confirm = Booking.confirm();
        String orderId = confirm.getIntent().getStringExtra("orderId");
        assertEquals("￥72.0", Backend.text(confirm, R.id.confirm_order_cost_txt));
        assertEquals("账户余额支付（账户余额：500.00元）", Backend.text(confirm, R.id.confirm_order_pay_account));

        // A wrong password must leave the order unpaid (status "0") and the cash untouched.
        Booking.pay(confirm, "000000", "支付密码错误");
        assertEquals("0", String.valueOf(Backend.order(orderId).get("orderStatus")));
        assertEquals("500.00", Backend.customer("customerCash"));

        Booking.pay(confirm, Backend.NEW_PASSWORD, "付款成功");
        Intent orders = shadowOf(confirm).getNextStartedActivity();
        assertEquals(MyOrdersActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("1", String.valueOf(Backend.order(orderId).get("orderStatus")));
        // 500.00 − 72.00 = 428.00.
        assertEquals("428.00", Backend.customer("customerCash"));
    }

    @Test
    public void aShortBalanceOffersWeChatWhichLeavesTheOrderUnpaid() {
        Intent opened = Booking.confirm().getIntent();
        String orderId = opened.getStringExtra("orderId");
        // The balance is changed after the booking but before the cashier is rebuilt from the same
        // intent, so the new screen reads the lowered balance.
        Backend.setCustomer("customerCash", "10.00"); // spent meanwhile
        ConfirmServiceOrdersActivity cashier = Robolectric.buildActivity(ConfirmServiceOrdersActivity.class, opened).setup().get();
        Backend.await(() -> cashier.findViewById(R.id.pay_weixin_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cashier.findViewById(R.id.pay_account_layout).getVisibility());
        assertEquals("-￥10.00", Backend.text(cashier, R.id.no_freeze_balance_txt));
        assertEquals("￥62.00", Backend.text(cashier, R.id.confirm_order_cost_txt)); // the rest of 72.00

        cashier.findViewById(R.id.confirm_orders_btn).performClick();
        // The WeChat screen shows up on the application's started queue, not on the cashier's, so
        // that queue is the one awaited and read.
        Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent wechat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), wechat.getComponent().getClassName());
        assertEquals("service", Constant.PayContent);
        assertEquals("0", String.valueOf(Backend.order(orderId).get("orderStatus")));
        // Starting WeChat changes neither the order nor the 10.00 balance.
        assertEquals("10.00", Backend.customer("customerCash"));
    }
}
