/*
 * Checks the all-categories list: nine rows, seven built in plus two third-party entries from the
 * server. Taps go through tap(), which clicks a row and returns the intent it started. Built-in
 * rows open their own screens, while a third-party row opens the coupon page with the entry's
 * title and a web view loading the entry's page.
 */
package com.belleren.baoyanghui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** All categories, the seven built in and the server's third-party ones. */
@RunWith(RobolectricTestRunner.class)
public class AllCategoriesActivityTest {

    private static Intent tap(AllCategoriesActivity activity, ListView list, int position) {
        // A freshly built row view is passed with its position as both position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Returns null if the tap started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void categoriesOpenTheirScreensAndThirdPartyPages() {
        Backend.start();
        AllCategoriesActivity activity = Robolectric.buildActivity(AllCategoriesActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_categories);
        // The adapter is set only after the server answers.
        Backend.await(() -> list.getAdapter() != null);
        assertEquals(9, list.getAdapter().getCount());
        assertEquals("找停车", ((TextView) list.getAdapter().getView(6, null, list)
                .findViewById(R.id.tv_categories)).getText().toString());
        assertEquals(HotPartsActivity.class.getName(), tap(activity, list, 3).getComponent().getClassName());
        assertEquals(StoppingActivity.class.getName(), tap(activity, list, 6).getComponent().getClassName());

        // Position 7, right after the seven built-in rows, is the first third-party entry.
        Intent third = tap(activity, list, 7);
        assertEquals(ThirdCouponActivity.class.getName(), third.getComponent().getClassName());
        assertEquals("违章查询", third.getStringExtra("title"));
        ThirdCouponActivity page = Robolectric.buildActivity(ThirdCouponActivity.class, third).setup().get();
        assertEquals("违章查询", ((TextView) page.findViewById(R.id.title1_txt)).getText().toString());
        String url = shadowOf((WebView) page.findViewById(R.id.wv_third_coupon)).getLastLoadedUrl();
        // The loaded URL ends with the entry's page path on the server.
        assertTrue(url, url.endsWith("/files/ad_third_1.html"));
    }
}
