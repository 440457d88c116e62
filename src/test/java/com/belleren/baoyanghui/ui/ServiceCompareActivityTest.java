/*
 * Tests the store price comparison for the chosen items: paging, sort and filter, the footer row,
 * and booking a store. Booking.compare opens the screen with its first page loaded. More pages are
 * loaded by calling the activity's own scroll callbacks. Sort and filter share one popup panel and
 * are applied together by its confirm button. A store is booked by ticking its row's icon and then
 * the cart button, which starts SubmitServiceOrdersActivity with the store and items.
 */
package com.belleren.baoyanghui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.ServiceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The stores' prices for the chosen items: filters, sort, paging; book one. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCompareActivityTest {

    /**
     * Drops the leading currency mark and parses the rest, so "￥72.0" gives 72.0.
     */
    private static double price(String text) {
        return Double.parseDouble(text.substring(1));
    }

    @Test
    public void sortFilterAndPaging() {
        ServiceCompareActivity compare = Booking.compare();
        ListView list = compare.findViewById(R.id.store_data_Listview);
        int firstPage = list.getAdapter().getCount();
        assertEquals(10 + 1, firstPage); // a page and the footer

        // scrolled to the end: the next page is appended
        compare.onScroll(list, 2, 9, firstPage);
        // The next page is requested only when scrolling settles at the end, which is why both
        // callbacks are needed.
        compare.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Backend.await(() -> list.getAdapter().getCount() > firstPage);
        int twoPages = list.getAdapter().getCount();

        // sort: cheapest first, with the stores that take discount codes only
        compare.findViewById(R.id.store_default_sort).performClick();
        View panel = Backend.popup().getContentView();
        Backend.tap(panel.findViewById(R.id.listview), R.id.textView, "价格最低");
        Backend.tap(panel.findViewById(R.id.right_listview), R.id.textView, "支持优惠码");
        // Neither choice takes effect until the panel's confirm button is pressed.
        panel.findViewById(R.id.filter_service_btn).performClick();
        // The filter keeps fewer stores than the two loaded pages, so a smaller list shows the new
        // query has answered.
        Backend.await(() -> list.getAdapter().getCount() < twoPages);
        List<String> prices = Backend.texts(list, R.id.all_price);
        // Prices must not decrease from one row to the next.
        for (int i = 1; i < prices.size(); i++) {
            assertTrue(prices.toString(), price(prices.get(i - 1)) <= price(prices.get(i)));
        }
        // Only rows attached to the list are checked; rows without a store_code view, such as the
        // footer, pass.
        for (int i = 0; i < list.getChildCount(); i++) {
            View code = list.getChildAt(i).findViewById(R.id.store_code);
            assertTrue(code == null || code.getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void tappingTheLoadMoreFooterOpensNoStore() {
        ServiceCompareActivity compare = Booking.compare();
        ListView list = compare.findViewById(R.id.store_data_Listview);
        assertEquals(10 + 1, list.getAdapter().getCount()); // a page and the footer
        // Position 10 is the footer after ten stores; tapping it must not open a store.
        shadowOf(list).performItemClick(10);
        assertNull(shadowOf(compare).getNextStartedActivity());
    }

    @Test
    public void aChosenStoreIsBooked() {
        ServiceCompareActivity compare = Booking.compare();
        ListView list = compare.findViewById(R.id.store_data_Listview);
        compare.findViewById(R.id.mCartBtn).performClick();
        // With no store ticked, the cart button only shows a toast.
        assertEquals("请选择预约项", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(compare).getNextStartedActivity());

        // Row 1 is the second store; its name is kept to match the booked store below.
        View second = Backend.row(list, 1);
        String store = Backend.text(second, R.id.store_name);
        second.findViewById(R.id.select_service_icon).performClick();
        compare.findViewById(R.id.mCartBtn).performClick();
        Intent submit = shadowOf(compare).getNextStartedActivity();
        assertEquals(SubmitServiceOrdersActivity.class.getName(), submit.getComponent().getClassName());
        assertEquals(store, ((ServiceInfo) submit.getSerializableExtra("serviceInfo")).getPlaceName());
        // The chosen maintenance items go on with the booking unchanged.
        assertEquals("101", submit.getStringExtra("maintain_items"));
    }
}
