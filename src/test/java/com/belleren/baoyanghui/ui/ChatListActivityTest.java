/*
 * Checks the message-session list against chats that ChatFixtures seeds on the test server for a
 * fresh customer from Backend.newCustomer. Each test seeds chats and then calls open(rows), which
 * waits until the adapter holds the expected sessions plus a header and a footer; rows are then
 * read by child index starting at 1. The shared activity field lets storedUnread read the locally
 * stored sessions of the list opened last.
 */
package com.belleren.baoyanghui.ui;

import static com.belleren.baoyanghui.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.ChatFixtures;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.ChatListInfo;
import com.easemob.chatuidemo.activity.SysMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The chat sessions: system first, then newest first; open one, delete one, more, refresh. */
@RunWith(RobolectricTestRunner.class)
public class ChatListActivityTest {

    // Base64 of "你好" and "到店了吗", as the chat sends texts
    private static final String HELLO = "5L2g5aW9";
    private static final String ARRIVED = "5Yiw5bqX5LqG5ZCX";

    /**
     * Set by open() and by anEndedSessionOpensTheLogIn; storedUnread uses it as the Context for
     * the stored session list.
     */
    private ChatListActivity activity;

    /**
     * rows is the number of sessions expected, so the wait is for rows + 2 adapter rows; open(3),
     * for example, waits for 5.
     */
    private ListView open(int rows) {
        activity = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.my_list);
        // a header row before the sessions, a footer row after them
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 2);
        return list;
    }

    @Test
    public void sessionsShowAndATapOpensTheConversation() {
        String customerId = (String) Backend.newCustomer().get("customerId");
        ChatFixtures.addChat(customerId, 1, "1", HELLO, "2015-07-01 10:00:00");
        ChatFixtures.addChat(customerId, 1, "2", ARRIVED, "2015-07-02 10:00:00");
        ChatFixtures.addChat(customerId, 1, "2", HELLO, "2015-07-02 11:00:00");
        ChatFixtures.addChat(customerId, 9, "0", "您的订单已确认", "2015-06-01 09:00:00");

        // Four chats make three rows: the two chats from sender "2" merge into one session, and
        // the sender-type 9 chat becomes the system session.
        ListView list = open(3);
        assertEquals("消息", ((TextView) activity.findViewById(R.id.title1_txt)).getText().toString());
        // Child 0 is the header. The system session sits at 1 although its chat is the oldest, and
        // the sessions after it run newest first.
        View system = list.getChildAt(1);
        View newest = list.getChildAt(2);
        View older = list.getChildAt(3);
        assertEquals("系统消息", text(system, R.id.msg_title_txt));
        assertEquals("您的订单已确认", text(system, R.id.msg_txt));
        assertEquals("车之家汽车服务(秦淮)", text(newest, R.id.msg_title_txt));
        assertEquals("你好", text(newest, R.id.msg_txt));
        assertEquals("2015-07-02 11:00", text(newest, R.id.time_txt));
        assertEquals("2", text(newest, R.id.msg_count_txt));
        assertEquals("宝养汇玄武旗舰店", text(older, R.id.msg_title_txt));

        newest.performClick();
        // The conversation is started for a result, so the for-result queue is the one to read.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SysMessageActivity.class.getName(), started.getComponent().getClassName());
        ChatListInfo chat = (ChatListInfo) started.getSerializableExtra("chat_item");
        assertEquals("2", chat.getSenderId());
        assertEquals(1, chat.getSenderType());
    }

    @Test
    public void openingAConversationClearsOnlyItsStoredUnreadCount() {
        String customerId = (String) Backend.newCustomer().get("customerId");
        ChatFixtures.addChat(customerId, 1, "1", HELLO, "2015-07-01 10:00:00");
        ChatFixtures.addChat(customerId, 1, "2", ARRIVED, "2015-07-02 10:00:00");
        ListView list = open(2);

        list.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Building the conversation from its intent is what the unread count is expected to react
        // to; the wait reads the stored list until peer "2" drops to 0.
        Robolectric.buildActivity(SysMessageActivity.class, started).setup();
        // the stored sessions (shown when the server can't be reached)
        Backend.await(() -> storedUnread("2") == 0);
        assertEquals(1, storedUnread("1"));
    }

    /**
     * Returns -1 when no stored session has that sender id, so a missing session never satisfies
     * the awaited 0.
     */
    private int storedUnread(String peerId) {
        for (ChatListInfo chat : ChatListInfo.getAllChatList(activity)) {
            if (peerId.equals(chat.getSenderId())) {
                return chat.getUnReadNum();
            }
        }
        return -1;
    }

    @Test
    public void longPressDeletesASession() {
        String customerId = (String) Backend.newCustomer().get("customerId");
        ChatFixtures.addChat(customerId, 1, "3", HELLO, "2015-07-01 10:00:00");
        ChatFixtures.addChat(customerId, 1, "4", HELLO, "2015-07-02 10:00:00");
        ListView list = open(2);

        // Sender "4" has the newer chat and takes child 1, so child 2 is sender "3"'s session, the
        // one that gets deleted.
        list.getChildAt(2).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确定删除和途虎养车工场(鼓楼)的聊天信息", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> ShadowToast.showedToast("删除成功"));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("快准车服建邺店", text(list.getChildAt(1), R.id.msg_title_txt));

        // the server forgot it too: a new list shows the other session only
        ListView again = open(1);
        assertEquals("快准车服建邺店", text(again.getChildAt(1), R.id.msg_title_txt));
    }

    @Test
    public void theFooterLoadsMoreAndABroadcastRefreshes() {
        String customerId = (String) Backend.newCustomer().get("customerId");
        for (int i = 1; i <= 21; i++) {
            ChatFixtures.addChat(customerId, 1, String.valueOf(100 + i), HELLO, String.format("2015-07-%02d 10:00:00", i));
        }
        // The first page holds 20 of the 21 sessions, which with the header and footer gives 22
        // adapter rows.
        ListView list = open(20);

        // the footer ("加载更多") asks for page 2
        View footer = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getView(21, null, list);
        // The footer sits at adapter index 21 (header 0, sessions 1 to 20); after the tap the wait
        // expects 23 rows, i.e. all 21 sessions plus header and footer.
        footer.performClick();
        Backend.await(() -> list.getAdapter().getCount() == 23);

        // a new message elsewhere, then the update broadcast (sent by an open conversation)
        ChatFixtures.addChat(customerId, 1, "5", ARRIVED, "2015-08-01 10:00:00");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.belleren.baoyanghui.update_msglist_ACTION"));
        // The refresh goes back to one page: 20 sessions plus header and footer make 22, and the
        // new session from sender "5" is the newest, so it is item 1.
        Backend.await(() -> list.getAdapter().getCount() == 22
                && "驰加轮胎栖霞店".equals(((ChatListInfo) list.getAdapter().getItem(1)).getPlaceName()));
    }

    @Test
    public void anEndedSessionOpensTheLogIn() {
        Backend.newCustomer();
        // With the session ended, creating the list must by itself start the log-in screen,
        // without any tap.
        Backend.endSession();
        activity = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
