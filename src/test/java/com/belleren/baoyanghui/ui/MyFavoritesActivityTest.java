/*
 * Robolectric tests for the favourites screen's three tabs, backed by a Shopper whose state is
 * seeded directly. favorite() writes a favourite into the shared backend state, and delete()
 * long-presses a row and confirms. The tests check paging at 20 rows with a load-more footer and
 * the screen each tab opens. They also check that a delete shrinks both the list and the stored
 * favourites, and that paging after a delete still reaches every remaining favourite.
 */
package com.belleren.baoyanghui.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/** Favourite coupons, stores and parts: paged, opened, deleted. */
@RunWith(RobolectricTestRunner.class)
public class MyFavoritesActivityTest {

    static void favorite(Shopper s, String type, String contentId, int day) {
        // The backend state is shared, so the new favourite is built and appended under its lock.
        // Its id comes from the state's next favoriteId.
        synchronized (s.state) {
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("favoriteId", String.valueOf(s.state.nextId("favorites", "favoriteId")));
            f.put("customerId", s.id());
            f.put("favoriteType", type);
            f.put("contentId", contentId);
            // For example, day 3 gives "2015-06-03 10:00:00".
            f.put("createdAt", String.format("2015-06-%02d 10:00:00", day));
            s.state.list("favorites").add(f);
        }
    }

    /** Long-presses row i and confirms the delete. */
    static void delete(ListView list, int i) {
        // Clears earlier toasts so the wait below sees only this delete's "删除成功".
        ShadowToast.reset();
        // Calls the long-click listener at i + 1 because the list's header sits at position 0.
        list.getOnItemLongClickListener().onItemLongClick(list, null, i + 1, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> ShadowToast.showedToast("删除成功"));
    }

    @Test
    public void favouritesPagedOpenedAndDeleted() {
        Shopper s = Shopper.login("0.00", 0);
        for (int day = 1; day <= 22; day++) {
            // 22 type "2" favourites, which open CouponDetailActivity, are enough for a second
            // page. One type "1" favourite opens as a merchant and one type "3" as a part.
            favorite(s, "2", day % 2 == 0 ? "1" : "3", day);
        }
        favorite(s, "1", "1", 23);
        favorite(s, "3", "201", 24);

        MyFavoritesActivity a = Shopper.loaded(() -> Robolectric.buildActivity(MyFavoritesActivity.class).setup().get());
        ListView list = a.findViewById(R.id.my_list);
        assertEquals(20, Backend.rows(list));
        ListAdapter adapter = list.getAdapter();
        // The adapter's last view is the load-more footer. Clicking it fetches the remaining 2 of
        // the 22 coupon favourites.
        adapter.getView(adapter.getCount() - 1, null, list).performClick();
        Backend.await(() -> Backend.rows(list) == 22);

        list.performItemClick(null, 1, 0);
        Intent coupon = shadowOf(a).getNextStartedActivity();
        assertEquals(CouponDetailActivity.class.getName(), coupon.getComponent().getClassName());
        assertEquals("1", coupon.getStringExtra("coupon_id"));
        delete(list, 0);
        assertEquals(21, Backend.rows(list));
        // The delete is checked on the server side too: 24 stored favourites drop to 23.
        assertEquals(23, s.rows("favorites").size());

        // The merchant and part tabs each show their single favourite and open it by
        // merchantPlaceId or priceId.
        Shopper.loaded(() -> a.findViewById(R.id.merchant_favourites_btn).performClick());
        assertEquals(1, Backend.rows(list));
        list.performItemClick(null, 1, 0);
        assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("merchantPlaceId"));

        Shopper.loaded(() -> a.findViewById(R.id.part_favourites_btn).performClick());
        assertEquals(1, Backend.rows(list));
        list.performItemClick(null, 1, 0);
        Intent part = shadowOf(a).getNextStartedActivity();
        assertEquals(PartDetailActivity.class.getName(), part.getComponent().getClassName());
        assertEquals("201", part.getStringExtra("priceId"));
        delete(list, 0);
        assertEquals(0, Backend.rows(list));
        assertEquals(22, s.rows("favorites").size());
    }

    @Test
    public void aDeleteBeforeTheNextPageSkipsNoFavourite() {
        Shopper s = Shopper.login("0.00", 0);
        for (int day = 1; day <= 22; day++) {
            favorite(s, "2", day % 2 == 0 ? "1" : "3", day);
        }
        MyFavoritesActivity a = Shopper.loaded(() -> Robolectric.buildActivity(MyFavoritesActivity.class).setup().get());
        ListView list = a.findViewById(R.id.my_list);
        assertEquals(20, Backend.rows(list));
        delete(list, 0);
        assertEquals(19, Backend.rows(list));
        // With 21 favourites left and 19 shown, two footer clicks must end at all 21. Counting the
        // deleted row in the page offset would skip one.
        for (int more = 0; more < 2; more++) {
            ListAdapter adapter = list.getAdapter();
            Shopper.loaded(() -> adapter.getView(adapter.getCount() - 1, null, list).performClick());
        }
        assertEquals(21, Backend.rows(list));
    }
}
