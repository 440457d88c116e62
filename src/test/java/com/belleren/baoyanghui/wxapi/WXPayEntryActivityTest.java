package com.belleren.baoyanghui.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.ui.AccountbalanceActivity;
import com.belleren.baoyanghui.ui.MyCouponActivity;
import com.belleren.baoyanghui.ui.MyServicesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The WeChat pay result screen routes on what was paid for. WeChat pay here never takes money
 * (see RechargeActivityTest: the result is unpaid); only this test makes a paid result, with the
 * errCode the WeChat stand-in hands to this screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /** The result screen for a WeChat payment that went through (test only). */
    static WXPayEntryActivity paid(String payContent, String presentPrice) {
        Constant.PayContent = payContent;
        Constant.CouponPresentPrice = presentPrice;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
        intent.putExtra("standin_wxpay_errcode", 0);
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }

    @Test
    public void aPaidResultOpensWhatWasPaidFor() {
        WXPayEntryActivity recharge = paid("recharge", "20");
        assertEquals("充值成功,赠送的20元积分已到账", ShadowToast.getTextOfLatestToast());
        assertEquals(AccountbalanceActivity.class.getName(), shadowOf(recharge).getNextStartedActivity().getComponent().getClassName());
        assertTrue(recharge.isFinishing());

        WXPayEntryActivity coupon = paid("coupon", null);
        Intent mine = shadowOf(coupon).getNextStartedActivity();
        assertEquals(MyCouponActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals("Pay", mine.getStringExtra("fromFlag"));

        WXPayEntryActivity service = paid("service", null);
        assertEquals(MyServicesActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
    }
}
