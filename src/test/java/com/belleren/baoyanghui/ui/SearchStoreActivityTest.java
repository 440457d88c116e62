/*
 * Tests the store keyword search using the StoreScreens and Backend helpers. `open` starts the
 * server and builds a fresh screen each time, so later screens in one test read the history stored
 * by earlier searches. Results load 20 rows to a page; the footer loads the next page, and
 * confirming the filter panel reloads from page 1. Area, sort and coupon filters narrow a "南京"
 * search, and each step waits for the list to reach its expected rows.
 */
package com.belleren.baoyanghui.ui;

import static com.belleren.baoyanghui.ui.StoreScreens.area;
import static com.belleren.baoyanghui.ui.StoreScreens.awaitPopup;
import static com.belleren.baoyanghui.ui.StoreScreens.awaitRows;
import static com.belleren.baoyanghui.ui.StoreScreens.footer;
import static com.belleren.baoyanghui.Backend.row;
import static com.belleren.baoyanghui.Backend.rows;
import static com.belleren.baoyanghui.Backend.tap;
import static com.belleren.baoyanghui.Backend.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;

/** Keyword store search with its history and filters. */
@RunWith(RobolectricTestRunner.class)
public class SearchStoreActivityTest {

    /**
     * Starts the server before building, so the screen can reach it as soon as it opens.
     */
    private SearchStoreActivity open() {
        Backend.start();
        return Robolectric.buildActivity(SearchStoreActivity.class).setup().get();
    }

    private void search(SearchStoreActivity activity, String keyWord) {
        // Types the keyword into the store search field through Backend.search.
        Backend.search(activity, R.id.store_search_edit, keyWord);
    }

    @Test
    public void keywordSearchListsTheStoresKeepsTheHistoryAndOpensAStore() {
        SearchStoreActivity activity = open();
        ListView list = activity.findViewById(R.id.store_data_Listview);
        search(activity, "宝养汇");
        awaitRows(list, 2);
        assertEquals("宝养汇", ((TextView) activity.findViewById(R.id.store_search_title1_txt)).getText().toString());
        // Every listed name must contain the keyword; the name is the failure message.
        for (String name : texts(list, R.id.store_name)) {
            assertTrue(name, name.contains("宝养汇"));
        }
        tap(list, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreDetailActivity.class.getName(), next.getComponent().getClassName());
        // The opened detail screen gets a non-empty merchantPlaceId.
        assertTrue(next.getStringExtra("merchantPlaceId").length() > 0);

        // the next visit offers the keyword; a tap on it searches again, the last row clears
        SearchStoreActivity again = open();
        ListView history = again.findViewById(R.id.store_search_history_lstView);
        // The history shows the saved keyword and then the clearing row.
        assertEquals(Arrays.asList("宝养汇", "清除历史记录"), texts(history, R.id.textView));
        tap(history, 0);
        ListView list2 = again.findViewById(R.id.store_data_Listview);
        awaitRows(list2, 2);

        SearchStoreActivity third = open();
        ListView history3 = third.findViewById(R.id.store_search_history_lstView);
        tap(history3, 1);
        // Clearing empties this list, and a screen opened next shows no history either.
        assertEquals(0, rows(history3));
        assertEquals(0, open().<ListView>findViewById(R.id.store_search_history_lstView).getAdapter().getCount());
    }

    @Test
    public void aSecondKeywordSearchReplacesTheFirstOnesStores() {
        SearchStoreActivity activity = open();
        ListView list = activity.findViewById(R.id.store_data_Listview);
        search(activity, "宝养汇");
        awaitRows(list, 2);
        search(activity, "南京");
        // The second search shows 20 rows, the same as a first page. The first search's 2 stores
        // are replaced, not added to.
        awaitRows(list, 20);
        assertEquals("南京", ((TextView) activity.findViewById(R.id.store_search_title1_txt)).getText().toString());
    }

    @Test
    public void pagingGoesOnAfterAVisitToAStoreAndRestartsWithTheFilters() {
        // The controller is kept so the test can drive the pause and return cycle below.
        ActivityController<SearchStoreActivity> controller = Robolectric.buildActivity(SearchStoreActivity.class).setup();
        SearchStoreActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.store_data_Listview);
        Backend.start();
        search(activity, "南京");
        awaitRows(list, 20);

        // open a store and come back: the next page follows the first
        tap(list, 1);
        // Pausing and stopping then restarting and resuming imitates leaving for the store screen
        // and coming back.
        controller.pause().stop();
        controller.restart().start().resume();
        footer(list).performClick();
        awaitRows(list, 22);
        // All 22 names are distinct, so the second page followed the first instead of repeating
        // it.
        assertEquals(22, new HashSet<>(texts(list, R.id.store_name)).size());

        // confirming the filter panel loads again from page 1 and pages on to the end
        activity.findViewById(R.id.store_default_sort).performClick();
        // Confirming the panel unchanged still reloads, back to the first 20 rows, and paging then
        // reaches the same 22.
        awaitPopup().getContentView().findViewById(R.id.filter_service_btn).performClick();
        awaitRows(list, 20);
        footer(list).performClick();
        awaitRows(list, 22);
        assertEquals(22, new HashSet<>(texts(list, R.id.store_name)).size());
    }

    @Test
    public void areaSortAndFiltersNarrowTheResults() {
        // The position is set before the screen opens; the 离我最近 order expected below is for this
        // point.
        MyApplication.getInstance().setmGps("32.0387,118.7874");
        SearchStoreActivity activity = open();
        ListView list = activity.findViewById(R.id.store_data_Listview);
        search(activity, "南京");
        awaitRows(list, 20);

        area(activity, "鼓楼区");
        awaitRows(list, 4);

        // nearest first
        activity.findViewById(R.id.store_default_sort).performClick();
        PopupWindow panel = awaitPopup();
        ListView sorts = panel.getContentView().findViewById(R.id.listview);
        // Sort and filter rows are found by label, so their index in the panel does not matter.
        tap(sorts, texts(sorts, R.id.textView).indexOf("离我最近"));
        panel.getContentView().findViewById(R.id.filter_service_btn).performClick();
        assertEquals("离我最近", ((TextView) activity.findViewById(R.id.store_default_sort_txt)).getText().toString());
        // The four 鼓楼区 stores must arrive in this order once the sort applies.
        Backend.await(() -> rows(list) == 4 && texts(list, R.id.store_name).equals(Arrays.asList(
                "途虎养车工场(鼓楼)", "大众4S店(鼓楼)", "车爵仕美容鼓楼二店", "宝养汇鼓楼旗舰二店")));

        // with a coupon
        activity.findViewById(R.id.store_default_sort).performClick();
        PopupWindow panel2 = awaitPopup();
        ListView filters = panel2.getContentView().findViewById(R.id.right_listview);
        // The coupon filter applies on top of the area and sort already chosen, leaving one store.
        tap(filters, texts(filters, R.id.textView).indexOf("支持优惠券"));
        panel2.getContentView().findViewById(R.id.filter_service_btn).performClick();
        Backend.await(() -> rows(list) == 1);
        assertEquals("途虎养车工场(鼓楼)", texts(list, R.id.store_name).get(0));
        // The one remaining row shows the coupon mark.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.store_coupon).getVisibility());
    }
}
