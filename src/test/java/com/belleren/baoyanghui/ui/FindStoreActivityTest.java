/*
 * Exercises the store search screen through the Backend and StoreScreens helpers, with open()
 * calling Backend.start before building the activity. One test pages the list from 20 rows to its
 * total of 22 through the footer and opens a row's details. Another shows that a guest's
 * bottom-bar tap starts login and reloads the list from page one, and that after login the member
 * screen opens. The third narrows the list by area, type, sort order and the certification filter
 * chosen in their pop-ups.
 */
package com.belleren.baoyanghui.ui;

import static com.belleren.baoyanghui.ui.StoreScreens.awaitPopup;
import static com.belleren.baoyanghui.ui.StoreScreens.awaitRows;
import static com.belleren.baoyanghui.ui.StoreScreens.footer;
import static com.belleren.baoyanghui.ui.StoreScreens.offersMore;
import static com.belleren.baoyanghui.Backend.row;
import static com.belleren.baoyanghui.Backend.rows;
import static com.belleren.baoyanghui.Backend.tap;
import static com.belleren.baoyanghui.Backend.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The paged store list of the city, its area, type, sort and filter pop-ups; a row opens the store. */
@RunWith(RobolectricTestRunner.class)
public class FindStoreActivityTest {

    private FindStoreActivity open() {
        Backend.start();
        return Robolectric.buildActivity(FindStoreActivity.class).setup().get();
    }

    @Test
    public void listPagesUpToTheTotalAndARowOpensItsStore() {
        FindStoreActivity activity = open();
        ListView list = activity.findViewById(R.id.store_data_Listview);
        // The first page holds 20 stores, and the footer offers more.
        awaitRows(list, 20);
        assertTrue(offersMore(list));

        // Tapping the footer loads the next page. 22 is the whole set, so no further page is
        // offered.
        footer(list).performClick();
        awaitRows(list, 22);
        assertFalse(offersMore(list));

        // Position 1 is the first store row. Its name is captured before the tap so the detail
        // screen can be checked against it.
        String name = ((TextView) row(list, 1).findViewById(R.id.store_name)).getText().toString();
        tap(list, 1);
        // The tap starts StoreDetailActivity. Building it from the captured intent lets the test
        // wait until its loaded name equals the row's.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreDetailActivity.class.getName(), next.getComponent().getClassName());
        StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class, next).setup().get();
        TextView detailName = detail.findViewById(R.id.store_detail_name);
        Backend.await(() -> name.equals(detailName.getText().toString()));
    }

    @Test
    public void aGuestsBottomBarActionLogsInThenOpensItsScreen() {
        FindStoreActivity activity = open();
        ListView list = activity.findViewById(R.id.store_data_Listview);
        awaitRows(list, 20);
        footer(list).performClick();
        awaitRows(list, 22);

        // The home-bar button needs a login, so for a guest LoginActivity is started for a result.
        activity.findViewById(R.id.bottom_home_layout1).performClick();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // the list is loaded again from its first page, without repeating rows
        awaitRows(list, 20);
        // A set of the names counts distinct rows: 20 distinct means the reload replaced the first
        // page rather than appending it.
        assertEquals(20, new java.util.HashSet<>(texts(list, R.id.store_name)).size());
        assertTrue(offersMore(list));

        Backend.login();
        // Delivering LoginResultCode after Backend.login completes the pending action, which opens
        // MyCenterActivity.
        shadowOf(activity).receiveResult(login, Constant.LoginResultCode, null);
        assertEquals(MyCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void areaTypeSortAndFiltersReachTheList() {
        FindStoreActivity activity = open();
        ListView list = activity.findViewById(R.id.store_data_Listview);
        awaitRows(list, 20);

        // area: 玄武区 (five stores)
        activity.findViewById(R.id.store_all_area).performClick();
        PopupWindow areas = awaitPopup();
        ListView areaList = areas.getContentView().findViewById(R.id.listview);
        // Position 0 of the area pop-up is the all-areas choice. Other areas are found by name, so
        // the test does not depend on their order.
        assertEquals("全部区域", ((TextView) row(areaList, 0).findViewById(R.id.textView)).getText().toString());
        int xuanwu = texts(areaList, R.id.textView).indexOf("玄武区");
        tap(areaList, xuanwu);
        // Choosing an area closes the pop-up, reloads the list with that area's five stores and
        // shows the area name in the bar.
        assertFalse(areas.isShowing());
        awaitRows(list, 5);
        assertEquals("玄武区", ((TextView) activity.findViewById(R.id.store_all_area_txt)).getText().toString());

        // type: 快修保养 in 玄武区 (two stores)
        activity.findViewById(R.id.store_all_class).performClick();
        PopupWindow types = awaitPopup();
        ListView typeList = types.getContentView().findViewById(R.id.listview);
        assertEquals("全部分类", texts(typeList, R.id.textView).get(0));
        tap(typeList, texts(typeList, R.id.textView).indexOf("快修保养"));
        // The type choice combines with the area still chosen: 快修保养 in 玄武区 leaves two stores.
        awaitRows(list, 2);

        // back to all types, then sort by evaluation and keep certified stores only
        activity.findViewById(R.id.store_all_class).performClick();
        PopupWindow types2 = awaitPopup();
        // Position 0 restores all types, bringing back the area's five stores.
        tap(types2.getContentView().findViewById(R.id.listview), 0);
        awaitRows(list, 5);

        activity.findViewById(R.id.store_default_sort).performClick();
        PopupWindow panel = awaitPopup();
        ListView sorts = panel.getContentView().findViewById(R.id.listview);
        // The sort panel holds two lists, sort orders on the left and filters on the right, and
        // filter_service_btn applies both.
        ListView filters = panel.getContentView().findViewById(R.id.right_listview);
        tap(sorts, texts(sorts, R.id.textView).indexOf("评价最高"));
        tap(filters, texts(filters, R.id.textView).indexOf("商家认证"));
        panel.getContentView().findViewById(R.id.filter_service_btn).performClick();
        assertEquals("评价最高", ((TextView) activity.findViewById(R.id.store_default_sort_txt)).getText().toString());
        // Certification leaves at least one store and fewer than five, so the exact count is not
        // fixed here.
        Backend.await(() -> rows(list) > 0 && rows(list) < 5);
        List<String> scores = texts(list, R.id.tv_evaluate);
        // Each score is parsed after stripping 分, and each must be no lower than the next, e.g.
        // 4.8 before 4.5.
        for (int i = 1; i < scores.size(); i++) {
            assertTrue(scores.toString(), Double.parseDouble(scores.get(i - 1).replace("分", ""))
                    >= Double.parseDouble(scores.get(i).replace("分", "")));
        }
        // Every shown store, positions 1 through rows(list), must carry a visible certification
        // mark.
        for (int i = 1; i <= rows(list); i++) {
            assertEquals(View.VISIBLE, row(list, i).findViewById(R.id.store_authentic).getVisibility());
        }
    }
}
