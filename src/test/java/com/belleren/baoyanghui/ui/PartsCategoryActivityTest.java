/*
 * Covers the category browser, which steps through three levels of part categories in one list and
 * opens the leaf's parts. It also covers the hot part types screen, which shows a header and a row
 * of types per category, opens a type's parts and, for a store, greys the types the store does not
 * sell.
 */
package com.belleren.baoyanghui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The three levels of part categories, and the hot part types. */
@RunWith(RobolectricTestRunner.class)
public class PartsCategoryActivityTest {

    @Test
    public void threeLevelsDownToTheLeafOpenItsParts() {
        Backend.start();
        // HotPartsActivity's "分类" button
        Intent intent = new Intent().putExtra("yuyue", false).putExtra("isAdd", false);
        PartsCategoryActivity activity = Robolectric.buildActivity(PartsCategoryActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // Categories load asynchronously, so the list has no adapter at first.
        Backend.await(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("保养配件", Backend.text(list, 0, R.id.text));

        // Each tap goes one level down within the same list view.
        Backend.tap(list, 0);
        assertEquals("滤清器", Backend.text(list, 1, R.id.text));
        Backend.tap(list, 1);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("空气滤清器", Backend.text(list, 1, R.id.text));

        // back goes up one level, and down again
        activity.findViewById(R.id.left_lin).performClick();
        // Going up restores the second level's two entries.
        assertEquals(2, list.getAdapter().getCount());
        Backend.tap(list, 1);

        list.getAdapter().getView(1, null, list).performClick();
        Intent seek = Backend.started(activity, SeekPartActivity.class);
        // The leaf's type id and name go to the parts search, and the category screen closes.
        assertEquals("122", seek.getStringExtra("typeId"));
        assertEquals("空气滤清器", seek.getStringExtra("typeName"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hotTypesByCategoryOpenTheirParts() {
        Backend.start();
        // AllCategoriesActivity starts it with no extras
        HotPartsActivity activity = Robolectric.buildActivity(HotPartsActivity.class).setup().get();
        LinearLayout items = activity.findViewById(R.id.ll_categore_item);
        // Waits until the categories have filled the container.
        Backend.await(() -> items.getChildCount() > 0);
        // a header and one row of up to four types per category
        assertEquals(6, items.getChildCount());
        assertEquals("保养配件", ((TextView) items.getChildAt(0)).getText().toString());
        // Child 1 of the first category's row is its second type cell.
        View cell = ((LinearLayout) items.getChildAt(1)).getChildAt(1);
        assertEquals("机油滤清器", ((TextView) cell.findViewById(R.id.server_name_txt)).getText().toString());

        long t = SystemClock.uptimeMillis();
        View img = cell.findViewById(R.id.server_img);
        // The icon gets a raw down and up touch at the same point and time, in place of
        // performClick.
        img.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        img.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent seek = Backend.started(activity, SeekPartActivity.class);
        assertEquals("121", seek.getStringExtra("typeId"));

        activity.findViewById(R.id.ll_category_button).performClick();
        // The category button opens the category browser.
        Backend.started(activity, PartsCategoryActivity.class);
    }

    @Test
    public void aStoresHotTypesGreyWhatItDoesNotSell() {
        Backend.start();
        // StoreDetailActivity: the store's merchant id
        HotPartsActivity activity = Robolectric.buildActivity(HotPartsActivity.class,
                new Intent().putExtra("merchant_id", "3")).setup().get();
        LinearLayout items = activity.findViewById(R.id.ll_categore_item);
        Backend.await(() -> items.getChildCount() > 0);
        View oilFilter = ((LinearLayout) items.getChildAt(1)).getChildAt(1);
        // Index 3 is the second category's row, and child 2 is its third cell.
        View wiper = ((LinearLayout) items.getChildAt(3)).getChildAt(2);
        assertEquals("雨刮片", ((TextView) wiper.findViewById(R.id.server_name_txt)).getText().toString());
        // greyed once its icon is in: it sells wipers, no oil filters
        Backend.await(() -> !oilFilter.findViewById(R.id.server_img).isEnabled());
        assertTrue(wiper.findViewById(R.id.server_img).isEnabled());
    }
}
