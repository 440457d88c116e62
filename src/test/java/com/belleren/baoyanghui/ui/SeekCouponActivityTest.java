/*
 * Robolectric tests of the coupon search screen. The first drives the list through the area, sort
 * and category drop-downs and then opens a coupon; the second checks that without a location
 * nothing is loaded. The list and every popup fill in asynchronously, so each step polls with
 * Backend.await before asserting. A drop-down must be opened by clicking its header before pick is
 * called, because pick reads whichever popup Backend.popup() returns.
 */
package com.belleren.baoyanghui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.CouponInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The coupon list of the city, by area, sort and category, opening a coupon. */
@RunWith(RobolectricTestRunner.class)
public class SeekCouponActivityTest {

    /**
     * Joins the coupon names in list order, each followed by ';', and skips adapter items that are
     * not CouponInfo. Two coupons give "A;B;", so a test can check the whole visible order with
     * one string comparison.
     */
    static String names(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CouponInfo) {
                sb.append(((CouponInfo) item).getCouponName()).append(';');
            }
        }
        return sb.toString();
    }

    /** Picks the row of the open drop-down whose text is label. */
    static void pick(String label) {
        // Works only while the drop-down is showing; the row is matched by the text of its
        // R.id.textView child.
        Backend.tap(Backend.popup().getContentView().<ListView>findViewById(R.id.listview), R.id.textView, label);
    }

    @Test
    public void listsTheCitysCouponsByAreaSortAndCategoryAndOpensOne() {
        Backend.start();
        Backend.locate();
        SeekCouponActivity seek = Robolectric.buildActivity(SeekCouponActivity.class).setup().get();
        ListView list = seek.findViewById(R.id.data_Listview);
        // The adapter is set only when the coupon request has answered, so the counts below would
        // fail without this wait.
        Backend.await(() -> list.getAdapter() != null);
        // city 321, nearest first: every coupon of the city, none of another city
        assertEquals(6, list.getAdapter().getCount() - 1);
        assertFalse(names(list).contains("上海小保养"));

        seek.findViewById(R.id.all_area).performClick();
        // pick reads the popup's list, so the area popup has to be showing first.
        Backend.await(() -> Backend.popup() != null && Backend.popup().isShowing());
        pick("玄武区");
        // Picking the district leaves 3 coupons, again counted without the extra row.
        Backend.await(() -> list.getAdapter().getCount() - 1 == 3);
        seek.findViewById(R.id.default_sort).performClick();
        pick("价格最低");
        // Lowest price first reorders the three remaining coupons into this exact sequence.
        Backend.await(() -> names(list).equals("精致洗车;空调清洗;小保养套餐;"));
        seek.findViewById(R.id.all_class).performClick();
        // The category list is filled by its own request, so the test waits for all 5 category
        // rows before picking one.
        Backend.await(() -> Backend.popup().isShowing() && Backend.popup().getContentView().findViewById(R.id.listview) != null
                && ((ListView) Backend.popup().getContentView().findViewById(R.id.listview)).getAdapter().getCount() == 5);
        pick("洗车美容");
        Backend.await(() -> names(list).equals("精致洗车;空调清洗;"));
        assertEquals("洗车美容", ((TextView) seek.findViewById(R.id.all_class_txt)).getText().toString());

        // After the category filter, row 0 is the first of the two car-wash coupons, so its detail
        // intent carries coupon_id "2" and is_third "0".
        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(seek).getNextStartedActivity();
        assertEquals(CouponDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("coupon_id"));
        assertEquals("0", detail.getStringExtra("is_third"));
    }

    @Test
    public void withoutALocationTheNearestFirstListIsNotLoaded() {
        Backend.start();
        // The location is cleared before the activity is built, so its first load finds none,
        // shows the toast and never sets an adapter.
        MyApplication.getInstance().setLocation(null);
        SeekCouponActivity seek = Robolectric.buildActivity(SeekCouponActivity.class).setup().get();
        assertEquals("定位失败，无法获取数据", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) seek.findViewById(R.id.data_Listview)).getAdapter());
    }
}
