/*
 * Tests the top-up screen, reached from the balance screen, with each way to pay. WeChat returns
 * unpaid, a top-up coupon fixes the amount and goes along with the Alipay app order, and the
 * Alipay web cashier's return is accepted only once the top-up is marked paid. open opens the
 * balance screen, taps its top-up entry and builds the top-up screen from the intent that tap
 * started. topUps reads the shopper's top-up rows from the server state, and the tests check the
 * recorded row and the customer's unchanged cash.
 */
package com.belleren.baoyanghui.ui;

import static com.belleren.baoyanghui.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.Json;
import standin.State;

/**
 * Top up from the balance screen, by WeChat, the Alipay web cashier or the Alipay app, with
 * or without a top-up coupon. The billing stand-ins never take money: the top-up stays unpaid
 * and the balance as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    /** The top-up screen as the balance screen opens it, with the top-up ad answered. */
    static RechargeActivity open() {
        AccountbalanceActivity balance = AccountbalanceActivityTest.open();
        balance.findViewById(R.id.tv_withdrawal).performClick();
        Intent next = shadowOf(balance).getNextStartedActivity();
        return Shopper.loaded(() -> Robolectric.buildActivity(RechargeActivity.class, next).setup().get());
    }

    static List<Map<String, Object>> topUps(Shopper s) {
        return s.rows("topUps");
    }

    @Test
    public void weChatTopUpStaysUnpaid() {
        // The customer logs in with 10.00 of cash.
        Shopper s = Shopper.login("10.00", 0);
        RechargeActivity r = open();
        assertEquals("不使用优惠券", text(r, R.id.coupon_txt));

        r.findViewById(R.id.confirm_orders_btn).performClick();
        // An empty amount is refused before any order is made.
        assertEquals("还没填写充值金额", ShadowToast.getTextOfLatestToast());

        r.findViewById(R.id.yuan200_txt).performClick();
        // The 200 preset fills the amount field.
        assertEquals("200", text(r, R.id.account_edit));
        r.findViewById(R.id.confirm_orders_btn).performClick();
        // The payment starts asynchronously, so the test waits until a screen is queued.
        Backend.await(() -> shadowOf(r).peekNextStartedActivity() != null);
        Intent wx = shadowOf(r).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());

        // Built from that intent, the WeChat result screen reports failure code -2, closes and
        // opens nothing.
        WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get();
        assertEquals("支付失败:-2", ShadowToast.getTextOfLatestToast());
        assertTrue(result.isFinishing());
        assertNull(shadowOf(result).getNextStartedActivity());

        assertEquals(1, topUps(s).size());
        assertEquals("200.00", topUps(s).get(0).get("amount"));
        // One top-up of 200.00 is recorded with status 0, and the balance screen still shows
        // 10.00.
        assertEquals("0", State.str(topUps(s).get(0).get("status")));
        AccountbalanceActivity balance = AccountbalanceActivityTest.open();
        assertEquals("10.00", text(balance, R.id.tv_account_balance));
    }

    @Test
    public void topUpCouponLocksTheAmountAndIsSent() {
        Shopper s = Shopper.login("0.00", 0);
        // The coupon is copied through JSON so the seeded row is not shared, then gets the next id
        // and this customer, all under the state's lock.
        synchronized (s.state) {
            @SuppressWarnings("unchecked")
            Map<String, Object> coupon = (Map<String, Object>) Json.parse(Json.write(s.state.find("myCoupons", "myCouponsId", "3")));
            coupon.put("myCouponsId", String.valueOf(s.state.nextId("myCoupons", "myCouponsId")));
            coupon.put("customerId", s.id());
            s.state.list("myCoupons").add(coupon);
        }
        RechargeActivity r = open();
        assertEquals("充值满200送20元", text(r, R.id.coupon_txt));
        assertEquals("200.00", text(r, R.id.account_edit));
        // The coupon fixes the amount at 200.00, and the field is disabled.
        assertFalse(r.findViewById(R.id.account_edit).isEnabled());

        r.findViewById(R.id.coupon_layout).performClick();
        Intent pick = shadowOf(r).getNextStartedActivity();
        assertEquals(MyCouponActivity.class.getName(), pick.getComponent().getClassName());
        // Tapping the coupon opens the coupon list, marked as picking for a top-up.
        assertTrue(pick.getBooleanExtra("is_from_recharge", false));

        // the Alipay app: its order info is made, and the app answers unpaid
        r.findViewById(R.id.pay_zhifubao_app_layout).performClick();
        r.findViewById(R.id.confirm_orders_btn).performClick();
        Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The app's answer arrives asynchronously as a dialog saying the user cancelled, and the
        // screen stays open.
        assertEquals("用户中途取消", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(r.isFinishing());
        assertEquals(1, topUps(s).size());
        assertEquals("200.00", topUps(s).get(0).get("amount"));
        // The top-up carries the id of the shopper's coupon.
        assertEquals(s.rows("myCoupons").get(0).get("myCouponsId"), topUps(s).get(0).get("myCouponsId"));
        assertEquals("0.00", s.get("customerCash"));
    }

    @Test
    public void alipayWebCashierTakesNoMoney() {
        Shopper s = Shopper.login("0.00", 0);
        RechargeActivity r = open();
        ((EditText) r.findViewById(R.id.account_edit)).setText("50");
        r.findViewById(R.id.pay_zhifubao_layout).performClick();
        r.findViewById(R.id.confirm_orders_btn).performClick();
        Backend.await(() -> shadowOf(r).peekNextStartedActivity() != null);
        Intent wap = shadowOf(r).getNextStartedActivity();
        assertEquals(AlipayWapActivity.class.getName(), wap.getComponent().getClassName());
        String url = wap.getStringExtra("requestUrl");
        String tradeNo = (String) topUps(s).get(0).get("outTradeNo");
        // The cashier URL ends with the trade number recorded on the new top-up.
        assertTrue(url.endsWith("out_trade_no=" + tradeNo));

        AlipayWapActivity page = Robolectric.buildActivity(AlipayWapActivity.class, wap).setup().get();
        WebView web = page.findViewById(R.id.alipay_web);
        // The web page loads exactly that URL.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // a return for a trade that is not paid is checked and changes nothing
        String back = "http://www.payreturn.example?out_trade_no=" + tradeNo + "&amp;trade_status=TRADE_SUCCESS";
        // The return link is fed to the page's WebViewClient as if the cashier had redirected to
        // it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back);
        long until = System.currentTimeMillis() + 1000;
        // There is no event to wait for, so a full second of wall time passes before the test
        // checks that nothing happened.
        Backend.await(() -> System.currentTimeMillis() > until);
        assertFalse(page.isFinishing());
        assertNull(ShadowToast.getLatestToast());
        assertEquals("0.00", s.get("customerCash"));

        // only a payment, which a test alone can make, is taken as paid
        synchronized (s.state) {
            // Status 1 marks the top-up as paid.
            topUps(s).get(0).put("status", "1");
        }
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back);
        // The same return now closes the page, shows the success toast and opens the orders list.
        Backend.await(page::isFinishing);
        Backend.awaitToast("付款成功");
        assertEquals(MyOrdersActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
