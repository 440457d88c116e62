/*
 * Tests the service order that also carries a part shop's parts and freight, as
 * Booking.partSubmit() opens it. The first test applies a discount code, checks the split into
 * discounted price and freight, then pays the whole by balance at the parts cashier. The second
 * lowers the balance after the order is placed, so the cashier shows what the balance covers and
 * what is left to pay.
 */
package com.belleren.baoyanghui.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A service order with a part shop's parts and freight, paid at its cashier. */
@RunWith(RobolectricTestRunner.class)
public class SubmitServicePartOrdersActivityTest {

    @Test
    public void partsAndFreightArePlacedAndPaid() {
        SubmitServicePartOrdersActivity submit = Booking.partSubmit();
        LinearLayout rows = submit.findViewById(R.id.service_order_item_layout);
        assertEquals(2, rows.getChildCount()); // the oil change and the oil
        assertEquals("车之家汽车服务(秦淮)", Backend.text(submit, R.id.order_pay_merchent));
        ((TextView) submit.findViewById(R.id.submit_orders_user_coupon_value)).setText("BYH001");
        // 60 x 0.9 + 199 + 23 = 54 + 199 + 23 = 276.0; the code discounts only the service, not
        // the parts or the freight.
        Backend.await(() -> "276.0".equals(Backend.text(submit, R.id.submit_orders_coupon_allprice)));
        // 60 x 90% + 199 (parts) + 23 freight, the parts sent from another place
        assertEquals("￥253.00(折扣价) +23.0(运费)", Backend.text(submit, R.id.price_info));

        submit.findViewById(R.id.submit_orders).performClick();
        Backend.await(() -> shadowOf(submit).peekNextStartedActivity() != null);
        ConfirmPartsOrdersActivity cashier = Backend.next(submit, ConfirmPartsOrdersActivity.class);
        Backend.await(() -> cashier.findViewById(R.id.pay_account_layout).getVisibility() == View.VISIBLE);
        // The cashier's total equals the total on the order screen, 276.00.
        assertEquals("￥276.00", Backend.text(cashier, R.id.confirm_order_cost_txt));
        assertEquals("¥199.00", Backend.text(cashier, R.id.parts_order_coupon_allprice));
        assertEquals("¥23.00", Backend.text(cashier, R.id.tv_freight));
        Booking.pay(cashier, Backend.NEW_PASSWORD, "付款成功");
        // The paid 276.00 comes out of the customer's cash balance, which is left at 224.00.
        assertEquals("224.00", Backend.customer("customerCash"));
    }

    @Test
    public void aShortBalanceLeavesTheRestToPay() {
        SubmitServicePartOrdersActivity submit = Booking.partSubmit();
        submit.findViewById(R.id.submit_orders).performClick();
        Backend.await(() -> shadowOf(submit).peekNextStartedActivity() != null);
        // The balance is changed after the order is placed but before the cashier opens, so the
        // cashier reads 100.00.
        Backend.setCustomer("customerCash", "100.00");
        ConfirmPartsOrdersActivity cashier = Backend.next(submit, ConfirmPartsOrdersActivity.class);
        Backend.await(() -> cashier.findViewById(R.id.pay_weixin_layout).getVisibility() == View.VISIBLE);
        assertEquals("-￥100.00", Backend.text(cashier, R.id.no_freeze_balance_txt));
        // With no code, 60 + 199 + 23 = 282.00, and 282.00 - 100.00 from the balance leaves
        // 182.00.
        assertEquals("￥182.00", Backend.text(cashier, R.id.confirm_order_cost_txt)); // the rest of 282.00
    }
}
