/*
 * Builds MainRegionActivity with "from" set to MainActivity, waits for the area list, taps an area
 * to swap the same list to that area's cities, then taps a city. The checks cover the screen
 * finishing and the city name and id reaching the application singleton, its current region and
 * the loginConfig preferences.
 */
package com.belleren.baoyanghui.ui;

import static com.belleren.baoyanghui.Backend.text;
import static com.belleren.baoyanghui.Backend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home screen's city switch: an area, then one of its cities. */
@RunWith(RobolectricTestRunner.class)
public class MainRegionActivityTest {

    @Test
    public void pickingAnAreaThenACitySetsTheAppsCity() {
        Backend.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainRegionActivity.class);
        intent.putExtra("from", "MainActivity");
        MainRegionActivity activity = Robolectric.buildActivity(MainRegionActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.region_list);
        // The adapter is set only once the areas have loaded, so the test waits for it before
        // counting.
        Backend.await(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("华东", text(list, 1, android.R.id.text1));

        tap(list, 1);
        // Tapping an area refills the same ListView with that area's six cities instead of opening
        // a new screen.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("南京市", text(list, 1, android.R.id.text1));
        tap(list, 1);

        assertTrue(activity.isFinishing());
        assertEquals("南京市", MyApplication.getInstance().getCity());
        // Choosing 南京市 sets city id 321, and the current region carries the same id.
        assertEquals("321", MyApplication.getInstance().getCityId());
        assertEquals("321", MyApplication.getInstance().getCurrentRegion().getRegionId());
        assertEquals("南京市", activity.getSharedPreferences(Constant.loginConfig, Context.MODE_PRIVATE)
                .getString("regionName", ""));
    }
}
