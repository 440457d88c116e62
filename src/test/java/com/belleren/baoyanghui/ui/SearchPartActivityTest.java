/*
 * Runs a part search inside the 机油 type: keyword "全合成", then a sort, then a viscosity filter, then
 * opening the single remaining part. Dropdowns, titles and dialog picks go through
 * SeekPartActivityTest's helpers. Screens built later read the history the first search stored;
 * the last history row clears it for the next screen.
 */
package com.belleren.baoyanghui.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Keyword part search with its history, sort and filter. */
@RunWith(RobolectricTestRunner.class)
public class SearchPartActivityTest {

    /** SeekPartActivity's search button: the type being shown. */
    private static SearchPartActivity open() {
        // Every call passes the same extras, so later screens in one test share the history saved
        // by earlier ones.
        Intent intent = new Intent().putExtra("typeName", "机油").putExtra("typeId", "111");
        return Robolectric.buildActivity(SearchPartActivity.class, intent).setup().get();
    }

    @Test
    public void searchSortFilterAndSearchAgainFromHistory() {
        Backend.start();
        SearchPartActivity activity = open();
        ListView list = activity.findViewById(R.id.data_Listview);
        ((EditText) activity.findViewById(R.id.search_edit)).setText("全合成");
        activity.findViewById(R.id.search_btn).performClick();
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("全合成", Backend.text(activity, R.id.title1_txt));

        // 评价最高: the only rated one first, then the others as they come (壳牌 before 美孚)
        activity.findViewById(R.id.all_area).performClick();
        // Entry 3 of the dropdown is the sort whose label 评价最高 is checked below.
        Backend.tap(SeekPartActivityTest.dropDown(), 3);
        // Sorting keeps all 4 rows, so the count alone cannot show the new order has arrived; the
        // wait also checks that row 1 now starts with 壳牌.
        Backend.await(() -> list.getAdapter().getCount() == 4 && SeekPartActivityTest.title(list, 1).startsWith("壳牌"));
        assertEquals("评价最高", Backend.text(activity, R.id.all_area_txt));

        // filter: 粘度 0W-20 (rows: car, brand, 粘度, 级别)
        activity.findViewById(R.id.all_class).performClick();
        // Entry 2 opens the filter panel; the dialog pick at index 3 is the 0W-20 viscosity.
        Backend.tap(SeekPartActivityTest.dropDown(), 2);
        SeekPartActivityTest.pickInDialog(3);
        // The confirm button in the latest popup applies the filter, which leaves a single
        // matching part.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.filter_service_btn).performClick();
        Backend.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("美孚1号 全合成机油 0W-20", SeekPartActivityTest.title(list, 0));
        Backend.tap(list, 0);
        // The tapped part opens PartDetailActivity with priceId "203".
        assertEquals("203", Backend.started(activity, PartDetailActivity.class).getStringExtra("priceId"));

        // the next search screen offers the keyword, and clears the history on its last row
        SearchPartActivity again = open();
        ListView history = again.findViewById(R.id.search_history_lstView);
        // The keyword row plus the clearing row.
        assertEquals(2, history.getAdapter().getCount());
        Backend.tap(history, 0);
        ListView results = again.findViewById(R.id.data_Listview);
        Backend.await(() -> results.getAdapter() != null && results.getAdapter().getCount() == 4);
        // Once results arrive the history list is hidden, yet a tap on its row 1 still clears it.
        assertEquals(View.GONE, history.getVisibility());
        Backend.tap(history, 1);
        // A fresh screen shows that the clear was stored.
        assertEquals(0, open().<ListView>findViewById(R.id.search_history_lstView).getAdapter().getCount());
    }
}
