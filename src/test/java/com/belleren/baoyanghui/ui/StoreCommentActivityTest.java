/*
 * Robolectric tests of a store's comment screen, opened with the store's place id under
 * merchant_id. The first test pages the comments from 20 to 25 through the list footer and opens
 * the first comment's detail, which must show the same user and text. It then switches to the
 * messages tab, a second list that replaces the first. The second test follows a message to store
 * 2: a guest is sent to log in, an empty message is refused, and a sent one must come first in the
 * store's messages when the screen is opened again.
 */
package com.belleren.baoyanghui.ui;

import static com.belleren.baoyanghui.ui.StoreScreens.awaitRows;
import static com.belleren.baoyanghui.ui.StoreScreens.footer;
import static com.belleren.baoyanghui.ui.StoreScreens.offersMore;
import static com.belleren.baoyanghui.Backend.tap;
import static com.belleren.baoyanghui.Backend.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A store's comments (paged, opened one by one) and messages; posting a message to the store. */
@RunWith(RobolectricTestRunner.class)
public class StoreCommentActivityTest {

    /**
     * The store's place id goes in under merchant_id, the key the store detail also uses when it
     * opens this screen.
     */
    private StoreCommentActivity open(String merchantPlaceId) {
        Backend.start();
        Intent intent = new Intent().putExtra("merchant_id", merchantPlaceId);
        return Robolectric.buildActivity(StoreCommentActivity.class, intent).setup().get();
    }

    @Test
    public void commentsPageToTheTotalAndOpenTheirDetail() {
        StoreCommentActivity activity = open("1");
        ListView list = activity.findViewById(R.id.store_comment_list);
        awaitRows(list, 20);
        // The footer offers more while the loaded count, 20, is below the total; after its click
        // loads the last 5, it no longer does.
        assertTrue(offersMore(list));
        footer(list).performClick();
        awaitRows(list, 25);
        assertFalse(offersMore(list));

        // texts index 0 is the first comment, which sits at list position 1 under the header, so
        // tap(list, 1) opens that same comment.
        String name = texts(list, R.id.tv_store_username).get(0);
        String comment = texts(list, R.id.store_comment_content).get(0);
        tap(list, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreCommentDetailActivity.class.getName(), next.getComponent().getClassName());
        StoreCommentDetailActivity detail = Robolectric.buildActivity(StoreCommentDetailActivity.class, next).setup().get();
        assertEquals(name, ((TextView) detail.findViewById(R.id.tv_store_username)).getText().toString());
        assertEquals(comment, ((TextView) detail.findViewById(R.id.store_comment_content)).getText().toString());
        // The average score is shown with a single digit on each side of the decimal point, such
        // as 4.5.
        assertTrue(((TextView) detail.findViewById(R.id.avgscore_txt1)).getText().toString().matches("\\d\\.\\d"));

        // the messages tab
        activity.findViewById(R.id.btn_store_comment_msg).performClick();
        ListView messages = activity.findViewById(R.id.store_comment_list2);
        // The messages list is filled only when its tab is tapped, so the wait covers both its
        // becoming visible and its first rows.
        Backend.await(() -> messages.getVisibility() == View.VISIBLE && Backend.rows(messages) > 0);
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(texts(messages, R.id.store_comment_content).contains("请问有原厂机油吗？"));
    }

    @Test
    public void aMessageSentToTheStoreShowsFirstInItsMessages() {
        StoreCommentActivity guest = open("2");
        guest.findViewById(R.id.tv_comment_msg).performClick();
        Intent write = shadowOf(guest).getNextStartedActivity();
        assertEquals(SendCommentMsg.class.getName(), write.getComponent().getClassName());
        assertEquals("2", write.getStringExtra("merchant_place_id"));

        // a guest's message is refused: the log-in screen opens
        SendCommentMsg send = Robolectric.buildActivity(SendCommentMsg.class, write).setup().get();
        ((EditText) send.findViewById(R.id.et_comment_content)).setText("周末营业吗？");
        send.findViewById(R.id.tv_send_msg).performClick();
        // The log-in screen opens only after the send has been refused, so the test waits for it
        // rather than reading it at once.
        Backend.await(() -> shadowOf(send).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(send).getNextStartedActivity().getComponent().getClassName());

        Backend.login();
        // A new send screen, built from the same intent after logging in, starts with an empty
        // text field.
        SendCommentMsg send2 = Robolectric.buildActivity(SendCommentMsg.class, write).setup().get();
        send2.findViewById(R.id.tv_send_msg).performClick();
        Backend.awaitToast("留言内容不能为空");
        // An empty message leaves the screen open so the user can type one.
        assertFalse(send2.isFinishing());

        // nanoTime makes each run's text unique, so the first-row check cannot match a message
        // left by an earlier run.
        String text = "周末营业吗？" + System.nanoTime();
        ((EditText) send2.findViewById(R.id.et_comment_content)).setText(text);
        send2.findViewById(R.id.tv_send_msg).performClick();
        Backend.await(send2::isFinishing);
        Backend.awaitToast("提交成功");

        StoreCommentActivity activity = open("2");
        activity.findViewById(R.id.btn_store_comment_msg).performClick();
        ListView messages = activity.findViewById(R.id.store_comment_list2);
        Backend.await(() -> Backend.rows(messages) > 0);
        // The message sent last is listed first: messages run newest first.
        assertEquals(text, texts(messages, R.id.store_comment_content).get(0));
    }
}
