/*
 * Drives the message centre against notices added through ChatFixtures. The list puts the newest
 * first, draws unread titles in black, marks a tapped notice read and reports the read count back
 * through the activity result. Paging is driven by calling the activity's onScroll and
 * onScrollStateChanged directly, as the list would on a real scroll, and the footer row counts in
 * every adapter size. An ended session leads to the login screen instead of a list.
 */
package com.belleren.baoyanghui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.ChatFixtures;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.State;

/** The message centre, paged; a tap marks an unread message read. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

    @Test
    public void tapMarksAnUnreadMessageRead() {
        String customerId = (String) Backend.newCustomer().get("customerId");
        ChatFixtures.addNotice(customerId, "已读消息", 1);
        Map<String, Object> unread = ChatFixtures.addNotice(customerId, "保养提醒", 0);

        MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.message_listView);
        // Two notices plus the footer row give 3.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // newest first: the unread one, in black (read ones are grey)
        TextView title = list.getChildAt(0).findViewById(R.id.message_title);
        int black = activity.getResources().getColor(R.color.black);
        assertEquals("保养提醒", title.getText().toString());
        assertEquals("2015-07-01", ((TextView) list.getChildAt(0).findViewById(R.id.message_time)).getText().toString());
        assertEquals(black, title.getCurrentTextColor());

        // Position 0 is the unread notice; the wait covers both the stored status turning to "1"
        // and the title's redraw.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Backend.await(() -> "1".equals(State.str(unread.get("status")))
                && ((TextView) list.getChildAt(0).findViewById(R.id.message_title)).getCurrentTextColor() != black);

        activity.findViewById(R.id.title_back_btn).performClick();
        // Going back reports result code 2 with readNum 1, the one notice read here.
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("readNum", 0));
    }

    @Test
    public void scrollingToTheFooterLoadsTheNextPage() {
        String customerId = (String) Backend.newCustomer().get("customerId");
        for (int i = 1; i <= 12; i++) {
            ChatFixtures.addNotice(customerId, "消息" + i, 1);
        }
        MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.message_listView);
        // Twelve notices load as a first page of 10 plus the footer, 11 in all.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);

        // the user scrolls to the footer row ("加载中...") and lets go
        activity.onScroll(list, 2, 9, 11);
        activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The second page adds the last two notices: 12 plus the footer gives 13, and position 11,
        // just before the footer, holds the oldest.
        Backend.await(() -> list.getAdapter().getCount() == 13);
        assertEquals("消息1", ((Map<?, ?>) list.getAdapter().getItem(11)).get("msgTitle"));

        // at the end nothing more is asked for
        activity.onScroll(list, 4, 9, 13);
        activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Backend.await(() -> true);
        assertEquals(13, list.getAdapter().getCount());
    }

    @Test
    public void tappingTheFooterRowOpensNothing() {
        String customerId = (String) Backend.newCustomer().get("customerId");
        ChatFixtures.addNotice(customerId, "保养提醒", 0);
        MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.message_listView);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // the footer row comes after the one message
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals(2, list.getAdapter().getCount());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void scrollingBeforeAPageCameDoesNotAskForMore() {
        Backend.newCustomer();
        Backend.endSession();
        MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        // The wait ends once the failed load has started another screen, so no page will arrive.
        Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        ListView list = activity.findViewById(R.id.message_listView);

        // the list holds only the footer; the user scrolls it and lets go
        activity.onScroll(list, 0, 1, 1);
        activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertNull(list.getAdapter());
    }

    @Test
    public void anEndedSessionOpensTheLogIn() {
        Backend.newCustomer();
        Backend.endSession();
        MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
