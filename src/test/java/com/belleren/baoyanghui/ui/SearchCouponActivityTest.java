/*
 * Runs one coupon search scenario end to end. It searches "洗", checks the result names with
 * SeekCouponActivityTest's helpers, opens a coupon, and narrows the results with a category. New
 * instances of the screen then read the stored history: tapping the keyword searches again, and
 * tapping the last row empties both the list and the "history_search" preferences. The steps share
 * that stored history, so their order matters.
 */
package com.belleren.baoyanghui.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Keyword search of coupons, with its history and filters. */
@RunWith(RobolectricTestRunner.class)
public class SearchCouponActivityTest {

    @Test
    public void searchesByKeywordFiltersKeepsHistoryAndOpensACoupon() {
        Backend.start();
        Backend.locate();
        SearchCouponActivity search = Robolectric.buildActivity(SearchCouponActivity.class).setup().get();
        ListView results = search.findViewById(R.id.data_Listview);
        ((EditText) search.findViewById(R.id.search_edit)).setText("洗");
        search.findViewById(R.id.search_btn).performClick();
        Backend.await(() -> results.getAdapter() != null);
        // SeekCouponActivityTest.names joins the row names, each followed by ";".
        assertEquals("精致洗车;空调清洗;", SeekCouponActivityTest.names(results));
        assertEquals("洗", ((TextView) search.findViewById(R.id.title1_txt)).getText().toString());
        // While results are shown the history list is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.search_history_lstView).getVisibility());

        // Row 1 is the second result, 空调清洗, which opens CouponDetailActivity with coupon_id "4".
        shadowOf(results).performItemClick(1);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(CouponDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4", detail.getStringExtra("coupon_id"));

        // a category filter keeps the keyword
        search.findViewById(R.id.all_class).performClick();
        // The category popup appears asynchronously, so the pick waits for it to show.
        Backend.await(() -> Backend.popup() != null && Backend.popup().isShowing());
        SeekCouponActivityTest.pick("保养");
        // The keyword stays in force, and no 保养 coupon matches "洗", so the list empties.
        Backend.await(() -> results.getAdapter().getCount() == 0);
        assertEquals("保养", ((TextView) search.findViewById(R.id.all_class_txt)).getText().toString());

        // the next search screen offers the keyword, then clears the history
        SearchCouponActivity again = Robolectric.buildActivity(SearchCouponActivity.class).setup().get();
        ListView history = again.findViewById(R.id.search_history_lstView);
        // Two rows: the saved keyword and the row that clears the history.
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("洗", history.getAdapter().getItem(0));
        // Tapping the keyword reruns the search and finds the same 2 coupons as before.
        shadowOf(history).performItemClick(0);
        ListView found = again.findViewById(R.id.data_Listview);
        Backend.await(() -> found.getAdapter() != null);
        assertEquals(2, found.getAdapter().getCount());

        SearchCouponActivity third = Robolectric.buildActivity(SearchCouponActivity.class).setup().get();
        ListView history3 = third.findViewById(R.id.search_history_lstView);
        // Row 1 is the clearing row; it empties both the list on screen and the stored
        // preferences.
        shadowOf(history3).performItemClick(1);
        assertEquals(0, history3.getAdapter().getCount());
        assertEquals(0, third.getSharedPreferences("history_search", 0).getAll().size());
    }
}
