/*
 * Tests choosing a technician for a service order and how the technician's fee changes the order
 * total. The order screen starts the picker for a result. The helper builds the picker from that
 * same request intent, taps a row, and hands the picker's result intent back to the order, so data
 * moves the same way as between the real screens. After each handoff the test waits for the total
 * to change, because the order recalculates its price asynchronously.
 */
package com.belleren.baoyanghui.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Pick a technician for the order (or none); the fee goes into the price. */
@RunWith(RobolectricTestRunner.class)
public class SelectTechActivityTest {

    /** Opens the picker from the order, taps the row, hands its answer back to the order. */
    private static void pick(SubmitServiceOrdersActivity submit, String name) {
        // Tapping the technician row starts the picker for a result, and asked keeps that request.
        submit.findViewById(R.id.order_pay_appoint_tech_layout).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(submit).getNextStartedActivityForResult();
        // The picker is asked for the technicians of merchant 1, the store of the booked order.
        assertEquals("1", asked.intent.getStringExtra("merchant_id"));
        SelectTechActivity techs = Robolectric.buildActivity(SelectTechActivity.class, asked.intent).setup().get();
        ListView list = techs.findViewById(R.id.tech_list);
        // The technician rows come from a request, so the helper waits until more than three rows
        // are shown.
        Backend.await(() -> list.getAdapter().getCount() > 3);
        // null selects the "no technician" row, which is found by the text of its first child
        // TextView rather than by a store name.
        if (name == null) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = Backend.row(list, i);
                if (row instanceof ViewGroup && ((ViewGroup) row).getChildAt(0) instanceof TextView
                        && "不指定技师".equals(((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString())) {
                    Backend.tap(list, i);
                }
            }
        } else {
            Backend.tap(list, R.id.store_name, name);
        }
        // A pick must close the picker with RESULT_OK; otherwise the order would ignore the
        // result.
        assertEquals(Activity.RESULT_OK, shadowOf(techs).getResultCode());
        // The old total is kept so the wait below can see the recalculation; each pick must
        // therefore change the total.
        String before = Backend.text(submit, R.id.submit_orders_coupon_allprice);
        // The request intent is passed back with the answer, the same way the framework pairs a
        // result with its request.
        shadowOf(submit).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(techs).getResultIntent());
        Backend.await(() -> !before.equals(Backend.text(submit, R.id.submit_orders_coupon_allprice)));
    }

    @Test
    public void theTechnicianFeeIsAddedAndTakenAway() {
        SubmitServiceOrdersActivity submit = Booking.submit();
        ((TextView) submit.findViewById(R.id.submit_orders_user_coupon_value)).setText("BYH001");
        // Coupon code BYH001 takes 10% off the 80 base: 80 × 0.9 = 72.0.
        Backend.await(() -> "72.0".equals(Backend.text(submit, R.id.submit_orders_coupon_allprice)));

        pick(submit, "李志强");
        assertEquals("李志强  +5%", Backend.text(submit, R.id.order_pay_appoint_tech_select));
        // Trace: 80 × 1.05 = 84, and 84 × 0.9 = 75.6.
        assertEquals("75.6", Backend.text(submit, R.id.submit_orders_coupon_allprice)); // (80 + 5%) x 90%

        pick(submit, null);
        assertEquals("无指定技师", Backend.text(submit, R.id.order_pay_appoint_tech_select));
        // Dropping the technician removes the 5% again, so the total is back to 72.0.
        assertEquals("72.0", Backend.text(submit, R.id.submit_orders_coupon_allprice));
    }
}
