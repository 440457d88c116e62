/*
 * Robolectric tests of the order screen for buying a coupon, reached through the coupon page's buy
 * button and read once the gold line is filled. With the buyer logged in, the main test steps the
 * count, applies a gold deduction and its cap, and places the order. It then checks the cashier's
 * extras and, on the server, the order's status, its price and the buyer's remaining gold. Other
 * tests check that a count beyond the coupon's stock is refused and that a cheap coupon allows no
 * gold.
 */
package com.belleren.baoyanghui.ui;

import static com.belleren.baoyanghui.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.CouponDetail;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Buying a coupon: count, gold deduction, on to the cashier. */
@RunWith(RobolectricTestRunner.class)
public class SubmitOrdersActivityTest {

    /** The order screen as the coupon page's buy button opens it. */
    static SubmitOrdersActivity buy(String couponId) {
        CouponDetailActivity detail = CouponDetailActivityTest.open(couponId, "0", "");
        detail.findViewById(R.id.buy_now_btn).performClick();
        Intent submit = shadowOf(detail).getNextStartedActivity();
        SubmitOrdersActivity order = Robolectric.buildActivity(SubmitOrdersActivity.class, submit).setup().get();
        // The gold line is filled from a reply, so it being non-empty marks the order screen as
        // ready.
        Backend.await(() -> text(order, R.id.submit_orders_allgoldnum_txt).length() > 0);
        return order;
    }

    @Test
    public void placesTheOrderWithCountAndGoldAndOpensTheCashier() throws Exception {
        Backend.login(Buyer.MOBILE, Buyer.PASSWORD);
        int gold = Buyer.gold();
        SubmitOrdersActivity order = buy("1");
        assertEquals("小保养套餐", text(order, R.id.submit_orders_coupon_name));
        assertEquals("138****0701", text(order, R.id.submit_orders_binding_phone));
        // 10% of 268.00 at 0.14 a coin
        Backend.await(() -> text(order, R.id.submit_orders_allgoldnum_txt).equals("（你共有" + gold + "金币，本单可使用192金币）"));

        // The count cannot go below 1: subtracting at 1 leaves 1.
        order.findViewById(R.id.submit_orders_subtract_num).performClick();
        assertEquals("1", text(order, R.id.submit_orders_num_txt));
        order.findViewById(R.id.submit_orders_add_num).performClick();
        assertEquals("2", text(order, R.id.submit_orders_num_txt));
        // Two coupons at 268.00 cost 536.00; the count is set back to 1 before the gold is
        // applied.
        assertEquals("536.00", text(order, R.id.submit_orders_coupon_allprice));
        order.findViewById(R.id.submit_orders_subtract_num).performClick();

        // The use-gold button lets the gold amount be typed.
        order.findViewById(R.id.submit_orders_usegold_btn).performClick();
        ((EditText) order.findViewById(R.id.submit_orders_goldnum_txt)).setText("100");
        // 100 coins at 0.14 take 14.00 off 268.00, giving 254.00.
        assertEquals("254.00", text(order, R.id.submit_orders_coupon_allprice));
        // more than the order may use comes down to the most it may use
        ((EditText) order.findViewById(R.id.submit_orders_goldnum_txt)).setText("300");
        // A typed 300 is rewritten to the cap of 192. The price becomes 241.20, which is 268.00
        // less its 10%, 26.80.
        assertEquals("192", text(order, R.id.submit_orders_goldnum_txt));
        assertEquals("241.20", text(order, R.id.submit_orders_coupon_allprice));
        ((EditText) order.findViewById(R.id.submit_orders_goldnum_txt)).setText("100");

        // The order is placed with the 100 coins typed last, after the cap check.
        order.findViewById(R.id.submit_orders).performClick();
        Backend.await(() -> order.isFinishing());
        Intent cashier = shadowOf(order).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals("1", cashier.getStringExtra("orderNum"));
        // orderAllPrice is the price before gold, discountPrice the coins' 14.00, and costPrice
        // what remains to pay.
        assertEquals("268.00", cashier.getStringExtra("orderAllPrice"));
        assertEquals("14.00", cashier.getStringExtra("discountPrice"));
        assertEquals("254.00", cashier.getStringExtra("costPrice"));

        JSONObject placed = Buyer.detail(cashier.getStringExtra("orderId"));
        // The placed order waits for payment with status 0. The server charged 254 and took
        // exactly the 100 coins used.
        assertEquals(0, placed.getInt("orderStatus"));
        assertEquals(254.0, placed.getDouble("payPrice"), 0.001);
        assertEquals(gold - 100, Buyer.gold());
    }

    @Test
    public void moreThanTheStockIsRefused() {
        Backend.login(Buyer.MOBILE, Buyer.PASSWORD);
        SubmitOrdersActivity order = buy("3");
        // The stock comes from the coupon detail passed to this screen. Adding it once per unit
        // from a count of 1 ends at stock + 1, one above what is left.
        int stock = Integer.parseInt(((CouponDetail) order.getIntent().getSerializableExtra("couponDetail")).getRemainCount());
        for (int i = 0; i < stock; i++) {
            order.findViewById(R.id.submit_orders_add_num).performClick();
        }
        order.findViewById(R.id.submit_orders).performClick();
        // The refusal comes from the server's reply, so the test waits for the toast; no cashier
        // is started.
        Backend.await(() -> ShadowToast.showedToast("优惠券库存不足"));
        assertNull(shadowOf(order).getNextStartedActivity());
    }

    @Test
    public void aCheapCouponTakesNoGold() {
        Backend.login(Buyer.MOBILE, Buyer.PASSWORD);
        SubmitOrdersActivity order = buy("2");
        // Coupon 2, at 25.00, allows no gold: the gold field is disabled and the price is
        // unchanged.
        Backend.await(() -> text(order, R.id.submit_orders_allgoldnum_txt).endsWith("本单不可使用金币）"));
        assertFalse(order.findViewById(R.id.submit_orders_goldnum_txt).isEnabled());
        assertEquals("25.00", text(order, R.id.submit_orders_coupon_allprice));
    }
}
