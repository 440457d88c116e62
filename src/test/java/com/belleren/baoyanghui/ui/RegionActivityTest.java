/*
 * Drives the region picker by tapping one named row per level and checks what the screen does with
 * the final choice. `start` opens the picker with a mode string in the "city" extra. `pick` waits
 * until a newer level holding the wanted row has replaced the one it last tapped, then taps that
 * row. In mode "2" the chosen province, city and district come back as the activity result. In
 * mode "1" the logged-in customer's city changes in the server state, and the test puts the old
 * value back afterwards.
 */
package com.belleren.baoyanghui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.RegionEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The province, city, district picker in the modes its callers use. */
@RunWith(RobolectricTestRunner.class)
public class RegionActivityTest {

    /**
     * Builds the picker with the mode in the "city" extra; setup() runs it to resumed, so its list
     * can be looked up at once.
     */
    private static RegionActivity start(String mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegionActivity.class);
        intent.putExtra("city", mode);
        return Robolectric.buildActivity(RegionActivity.class, intent).setup().get();
    }

    /**
     * Adapter of the level tapped last. It is null before the first pick, so the first wait
     * accepts any adapter that already has the row.
     */
    private ListAdapter lastLevel;

    /** Waits for the next level to load, then taps the row named name. */
    private void pick(ListView list, String name) {
        // Each tap loads the next level asynchronously, so the wait also requires a different
        // adapter. Without that, picking "上海市" twice would tap the province row again instead of
        // the city row of the same name.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter() != lastLevel && position(list, name) >= 0);
        lastLevel = list.getAdapter();
        // The position is looked up again on the adapter that ended the wait, since that is the
        // one being tapped.
        int p = position(list, name);
        // A real row view is built for the click, and the position is passed as both position and
        // id.
        list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
    }

    /**
     * Linear scan by region name that returns -1 when the name is absent. Every item must be a
     * RegionEntity or the cast fails.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((RegionEntity) list.getAdapter().getItem(i)).getRegionName())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void addressModeReturnsProvinceCityAndDistrict() {
        Backend.start();
        RegionActivity activity = start("2");
        ListView list = activity.findViewById(R.id.region_list);
        pick(list, "江苏省");
        pick(list, "南京市");
        pick(list, "鼓楼区");
        assertTrue(activity.isFinishing());
        // After the district tap the picker finishes with result code 1.
        assertEquals(1, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("江苏省", ((RegionEntity) result.getSerializableExtra("province")).getRegionName());
        assertEquals("南京市", ((RegionEntity) result.getSerializableExtra("city")).getRegionName());
        // The district is checked by id, so a same-named district in another city would not pass.
        assertEquals("32103", ((RegionEntity) result.getSerializableExtra("district")).getRegionId());
    }

    @Test
    public void myCenterModeChangesTheCustomersCity() {
        Backend.login();
        // The customer map is the server's own record, so the change made through the screen shows
        // up in it directly.
        Map<String, Object> customer = Backend.start().state().find("customers", "mobile", Backend.MOBILE);
        Object cityBefore = customer.get("cityId");
        try {
            RegionActivity activity = start("1");
            ListView list = activity.findViewById(R.id.region_list);
            pick(list, "上海市");
            // The second "上海市" is the city under the province of the same name; the activity
            // finishes after the city level in this mode.
            pick(list, "上海市");
            assertTrue(activity.isFinishing());
            Backend.awaitToast("修改成功！");
            // Converted with String.valueOf because the stored value need not be a String.
            assertEquals("201", String.valueOf(customer.get("cityId")));
        } finally {
            // Restores the city even when an assertion fails, so later tests see the original
            // customer.
            customer.put("cityId", cityBefore);
        }
    }
}
