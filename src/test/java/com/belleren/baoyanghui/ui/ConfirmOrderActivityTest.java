/*
 * Exercises the coupon cashier on a real unpaid order that Buyer places on the test server;
 * cashier() opens it with the extras SubmitOrdersActivity would send. The balance test pays
 * through the password dialog that payWith fills in, first with a wrong password and then the
 * right one, and checks the order status and balance on the server. The other test orders more
 * than the balance covers, so the balance option is hidden. Each third-party route must then leave
 * the order at status 0 and the balance unchanged.
 */
package com.belleren.baoyanghui.ui;

import static com.belleren.baoyanghui.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The coupon cashier: balance with the password; WeChat and Alipay stay unpaid. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderActivityTest {

    /** The cashier as SubmitOrdersActivity opens it for a new order of count coupons without gold. */
    static ConfirmOrderActivity cashier(String orderId, String name, double unitPrice, int count) {
        // The total is the unit price times the count, to two decimals: 268.0 × 4 gives "1072.00".
        // costPrice equals it because no gold is used.
        String all = String.format("%.2f", unitPrice * count);
        Intent intent = new Intent().putExtra("orderId", orderId).putExtra("orderName", name)
                .putExtra("orderPrice", "" + unitPrice).putExtra("orderNum", "" + count)
                .putExtra("orderAllPrice", all).putExtra("discountPrice", "0.00").putExtra("costPrice", all);
        return Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
    }

    /**
     * Reads the most recent dialog, so it must come right after the confirm tap that opens the
     * password dialog.
     */
    static void payWith(String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.login_psd)).setText(password);
        dialog.findViewById(R.id.dialog_ok).performClick();
    }

    @Test
    public void paysByBalanceWithThePassword() throws Exception {
        Backend.login(Buyer.MOBILE, Buyer.PASSWORD);
        double balance = Buyer.balance();
        String orderId = Buyer.order("2", 1, 0);
        ConfirmOrderActivity pay = cashier(orderId, "精致洗车", 25.0, 1);
        Backend.await(() -> pay.findViewById(R.id.pay_account_layout).getVisibility() == View.VISIBLE);
        assertEquals("￥25.00", text(pay, R.id.confirm_order_cost_txt));

        pay.findViewById(R.id.confirm_orders_btn).performClick();
        payWith("wrong");
        Backend.await(() -> ShadowToast.showedToast("支付密码错误"));
        // Status 0 is unpaid: a refused password must leave the order as it was.
        assertEquals(0, Buyer.detail(orderId).getInt("orderStatus"));

        pay.findViewById(R.id.confirm_orders_btn).performClick();
        payWith(Buyer.PASSWORD);
        Backend.await(() -> pay.isFinishing());
        Backend.awaitToast("付款成功");
        Intent orders = shadowOf(pay).getNextStartedActivity();
        assertEquals(MyOrdersActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(MyOrdersActivity.COUPON_ORDERS, orders.getIntExtra("order_category", 0));
        assertEquals(1, Buyer.detail(orderId).getInt("orderStatus"));
        // Exactly the order's 25.00 leaves the balance read before ordering; the 0.001 tolerance
        // absorbs double rounding.
        assertEquals(balance - 25, Buyer.balance(), 0.001);
    }

    @Test
    public void aShortBalanceLeavesWeChatAndAlipayWhichStayUnpaid() throws Exception {
        Backend.login(Buyer.MOBILE, Buyer.PASSWORD);
        double balance = Buyer.balance();
        // Four of coupon "1" at 268.00 make 1072.00, which the test relies on exceeding the
        // buyer's balance.
        String orderId = Buyer.order("1", 4, 0);
        ConfirmOrderActivity pay = cashier(orderId, "小保养套餐", 268.0, 4);
        Backend.await(() -> pay.findViewById(R.id.no_freeze_balance).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pay.findViewById(R.id.pay_account_layout).getVisibility());
        // The deduction shown is the whole balance read before the order, formatted with two
        // decimals.
        assertEquals("-￥" + String.format("%.2f", balance), text(pay, R.id.no_freeze_balance_txt));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.confirm_order_pay_weixin_img).getVisibility());

        // WeChat: its cashier answers unpaid to the pay result screen
        pay.findViewById(R.id.confirm_orders_btn).performClick();
        Backend.await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent wx = shadowOf(pay).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
        // The cashier has left "coupon" in the shared Constant.PayContent by the time WeChat is
        // started.
        assertEquals("coupon", Constant.PayContent);
        assertEquals(0, Buyer.detail(orderId).getInt("orderStatus"));

        // the Alipay app: the payer answers "cancelled"; the cashier stays
        pay.findViewById(R.id.pay_zhifubao_app_layout).performClick();
        pay.findViewById(R.id.confirm_orders_btn).performClick();
        // The Alipay app's answer arrives while the progress dialog is up. Once that dialog is
        // hidden and no screen has been started, the cashier has stayed.
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals(0, Buyer.detail(orderId).getInt("orderStatus"));

        // Alipay's web cashier: its page is opened; it takes no money
        pay.findViewById(R.id.pay_zhifubao_layout).performClick();
        pay.findViewById(R.id.confirm_orders_btn).performClick();
        Backend.await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent wap = shadowOf(pay).getNextStartedActivity();
        assertEquals(AlipayWapActivity.class.getName(), wap.getComponent().getClassName());
        assertTrue(wap.getStringExtra("requestUrl").contains("/alipay_wap/cashier"));
        // Building the web cashier from its intent must not take money, as the status and balance
        // checks that follow show.
        Robolectric.buildActivity(AlipayWapActivity.class, wap).setup();
        assertEquals(0, Buyer.detail(orderId).getInt("orderStatus"));
        assertEquals(balance, Buyer.balance(), 0.001);
    }
}
