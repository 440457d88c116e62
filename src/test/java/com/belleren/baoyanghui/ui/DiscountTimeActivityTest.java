/*
 * Opens the discount grid for merchant 1 and checks that each weekday row holds 48 half-hour
 * cells. Tapping a cell switches from the first to the second display layout, which shows that
 * slot's day, start and end time and discount. Tapping the shown cell again returns to the first
 * layout.
 */
package com.belleren.baoyanghui.ui;

import static com.belleren.baoyanghui.Backend.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A merchant's weekly discount grid; a tapped half hour shows its day, time and discount. */
@RunWith(RobolectricTestRunner.class)
public class DiscountTimeActivityTest {

    @Test
    public void gridHoldsTheWeekAndATapShowsTheSlotsDiscount() {
        Backend.start();
        Intent intent = new Intent().putExtra("merchant_id", "1");
        DiscountTimeActivity activity = Robolectric.buildActivity(DiscountTimeActivity.class, intent).setup().get();
        LinearLayout monday = activity.findViewById(R.id.time_layout1);
        LinearLayout sunday = activity.findViewById(R.id.time_layout7);
        // The cells are added after the data loads, so the test waits until Sunday's row has
        // children before counting.
        Backend.await(() -> sunday.getChildCount() > 0);
        // 24 hours × 2 half hours = 48 cells per day.
        assertEquals(48, monday.getChildCount());
        assertEquals(48, sunday.getChildCount());

        // Monday 09:00-09:30 is at 8.5折
        monday.getChildAt(18).performClick();
        // Cell 18 starts at 18 × 30 min = 540 min, i.e. 09:00, and ends at 09:30.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.second_display_layout).getVisibility());
        assertEquals("星期一", text(activity, R.id.show_week_txt));
        assertEquals("09:00", text(activity, R.id.show_time1_txt));
        assertEquals("09:30", text(activity, R.id.show_time2_txt));
        assertEquals("8.5折", text(activity, R.id.show_discount_txt));

        // Sunday 00:00 has none; tapping it again goes back to the overview
        sunday.getChildAt(0).performClick();
        assertEquals("星期日", text(activity, R.id.show_week_txt));
        assertEquals("无折扣", text(activity, R.id.show_discount_txt));
        sunday.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.first_display_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.second_display_layout).getVisibility());
    }
}
