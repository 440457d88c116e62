/*
 * Checks the part price comparison. Booking is refused until a shop is ticked, the ticked shop's
 * recommended parts carry its total into the service part checkout, and a failing class list
 * request is reported with a toast.
 */
package com.belleren.baoyanghui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Outage;

/** The part shops' offers for the items, and the recommended parts of the chosen one. */
@RunWith(RobolectricTestRunner.class)
public class PartCompareActivityTest {

    @Test
    public void aShopsPartsAreChosenAndBought() {
        PartCompareActivity compare = Booking.partCompare();
        ListView list = compare.findViewById(R.id.store_data_Listview);
        compare.findViewById(R.id.reservation_service_btn).performClick();
        assertEquals("请选择配件项", ShadowToast.getTextOfLatestToast());
        // Without a ticked shop only the toast appears, and no screen is started.
        assertNull(shadowOf(compare).getNextStartedActivity());
        assertEquals("[车之家汽车服务(秦淮), 宝养汇玄武旗舰店, 快准车服建邺店]", Backend.texts(list, R.id.store_name).toString());
        // Names and totals are read by list position, so the first shop is the one at 199.00,
        // which is ticked below.
        assertEquals("[￥199.00, ￥299.00, ￥309.00]", Backend.texts(list, R.id.part_all_price).toString());

        Backend.row(list, 0).findViewById(R.id.select_service_icon).performClick();
        compare.findViewById(R.id.reservation_service_btn).performClick();
        ServiceRecommendPartActivity parts = Backend.next(compare, ServiceRecommendPartActivity.class);
        assertEquals("结算(1)", Backend.text(parts, R.id.buy_btn));
        assertEquals("合计:¥199.00", Backend.text(parts, R.id.all_praise_txt));
        parts.findViewById(R.id.buy_btn).performClick();
        Intent submit = shadowOf(parts).getNextStartedActivity();
        assertEquals(SubmitServicePartOrdersActivity.class.getName(), submit.getComponent().getClassName());
        // The chosen shop's name travels to the checkout.
        assertEquals("车之家汽车服务(秦淮)", submit.getStringExtra("placeName"));
    }

    @Test
    public void aFailedClassListSaysSo() {
        PartCompareActivity compare = Booking.partCompare();
        // The tap runs inside Outage.of for get_part_levels, and the request-failed toast is
        // awaited within it.
        Outage.of("get_part_levels", () -> {
            compare.findViewById(R.id.store_all_class).performClick();
            Backend.awaitToast("请求失败，请稍后重试");
        });
    }
}
