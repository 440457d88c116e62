/*
 * Tests the technician keyword search with the StoreScreens helpers. `open` starts the server and
 * builds a fresh screen each time, so history carries between screens in one test. The tests cover
 * history, an area that keeps the keyword, paging with the level panel, and a sort that lasts
 * through paging. The last test adds its own 钱多多 technicians in groups and removes them in a
 * finally block, so later tests see the data unchanged.
 */
package com.belleren.baoyanghui.ui;

import static com.belleren.baoyanghui.ui.StoreScreens.addTechnicians;
import static com.belleren.baoyanghui.ui.StoreScreens.area;
import static com.belleren.baoyanghui.ui.StoreScreens.assertMostPraisedFirst;
import static com.belleren.baoyanghui.ui.StoreScreens.awaitPopup;
import static com.belleren.baoyanghui.ui.StoreScreens.awaitRows;
import static com.belleren.baoyanghui.ui.StoreScreens.brand;
import static com.belleren.baoyanghui.ui.StoreScreens.footer;
import static com.belleren.baoyanghui.ui.StoreScreens.offersMore;
import static com.belleren.baoyanghui.ui.StoreScreens.panel;
import static com.belleren.baoyanghui.ui.StoreScreens.removeTechnicians;
import static com.belleren.baoyanghui.Backend.rows;
import static com.belleren.baoyanghui.Backend.tap;
import static com.belleren.baoyanghui.Backend.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Keyword technician search, its history, paging and the level panel. */
@RunWith(RobolectricTestRunner.class)
public class SearchTecsActivityTest {

    private SearchTecsActivity open() {
        Backend.start();
        return Robolectric.buildActivity(SearchTecsActivity.class).setup().get();
    }

    /**
     * Types into the same search field id the store search uses.
     */
    private void search(SearchTecsActivity activity, String keyWord) {
        Backend.search(activity, R.id.store_search_edit, keyWord);
    }

    @Test
    public void keywordSearchListsTheTechniciansAndOpensOne() {
        SearchTecsActivity activity = open();
        ListView list = activity.findViewById(R.id.store_data_Listview);
        search(activity, "李");
        awaitRows(list, 2);
        assertEquals("李", ((TextView) activity.findViewById(R.id.store_search_title1_txt)).getText().toString());
        // The two rows are compared after sorting, so the test does not depend on the server's
        // order.
        assertEquals(Arrays.asList("李志强", "李辉"), texts(list, R.id.store_name).subList(0, 2).stream().sorted().toList());

        tap(list, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TechnicianDetailActivity.class.getName(), next.getComponent().getClassName());
        // Either id is accepted for the same reason: row 1 may be either technician.
        assertTrue(Arrays.asList("1", "21").contains(next.getStringExtra("technician_id")));

        // A fresh screen already lists the keyword, followed by the clearing row.
        ListView history = open().findViewById(R.id.store_search_history_lstView);
        assertEquals(Arrays.asList("李", "清除历史记录"), texts(history, R.id.textView));
    }

    @Test
    public void anAreaKeepsTheWord() {
        SearchTecsActivity activity = open();
        ListView list = activity.findViewById(R.id.store_data_Listview);
        search(activity, "海涛");
        awaitRows(list, 2);
        area(activity, "玄武区");
        awaitRows(list, 1);
        // 玄武区 leaves only 张海涛, and the title still shows the keyword.
        assertEquals(Arrays.asList("张海涛"), texts(list, R.id.store_name));
        assertEquals("海涛", ((TextView) activity.findViewById(R.id.store_search_title1_txt)).getText().toString());
        assertEquals(Arrays.asList("海涛", "清除历史记录"),
                texts(open().findViewById(R.id.store_search_history_lstView), R.id.textView));
    }

    @Test
    public void resultsPageAndTheLevelPanelListsEveryLevel() {
        SearchTecsActivity activity = open();
        ListView list = activity.findViewById(R.id.store_data_Listview);
        search(activity, "店");
        awaitRows(list, 20);
        assertTrue(offersMore(list));
        footer(list).performClick();
        // 31 technicians match "店": a page of 20, then 11 more, after which the footer offers no
        // more.
        awaitRows(list, 31);
        assertFalse(offersMore(list));

        activity.findViewById(R.id.store_default_sort).performClick();
        PopupWindow panel = awaitPopup();
        ListView levels = panel.getContentView().findViewById(R.id.right_listview);
        assertEquals(Arrays.asList("全部技师", "认证技师", "初级技师", "中级技师", "高级技师", "特级技师"),
                texts(levels, R.id.textView));
        // Index 5 is 特级技师, the last of the six levels listed.
        tap(levels, 5);
        panel.getContentView().findViewById(R.id.filter_service_btn).performClick();
        // Passes once the level filter has left some rows but fewer than the 31 found before.
        Backend.await(() -> rows(list) > 0 && rows(list) < 31);
        List<String> shown = texts(list, R.id.tv_level);
        for (String level : shown) {
            assertEquals("特级技师", level);
        }
    }

    @Test
    public void theChosenSortPagesToTheEndAndANewWordKeepsTheAreaAndBrand() {
        // The 22 expected after paging equal 14 + 8, the two groups added under "32101". The later
        // 14 rows equal the first group alone, and the 4 added under "32102" are in neither count.
        addTechnicians("钱多多", 14, "32101", "3");
        addTechnicians("钱多多", 8, "32101", "5");
        addTechnicians("钱多多", 4, "32102", "3");
        try {
            SearchTecsActivity activity = open();
            ListView list = activity.findViewById(R.id.store_data_Listview);
            search(activity, "钱多多");
            // 26 rows match the keyword, more than a page, so only 20 show.
            awaitRows(list, 20);
            area(activity, "玄武区");
            awaitRows(list, 20);
            // Chooses the 人气最高 sort through the panel helper.
            panel(activity, "人气最高");
            awaitRows(list, 20);
            // reopened and confirmed unchanged
            panel(activity, null);
            awaitRows(list, 20);
            // The second page brings the count to the 22 added under "32101".
            footer(list).performClick();
            // the 22 of 玄武区, each once, most praised first
            awaitRows(list, 22);
            // Distinct ids show that no technician appears twice across the two pages.
            assertEquals(22, new java.util.HashSet<>(texts(list, R.id.user_id_txt)).size());
            assertMostPraisedFirst(list);

            brand(activity, "本田");
            awaitRows(list, 14);
            search(activity, "多多");
            // The row count stays at 14, so the wait keys on the title changing to the new word.
            Backend.await(() -> "多多".equals(Backend.text(activity, R.id.store_search_title1_txt)));
            assertEquals(14, rows(list));
            // The area and brand chosen earlier survive the new search.
            assertEquals("玄武区", Backend.text(activity, R.id.store_all_area_txt));
            assertEquals("本田", Backend.text(activity, R.id.store_all_class_txt));
        } finally {
            // Removes the added technicians even when an assertion fails.
            removeTechnicians("钱多多");
        }
    }
}
