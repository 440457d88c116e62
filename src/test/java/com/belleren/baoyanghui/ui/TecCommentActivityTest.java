/*
 * Opens one technician's comment list, checks that it loads a first page of 20 and, through its
 * footer, a last page up to the total of 23, then checks the comment text and that every date is
 * in yyyy-MM-dd form.
 */
package com.belleren.baoyanghui.ui;

import static com.belleren.baoyanghui.ui.StoreScreens.awaitRows;
import static com.belleren.baoyanghui.ui.StoreScreens.footer;
import static com.belleren.baoyanghui.ui.StoreScreens.offersMore;
import static com.belleren.baoyanghui.Backend.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A technician's comments, paged up to the total, each with its text, date and score. */
@RunWith(RobolectricTestRunner.class)
public class TecCommentActivityTest {

    @Test
    public void commentsPageToTheTotalWithTheirText() {
        Backend.start();
        // The technician is chosen by the string extra technician_id.
        Intent intent = new Intent().putExtra("technician_id", "1");
        TecCommentActivity activity = Robolectric.buildActivity(TecCommentActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.store_comment_list);
        awaitRows(list, 20);
        // After 20 rows the footer still offers more, since the total is higher.
        assertTrue(offersMore(list));
        footer(list).performClick();
        awaitRows(list, 23);
        // At 23 rows the list holds the whole total and stops offering more.
        assertFalse(offersMore(list));

        assertTrue(texts(list, R.id.store_comment_content).contains("检查很仔细，发现了刹车片磨损。"));
        for (String date : texts(list, R.id.store_Comment_time)) {
            // The date is the assertion message, so a failing check names the date that broke the
            // format.
            assertTrue(date, date.matches("\\d{4}-\\d{2}-\\d{2}"));
        }
    }
}
