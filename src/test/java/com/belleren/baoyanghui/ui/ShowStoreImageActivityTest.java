/*
 * Robolectric test that opens the store photo grid as the store detail does (an empty image list
 * plus the place and merchant ids) and waits for the backend to fill the first page of 20 photos.
 * A release at the bottom of the scroll view pages once, to 25. A second release must load nothing
 * and leave the footer hidden. Tapping a photo starts the detail gallery with the tapped index and
 * every loaded photo. releaseAtTheBottom is also used by the technician photo test.
 */
package com.belleren.baoyanghui.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** A store's photos, paged by a release at the bottom of the grid, and the full-screen gallery. */
@RunWith(RobolectricTestRunner.class)
public class ShowStoreImageActivityTest {

    /** A finger lifted after scrolling the photos to the bottom. */
    static void releaseAtTheBottom(ScrollView scroll) {
        // Scrolling by the height of the scroll view's single child puts the view at its end, so
        // the lift that follows counts as a release at the bottom.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP is dispatched, with its down time and event time both set to now; no
        // down or move precedes it.
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void photosPageToTheTotalAndOpenTheGalleryAtTheTappedOne() {
        Backend.start();
        // as the store detail opens it
        Intent intent = new Intent().putExtra("images_array", new ArrayList<String>())
                .putExtra("merchantPlaceId", "1").putExtra("merchantId", "1");
        ShowStoreImageActivity activity = Robolectric.buildActivity(ShowStoreImageActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.MainGridViewGrid);
        // The adapter is set only once the first reply arrives, so the null check keeps the wait
        // from failing before that; 20 is the size of a first page.
        Backend.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 20);

        ScrollView scroll = activity.findViewById(R.id.MainGridViewScroll);
        releaseAtTheBottom(scroll);
        // The second page adds the remaining 5 photos of the store's 25.
        Backend.await(() -> grid.getAdapter().getCount() == 25);
        // all loaded: another release asks for nothing more (the footer stays hidden)
        releaseAtTheBottom(scroll);
        assertEquals(View.GONE, activity.findViewById(R.id.MainGridViewFooterLinear).getVisibility());
        assertEquals(25, grid.getAdapter().getCount());

        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowStoreImageDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("index", -1));
        // The gallery receives the whole loaded list, both pages, not only the photos on screen.
        assertEquals(25, next.getStringArrayListExtra("images_array").size());

        ShowStoreImageDetailActivity gallery = Robolectric.buildActivity(ShowStoreImageDetailActivity.class, next).setup().get();
        Backend.await(() -> true);
        // The counter is 1-based: tapped index 3 of 25 photos shows "4/25".
        assertEquals("4/25", ((TextView) gallery.findViewById(R.id.imgnum_id)).getText().toString());
    }
}
