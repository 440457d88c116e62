/*
 * Tests the second booking step, which lists categories on the left and items with counters on the
 * right. Tapping a left category loads its items on the right; each left row shows a badge with
 * the number of chosen items in that category. The continue button refuses an empty choice.
 * Otherwise it starts ServiceCompareActivity with maintenance and service ids, their counts as
 * JSON, and the mileage carried over from step 1. The presets in the top menu replace the
 * maintenance choice as a whole.
 */
package com.belleren.baoyanghui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Booking step 2: maintenance and service items with counts, on to the comparison. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCategoryActivityTest {

    @Test
    public void chosenItemsAndCountsGoToTheComparison() {
        ServiceCategoryActivity items = Booking.category();
        ListView left = items.findViewById(R.id.service_category_left_listview);
        ListView right = items.findViewById(R.id.service_category_right_listview);

        // With nothing chosen, continuing is refused with a toast and no screen is started.
        items.findViewById(R.id.select_service_cnt).performClick();
        assertEquals("请选择服务项", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(items).getNextStartedActivity());

        // The right list starts on the maintenance category, so "更换机油" can be raised once before
        // switching.
        Backend.row(right, R.id.select_category_right_name, "更换机油").findViewById(R.id.service_add_mileage).performClick();
        // Tapping "洗车" loads the car-wash items into the right list, where "普通洗车" is raised twice.
        Backend.tap(left, R.id.select_category_left_name, "洗车");
        for (int i = 0; i < 2; i++) {
            Backend.row(right, R.id.select_category_right_name, "普通洗车").findViewById(R.id.service_add_mileage).performClick();
        }
        // Tapping the same category again makes the left badges get redrawn before they are read.
        Backend.tap(left, R.id.select_category_left_name, "洗车");
        // The badge counts chosen items, not units: two washes of one item still show 1.
        assertEquals("1", Backend.text(Backend.row(left, R.id.select_category_left_name, "洗车"), R.id.select_category_left_num_icon));
        assertEquals("1", Backend.text(Backend.row(left, R.id.select_category_left_name, "保养"), R.id.select_category_left_num_icon));

        items.findViewById(R.id.select_service_cnt).performClick();
        Intent compare = shadowOf(items).getNextStartedActivity();
        assertEquals(ServiceCompareActivity.class.getName(), compare.getComponent().getClassName());
        assertEquals("101", compare.getStringExtra("maintain_items"));
        // Counts are sent as {id:count}, so item 2001 raised twice becomes {2001:2}.
        assertEquals("{101:1}", compare.getStringExtra("maintain_count_json"));
        assertEquals("2001", compare.getStringExtra("service_items"));
        assertEquals("{2001:2}", compare.getStringExtra("service_count_json"));
        assertEquals("3000", compare.getStringExtra("car_mileage"));
    }

    /**
     * Applies a preset from the top menu and returns the maintenance ids that continuing would
     * send, as a comma-separated list.
     */
    private static String preset(ServiceCategoryActivity items, String name) {
        items.findViewById(R.id.top_edit_btn).performClick();
        // The popup's content view is itself the menu list, and its rows are TextViews matched by
        // their text.
        ListView menu = (ListView) Backend.popup().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (name.equals(((TextView) Backend.row(menu, i)).getText().toString())) {
                Backend.tap(menu, i);
            }
        }
        // Continuing is tapped only after the menu has closed, so the preset has been applied.
        Backend.await(() -> !Backend.popup().isShowing());
        items.findViewById(R.id.select_service_cnt).performClick();
        return shadowOf(items).getNextStartedActivity().getStringExtra("maintain_items");
    }

    @Test
    public void presetsChooseTheItems() {
        ServiceCategoryActivity items = Booking.category();
        // Each call replaces the earlier preset's choice rather than adding to it, as the next,
        // larger set shows.
        assertEquals("101,102,111", preset(items, "小保养"));
        assertEquals("101,102,103,104,105,106,107,111", preset(items, "大保养"));
        // the car was bought in 2014: every item is due by its months
        assertEquals("101,102,103,104,105,106,107,108,109,110,111", preset(items, "智能推荐"));
    }
}
