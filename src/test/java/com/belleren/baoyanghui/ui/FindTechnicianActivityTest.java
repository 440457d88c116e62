/*
 * Exercises the technician search screen with the StoreScreens pop-up helpers it shares with the
 * store search. The tests cover paging from 20 rows to the total of 35, and a guest's favourites
 * tap that starts login and reloads page one. They also cover narrowing by area, main brand and
 * level, keeping a brand across an area change, and a distance sort that must hold across filters
 * and pages. The distance test adds 22 technicians near a fixed location and removes them in a
 * finally block.
 */
package com.belleren.baoyanghui.ui;

import static com.belleren.baoyanghui.ui.StoreScreens.addTechnicians;
import static com.belleren.baoyanghui.ui.StoreScreens.area;
import static com.belleren.baoyanghui.ui.StoreScreens.assertNearestFirst;
import static com.belleren.baoyanghui.ui.StoreScreens.awaitRows;
import static com.belleren.baoyanghui.ui.StoreScreens.brand;
import static com.belleren.baoyanghui.ui.StoreScreens.footer;
import static com.belleren.baoyanghui.ui.StoreScreens.offersMore;
import static com.belleren.baoyanghui.ui.StoreScreens.panel;
import static com.belleren.baoyanghui.ui.StoreScreens.removeTechnicians;
import static com.belleren.baoyanghui.Backend.row;
import static com.belleren.baoyanghui.Backend.rows;
import static com.belleren.baoyanghui.Backend.tap;
import static com.belleren.baoyanghui.Backend.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The paged technician list by area, main brand, sort and level; a row opens the technician. */
@RunWith(RobolectricTestRunner.class)
public class FindTechnicianActivityTest {

    private FindTechnicianActivity open() {
        Backend.start();
        return Robolectric.buildActivity(FindTechnicianActivity.class).setup().get();
    }

    @Test
    public void listPagesUpToTheTotalAndARowOpensTheTechnician() {
        FindTechnicianActivity activity = open();
        ListView list = activity.findViewById(R.id.store_data_Listview);
        awaitRows(list, 20);
        assertTrue(offersMore(list));
        footer(list).performClick();
        // 35 is the whole set, so the second page adds 15 rows.
        awaitRows(list, 35);
        assertFalse(offersMore(list));

        // Position 1 is the first technician row. Its name is checked later against the detail
        // screen built from the started intent.
        String name = ((TextView) row(list, 1).findViewById(R.id.store_name)).getText().toString();
        tap(list, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TechnicianDetailActivity.class.getName(), next.getComponent().getClassName());
        TechnicianDetailActivity detail = Robolectric.buildActivity(TechnicianDetailActivity.class, next).setup().get();
        TextView detailName = detail.findViewById(R.id.user_name_txt);
        Backend.await(() -> name.equals(detailName.getText().toString()));
    }

    @Test
    public void aGuestsBottomBarActionLogsInThenOpensItsScreen() {
        FindTechnicianActivity activity = open();
        ListView list = activity.findViewById(R.id.store_data_Listview);
        awaitRows(list, 20);

        // The latest dialog is remembered so the wait can tell a new loading dialog from the old
        // one. The reload counts as done once a different dialog exists and is no longer showing.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.bottom_favorites_layout).performClick();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // the list reloads from page 1 (its loading dialog comes and goes)
        Backend.await(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
        // 20 distinct user ids show that page 1 replaced the list rather than being added to it.
        assertEquals(20, rows(list));
        assertEquals(20, new java.util.HashSet<>(texts(list, R.id.user_id_txt)).size());

        Backend.login();
        shadowOf(activity).receiveResult(login, Constant.LoginResultCode, null);
        // After login the favourites action resumes with MyFavoritesActivity.
        assertEquals(MyFavoritesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void areaBrandAndLevelsNarrowTheList() {
        FindTechnicianActivity activity = open();
        ListView list = activity.findViewById(R.id.store_data_Listview);
        awaitRows(list, 20);

        area(activity, "玄武区");
        // 玄武区 holds 8 technicians.
        awaitRows(list, 8);

        // main brand 大众 in 玄武区: one technician; then any brand again
        brand(activity, "大众");
        assertEquals("大众", ((TextView) activity.findViewById(R.id.store_all_class_txt)).getText().toString());
        // Within that area only one technician has main brand 大众.
        awaitRows(list, 1);
        assertEquals("胡超", texts(list, R.id.store_name).get(0));

        // 不限品牌 clears the brand and brings back all eight technicians of the area.
        brand(activity, "不限品牌");
        awaitRows(list, 8);

        // certified technicians of the chosen area
        panel(activity, null, "认证技师");
        awaitRows(list, 6);
        for (int i = 1; i <= rows(list); i++) {
            assertEquals(View.VISIBLE, row(list, i).findViewById(R.id.status_txt).getVisibility());
        }
    }

    @Test
    public void anAreaKeepsTheChosenBrand() {
        FindTechnicianActivity activity = open();
        ListView list = activity.findViewById(R.id.store_data_Listview);
        awaitRows(list, 20);
        brand(activity, "本田");
        // 本田 alone gives 9 technicians across all areas. Picking 鼓楼区 afterwards keeps the brand,
        // so 2 remain.
        awaitRows(list, 9);
        area(activity, "鼓楼区");
        awaitRows(list, 2);
        // Names are sorted before comparing, so the check does not depend on list order.
        assertEquals(List.of("赵建国", "赵磊"), texts(list, R.id.store_name).stream().sorted().toList());
        assertEquals("本田", ((TextView) activity.findViewById(R.id.store_all_class_txt)).getText().toString());
    }

    @Test
    public void nearestFirstHoldsAcrossABrandAnAreaAndPages() {
        // Fixes the device location so distances, and with them the nearest-first order, are
        // reproducible.
        Backend.locate(32.0387, 118.7874);
        // Adds 22 technicians named 钱多多. With the three seeded 本田 technicians of 玄武区 they make 25,
        // more than one page.
        addTechnicians("钱多多", 22, "32101", "3");
        try {
            FindTechnicianActivity activity = open();
            ListView list = activity.findViewById(R.id.store_data_Listview);
            awaitRows(list, 20);
            // Each choice reloads the list, and a first page of 20 must come back before the next
            // choice is made.
            panel(activity, "距离最近");
            assertEquals("距离最近", ((TextView) activity.findViewById(R.id.store_default_sort_txt)).getText().toString());
            awaitRows(list, 20);
            brand(activity, "本田");
            awaitRows(list, 20);
            area(activity, "玄武区");
            awaitRows(list, 20);
            footer(list).performClick();
            // the 22 added and the three seeded ones of 本田 in 玄武区, each once, nearest first
            awaitRows(list, 25);
            assertFalse(offersMore(list));
            // 25 distinct ids out of 25 mean the second page neither repeats nor skips any
            // technician. assertNearestFirst then checks the order over all of them.
            assertEquals(25, new java.util.HashSet<>(texts(list, R.id.user_id_txt)).size());
            assertNearestFirst(list);
        } finally {
            // Removal runs even when an assertion fails, so other tests keep seeing only the
            // seeded data.
            removeTechnicians("钱多多");
        }
    }
}
