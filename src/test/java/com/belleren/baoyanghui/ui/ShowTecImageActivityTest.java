/*
 * Robolectric test of a technician's certificate photo grid, opened with only a technicianId. It
 * waits for a first page of 20, pages once to the total of 22 with the store test's bottom
 * release, and checks that another release leaves the footer hidden. Tapping the last photo must
 * open the store gallery activity with that index and all 22 photos.
 */
package com.belleren.baoyanghui.ui;

import static com.belleren.baoyanghui.ui.ShowStoreImageActivityTest.releaseAtTheBottom;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ScrollView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A technician's certificate photos, paged up to the total; a photo opens the gallery. */
@RunWith(RobolectricTestRunner.class)
public class ShowTecImageActivityTest {

    @Test
    public void photosPageToTheTotalAndOpenTheGallery() {
        Backend.start();
        Intent intent = new Intent().putExtra("technicianId", "1");
        ShowTecImageActivity activity = Robolectric.buildActivity(ShowTecImageActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.MainGridViewGrid);
        Backend.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 20);

        ScrollView scroll = activity.findViewById(R.id.MainGridViewScroll);
        releaseAtTheBottom(scroll);
        // The second page brings only 2 photos, fewer than a full page, which ends the paging at
        // 22.
        Backend.await(() -> grid.getAdapter().getCount() == 22);
        // all loaded: another release asks for nothing more (the footer stays hidden)
        releaseAtTheBottom(scroll);
        assertEquals(View.GONE, activity.findViewById(R.id.MainGridViewFooterLinear).getVisibility());

        // Position 21 is the last photo and came from the second page, so the index handed over
        // must count across both pages.
        grid.performItemClick(grid.getAdapter().getView(21, null, grid), 21, 21);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Technician photos reuse the store's gallery activity rather than a gallery of their own.
        assertEquals(ShowStoreImageDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(21, next.getIntExtra("index", -1));
        assertEquals(22, next.getStringArrayListExtra("images_array").size());
    }
}
