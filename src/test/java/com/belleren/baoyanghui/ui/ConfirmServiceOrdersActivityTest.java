package com.belleren.baoyanghui.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** B7: the service cashier: pay from the balance with the password. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmServiceOrdersActivityTest {

    @Test
    public void wrongPasswordIsRefusedThenTheBalancePays() {
        ConfirmServiceOrdersActivity confirm = Booking.confirm();
        String orderId = confirm.getIntent().getStringExtra("orderId");
        assertEquals("￥72.0", Booking.text(confirm, R.id.confirm_order_cost_txt));
        assertEquals("账户余额支付（账户余额：500.00元）", Booking.text(confirm, R.id.confirm_order_pay_account));

        Booking.pay(confirm, "000000");
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("0", String.valueOf(Booking.order(orderId).get("orderStatus")));
        assertEquals("500.00", Booking.customer("customerCash"));

        Booking.pay(confirm, Booking.PASSWORD);
        assertEquals("付款成功", ShadowToast.getTextOfLatestToast());
        Intent orders = shadowOf(confirm).getNextStartedActivity();
        assertEquals(MyOrdersActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("1", String.valueOf(Booking.order(orderId).get("orderStatus")));
        assertEquals("428.00", Booking.customer("customerCash"));
    }
}
