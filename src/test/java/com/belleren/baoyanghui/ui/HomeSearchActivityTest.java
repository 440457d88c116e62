/*
 * Drives the home search screen under Robolectric across its categories: each test builds
 * HomeSearchActivity, picks a category from the popup menu, types a keyword and clicks search,
 * then polls with Backend.await until a result list fills before it checks rows, filters, paging
 * and the saved history. search and category are the shared input steps. awaitStations, stations
 * and scrollToTheEnd reach into the fragment hosted in coupon_fragment_layout to wait on it,
 * refresh it or page it. Each test prepares the backend or seeds data before it builds the
 * activity, and seeded parts or technicians are removed in a finally block so later tests see the
 * same data.
 */
package com.belleren.baoyanghui.ui;

import static com.belleren.baoyanghui.Backend.text;
import static com.belleren.baoyanghui.Backend.tap;
import static com.belleren.baoyanghui.ui.StoreScreens.addTechnicians;
import static com.belleren.baoyanghui.ui.StoreScreens.area;
import static com.belleren.baoyanghui.ui.StoreScreens.assertMostPraisedFirst;
import static com.belleren.baoyanghui.ui.StoreScreens.assertNearestFirst;
import static com.belleren.baoyanghui.ui.StoreScreens.awaitRows;
import static com.belleren.baoyanghui.ui.StoreScreens.brand;
import static com.belleren.baoyanghui.ui.StoreScreens.footer;
import static com.belleren.baoyanghui.ui.StoreScreens.offersMore;
import static com.belleren.baoyanghui.ui.StoreScreens.panel;
import static com.belleren.baoyanghui.ui.StoreScreens.removeTechnicians;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.services.core.StandInPlaces;
import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.ui.fragment.PartSearchFragment;
import com.belleren.baoyanghui.ui.fragment.StationSearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/** The home search: a category, a keyword, its results, and the history. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchActivityTest {

    /**
     * Sets the keyword on search_edit and clicks search_txt, so the search goes through the button
     * a user taps; a keyword of blanks is passed on unchanged, which the first test relies on.
     */
    private static void search(HomeSearchActivity activity, String keyword) {
        ((EditText) activity.findViewById(R.id.search_edit)).setText(keyword);
        activity.findViewById(R.id.search_txt).performClick();
    }

    /** Picks the category at pos (0 找优惠 ... 5 找技师) in the search bar's category menu. */
    private static void category(HomeSearchActivity activity, int pos) {
        // Opening menu_layout is what shows the category popup; Backend.popup is read right after,
        // so this click must come first or there is no list to tap.
        activity.findViewById(R.id.menu_layout).performClick();
        tap((ListView) Backend.popup().getContentView(), pos);
    }

    @Test
    public void searchAStoreKeepsTheKeywordInTheHistory() {
        Backend.start();
        HomeSearchActivity activity = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
        ListView history = activity.findViewById(R.id.search_history_lstView);
        // A keyword of only spaces leaves the history list visible, so no result screen has
        // replaced it.
        search(activity, "  ");
        assertEquals(View.VISIBLE, history.getVisibility());

        category(activity, 1);
        assertEquals("找门店", ((TextView) activity.findViewById(R.id.menu_txt)).getText().toString());
        search(activity, "4S");
        // The title joins the category label and the keyword with a colon: "找门店" and "4S" give
        // "找门店:4S".
        assertEquals("找门店:4S", text(activity, R.id.title_txt));
        // The list is looked up again on each poll because it exists only once the results are
        // shown; more than two rows are needed because row 1 is read and tapped next.
        Backend.await(() -> activity.findViewById(R.id.store_data_Listview) != null
                && ((ListView) activity.findViewById(R.id.store_data_Listview)).getCount() > 2);
        ListView stores = activity.findViewById(R.id.store_data_Listview);
        // Row 1's view is built straight from the adapter rather than taken from the screen, so
        // the check does not depend on layout having run.
        String store = ((TextView) stores.getAdapter().getView(1, null, stores).findViewById(R.id.store_name)).getText().toString();
        assertTrue(store, store.contains("4S"));
        tap(stores, 1);
        // Robolectric records the started activity instead of launching it, so the check is on the
        // recorded intent's component.
        assertEquals(StoreDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Back returns to the history, which now holds 2 entries with "4S" first; tapping entry 0
        // reruns that search, and tapping entry 1 drops the adapter and empties the history_search
        // preferences.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("4S", history.getAdapter().getItem(0));
        tap(history, 0);
        assertEquals("找门店:4S", text(activity, R.id.title_txt));
        activity.onBackPressed();
        tap(history, 1);
        assertNull(history.getAdapter());
        assertTrue(activity.getSharedPreferences("history_search", 0).getAll().isEmpty());
    }

    @Test
    public void enterSearchesTheGasStationsOnce() {
        Backend.start();
        HomeSearchActivity activity = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
        category(activity, 2);
        // Backend.search takes the field's id and submits from it, not through the search_txt
        // click used elsewhere.
        Backend.search(activity, R.id.search_edit, "中国石化");
        assertTrue(text(awaitStations(activity), 1, R.id.station_name).startsWith("中国石化"));
    }

    /** The station results once they have rows. */
    private static ListView awaitStations(HomeSearchActivity activity) {
        // lv_stations is looked up on each poll because it exists only once the station fragment
        // is attached.
        Backend.await(() -> activity.findViewById(R.id.lv_stations) != null
                && Backend.rows((ListView) activity.findViewById(R.id.lv_stations)) > 0);
        return activity.findViewById(R.id.lv_stations);
    }

    private static StationSearchFragment stations(HomeSearchActivity activity) {
        // The active category's results fragment sits in coupon_fragment_layout, so this cast
        // holds only while category 2 is chosen.
        return (StationSearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.coupon_fragment_layout);
    }

    @Test
    public void gasStationsRefreshInPlaceAndOutliveTheirScreen() throws Exception {
        Backend.start();
        ActivityController<HomeSearchActivity> controller = Robolectric.buildActivity(HomeSearchActivity.class).setup();
        category(controller.get(), 2);
        search(controller.get(), "中国石化");
        ListView list = awaitStations(controller.get());
        int rows = Backend.rows(list);
        // a pull to refresh shows the first page again instead of adding it
        AtomicBoolean answered = new AtomicBoolean();
        // The observer sets the flag on the first data change, so the await below ends when the
        // refresh answer reaches the adapter; an unchanged row count then shows the first page
        // replaced the rows instead of being appended.
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                answered.set(true);
            }
        });
        // Calls the fragment's refresh handler directly, the entry point a pull gesture reaches.
        stations(controller.get()).onRefresh();
        Backend.await(answered::get);
        assertEquals(rows, Backend.rows(list));

        // the system recreates the screen: the results keep their keyword
        controller.recreate();
        // After recreate, controller.get() is the new activity; the station header reads the
        // keyword followed by 加油站.
        assertEquals("中国石化加油站", text(controller.get(), R.id.tv_jiayouzhan));

        // the user leaves while a search is on its way
        CountDownLatch gate = new CountDownLatch(1);
        // Holds the background path with a task that waits on gate, so the search submitted below
        // is still pending when the screen is paused, stopped and destroyed.
        StandInPlaces.inBackground(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        category(controller.get(), 2);
        search(controller.get(), "中国石化");
        // Idling the main looper runs the work the click posted, so the search has been handed off
        // before the screen goes away.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        // Releasing the gate lets the held task end; the next task only counts down searched, so
        // awaiting it means the pending search has run before the final idle delivers its answer
        // to the destroyed screen.
        gate.countDown();
        CountDownLatch searched = new CountDownLatch(1);
        StandInPlaces.inBackground(searched::countDown);
        searched.await();
        // The test passes only if delivering that late answer throws nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user scrolls the part results to their footer and lets go. */
    private static void scrollToTheEnd(HomeSearchActivity activity, ListView parts) {
        PartSearchFragment fragment = (PartSearchFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.coupon_fragment_layout);
        // Reports a scroll whose visible rows reach the total count, then an idle state, the pair
        // a user's fling onto the footer would produce.
        fragment.onScroll(parts, 0, parts.getCount(), parts.getCount());
        fragment.onScrollStateChanged(parts, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void partSearchFiltersByBrand() {
        // Parts are seeded before the activity exists so the first search finds them; removeParts
        // in finally undoes this even when an assertion fails.
        Parts.addParts("砚舟", 30, 2, "美孚");
        try {
            HomeSearchActivity activity = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
            category(activity, 4);
            search(activity, "机油");
            // The first page holds exactly 20 rows; the scroll below must then load more.
            Backend.await(() -> activity.findViewById(R.id.data_Listview) != null
                    && Backend.rows((ListView) activity.findViewById(R.id.data_Listview)) == 20);
            ListView parts = activity.findViewById(R.id.data_Listview);
            scrollToTheEnd(activity, parts);
            Backend.await(() -> Backend.rows(parts) > 20);

            // all_class opens the filter panel as a PopupWindow, found as the application's latest
            // popup; tapping its row 1 opens a dialog listing brands.
            activity.findViewById(R.id.all_class).performClick();
            PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ListView filters = panel.getContentView().findViewById(R.id.listview);
            assertEquals("机油", text(filters, 2, R.id.textView2));
            assertEquals("粘度", text(filters, 3, R.id.textView));
            tap(filters, 1);
            ListView brands = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Listview);
            assertEquals("美孚", text(brands, 2, R.id.textView));
            tap(brands, 2);
            panel.dismiss();
            // After the panel is dismissed with 美孚 chosen, the list reloads to a fresh 20-row
            // first page instead of keeping the earlier extra rows.
            Backend.await(() -> Backend.rows(parts) == 20);
            // the seeded 美孚 oil and the 30 added, each once, the list at the first new row
            scrollToTheEnd(activity, parts);
            Backend.await(() -> Backend.rows(parts) == 31);
            // Position 20 is the first row of page two.
            assertEquals(20, parts.getSelectedItemPosition());
            List<String> names = Backend.texts(parts, R.id.coupon_name);
            // A set as large as the list shows no row came twice across the pages, and every name
            // starting with 美孚 shows the brand filter held on page two as well.
            assertEquals(31, new HashSet<>(names).size());
            for (String name : names) {
                assertTrue(name, name.startsWith("美孚"));
            }
        } finally {
            Parts.removeParts("砚舟");
        }
    }

    @Test
    public void technicianSearchKeepsTheWordAreaBrandAndSortToTheEnd() {
        // The position is set before the activity is built, since assertNearestFirst checks the
        // order against it.
        Backend.locate(32.0387, 118.7874);
        // Seeds three batches of technicians named 砚舟 (21, 8 and 4 of them) before the activity
        // exists; removeTechnicians in finally takes them all away.
        addTechnicians("砚舟", 21, "32101", "3");
        addTechnicians("砚舟", 8, "32101", "5");
        addTechnicians("砚舟", 4, "32102", "3");
        try {
            HomeSearchActivity activity = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
            category(activity, 5);
            search(activity, "砚舟");
            Backend.await(() -> activity.findViewById(R.id.store_data_Listview) != null);
            ListView list = activity.findViewById(R.id.store_data_Listview);
            awaitRows(list, 20);
            // 距离最近: the position is sent
            assertNearestFirst(list);
            // Area, brand and sort are applied one at a time, each reload awaited at a full page
            // of 20, so each request carries the choices made before it.
            area(activity, "玄武区");
            awaitRows(list, 20);
            // Every row still named 砚舟 after the area change shows the keyword is kept.
            assertEquals(Set.of("砚舟"), new HashSet<>(Backend.texts(list, R.id.store_name)));
            brand(activity, "本田");
            awaitRows(list, 20);
            panel(activity, "人气最高");
            awaitRows(list, 20);
            panel(activity, null);
            awaitRows(list, 20);
            // The footer asks for page two; 21 rows with offersMore false means that page held one
            // row and the list stops offering more.
            footer(list).performClick();
            // the 21 of 本田 in 玄武区, each once, most praised first
            awaitRows(list, 21);
            assertFalse(offersMore(list));
            // 21 distinct user ids show no technician was repeated between pages.
            assertEquals(21, new HashSet<>(Backend.texts(list, R.id.user_id_txt)).size());
            assertMostPraisedFirst(list);
        } finally {
            removeTechnicians("砚舟");
        }
    }

    @Test
    public void couponSearchSortsByTheChosenOrder() {
        Backend.start();
        HomeSearchActivity activity = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
        // With no category picked, the search goes to the coupon list, category 0.
        search(activity, "保养");
        Backend.await(() -> activity.findViewById(R.id.data_Listview) != null
                && ((ListView) activity.findViewById(R.id.data_Listview)).getCount() == 2);
        ListView coupons = activity.findViewById(R.id.data_Listview);
        assertEquals("小保养套餐", text(coupons, 0, R.id.coupon_name));

        // default_sort opens a popup of orders; its row 3 is 最新发布.
        activity.findViewById(R.id.default_sort).performClick();
        ListView sorts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listview);
        assertEquals("最新发布", text(sorts, 3, R.id.textView));
        tap(sorts, 3);
        // The count stays 2 after re-sorting, so the await waits for the first row to change to
        // 上海小保养, which marks the asynchronous answer as applied.
        Backend.await(() -> coupons.getCount() == 2 && "上海小保养".equals(text(coupons, 0, R.id.coupon_name)));
    }

}
