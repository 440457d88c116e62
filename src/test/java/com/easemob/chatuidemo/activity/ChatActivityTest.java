/*
 * Exercises the Easemob chat from the customer's side across several screens. consultTechnician
 * loads a technician's detail screen, waits for its data, presses consult and returns the intent
 * it started. Tests build ChatActivity from such intents and send text, then check the
 * conversation list on this package's MainActivity, the answer relayed by ChatFixtures, a
 * notification while no chat is open, the log-in path when only the chat was logged out, group
 * conversations and the invitations list. Each test begins with Backend.newCustomer, and
 * ChatFixtures plays the other party through the chat service.
 */
package com.easemob.chatuidemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.ChatFixtures;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.ui.TechnicianDetailActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.db.DbOpenHelper;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.domain.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * Chat with a technician (or merchant) from its screen, through the chat log-in
 * (LoginChatTask: log in, load the contacts' names, open ChatActivity), send a text and get the
 * answer (the chat service on the stand-in server), or its notification with the chat closed;
 * the chat home lists conversations and contacts; NewFriendsMsgActivity shows invitations.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /** The technician's screen, loaded; its "咨询" (consultation) button pressed; the screen it opened. */
    private static Intent consultTechnician(String technicianId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TechnicianDetailActivity.class);
        intent.putExtra("technician_id", technicianId);
        TechnicianDetailActivity tech = Robolectric.buildActivity(TechnicianDetailActivity.class, intent).setup().get();
        TextView name = tech.findViewById(R.id.user_name_txt);
        // Waits until the technician's name is shown, the sign that its details have arrived,
        // before pressing consult.
        Backend.await(() -> "李志强".equals(name.getText().toString()));
        tech.findViewById(R.id.consulation_btn).performClick();
        // Peeks, then takes, because the chat may be started only after the chat log-in and
        // contact loading finish.
        Backend.await(() -> shadowOf(tech).peekNextStartedActivity() != null);
        return shadowOf(tech).getNextStartedActivity();
    }

    @Test
    public void aTextToATechnicianIsSentAndListedOnTheChatHome() throws Exception {
        Backend.newCustomer();
        // the log-in logged in to chat too
        assertEquals("true", MyApplication.getInstance().getIsLoginChatServie());

        Intent open = consultTechnician("1");
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        // Technician chat ids are "t" plus the technician id, so technician 1 is t1.
        assertEquals("t1", open.getStringExtra("userId"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("刹车有异响");
        chat.findViewById(R.id.btn_send).performClick();
        Backend.await(() -> true);
        ListView rows = chat.findViewById(R.id.list);
        // One row only: the customer is new, so the sent text is the whole conversation.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("刹车有异响", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_chatcontent)).getText().toString());
        // The conversation is keyed by the peer's chat id.
        assertEquals(1, EMChatManager.getInstance().getConversation("t1").getMsgCount());

        // the chat home lists the conversation
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity here is the chat home in this package, not the app's home screen; list
        // holds its conversations.
        ListView list = home.findViewById(R.id.list);
        Backend.await(() -> list.getChildCount() == 1);
        assertEquals("刹车有异响", ((TextView) list.getChildAt(0).findViewById(R.id.message)).getText().toString());
        // A conversation row opens the chat with that peer's id.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("t1", shadowOf(home).getNextStartedActivity().getStringExtra("userId"));

        // the chat service holds the text for the technician, and relays its answer to the open chat
        String me = MyApplication.getInstance().getChatUserID();
        // Waits until the service holds the message for t1, then checks its sender and text.
        Backend.await(() -> !ChatFixtures.heldFor("t1").isEmpty());
        assertEquals(me, ChatFixtures.heldFor("t1").get(0).get("from"));
        assertEquals("刹车有异响", ((Map<?, ?>) ChatFixtures.heldFor("t1").get(0).get("msg")).get("msg"));
        // ChatFixtures answers as t1; with the chat open, the answer becomes a second row and no
        // notification is posted.
        ChatFixtures.send("t1", me, "请到店检查");
        Backend.await(() -> rows.getAdapter().getCount() == 2);
        assertEquals("请到店检查", Backend.text(Backend.row(rows, 1), R.id.tv_chatcontent));
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void aGroupConversationOpensAsTheGroupChat() {
        Backend.newCustomer();
        // Group chats are opened by chatType and groupId instead of userId.
        Intent group = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("chatType", ChatActivity.CHATTYPE_GROUP).putExtra("groupId", "g1");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, group).setup().get();
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("周六一起保养");
        chat.findViewById(R.id.btn_send).performClick();

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = home.findViewById(R.id.list);
        Backend.await(() -> list.getChildCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        // CHATTYPE_SINGLE is the default, so an intent without chatType fails this check.
        assertEquals(ChatActivity.CHATTYPE_GROUP, open.getIntExtra("chatType", ChatActivity.CHATTYPE_SINGLE));
        assertEquals("g1", open.getStringExtra("groupId"));
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void withTheChatClosedAMessageIsNotifiedAndItsTapOpensTheChat() throws Exception {
        Backend.newCustomer();
        // No ChatActivity is open in this test, so the incoming text has to be notified.
        ChatFixtures.send("m2", MyApplication.getInstance().getChatUserID(), "您的车已修好");
        Backend.await(() -> !shadowOf(notifications()).getAllNotifications().isEmpty());
        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        // The notification text names the sender by chat id.
        assertEquals("你的好友m2发来了一条消息哦", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("您的车已修好", ((TextMessageBody) EMChatManager.getInstance().getConversation("m2").getLastMessage().getBody()).getMessage());

        // Firing the notification's PendingIntent starts the chat; no activity is running, so the
        // start is recorded on the application's shadow.
        n.contentIntent.send();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("m2", open.getStringExtra("userId"));
    }

    @Test
    public void withTheChatLoggedOutItLogsInLoadsTheContactsThenOpens() throws Exception {
        Backend.newCustomer();
        // the chat user's contacts on the chat service
        EMContactManager.getInstance().addContact("m2", "");
        EMContactManager.getInstance().addContact("t1", "");
        // the customer left the chat only (MyApplication.logout(false))
        MyApplication.getInstance().logout(false);

        Intent open = consultTechnician("1");
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("t1", open.getStringExtra("userId"));
        // The avatar file comes from the technician's details.
        assertEquals("tech1.png", open.getStringExtra("headIcon"));
        assertEquals("true", MyApplication.getInstance().getIsLoginChatServie());
        User merchant = MyApplication.getInstance().getContactList().get("m2");
        // Contacts carry the names from the app's data, not their chat ids.
        assertEquals("车之家汽车服务(秦淮)", merchant.getNick());
        assertEquals("C", merchant.getHeader());
        assertEquals("李志强", MyApplication.getInstance().getContactList().get("t1").getNick());
    }

    @Test
    public void invitationsShowTheSendersNames() {
        Backend.newCustomer();
        // the chat user's invitations, kept in its chat database
        android.database.sqlite.SQLiteDatabase db = DbOpenHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        for (String from : new String[] { "m2", "t1" }) {
            ContentValues v = new ContentValues();
            v.put(InviteMessgeDao.COLUMN_NAME_FROM, from);
            v.put(InviteMessgeDao.COLUMN_NAME_REASON, "加个好友吧");
            db.insert(InviteMessgeDao.TABLE_NAME, null, v);
        }

        // chat home, contacts tab, "申请与通知"
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches to the contacts tab, whose first row is the invitations entry.
        home.findViewById(R.id.btn_address_list).performClick();
        ListView contacts = home.findViewById(R.id.list);
        Backend.await(() -> contacts.getChildCount() > 0);
        assertEquals("申请与通知", ((TextView) contacts.getChildAt(0).findViewById(R.id.name)).getText().toString());
        contacts.performItemClick(contacts.getChildAt(0), 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(NewFriendsMsgActivity.class.getName(), open.getComponent().getClassName());

        NewFriendsMsgActivity invitations = Robolectric.buildActivity(NewFriendsMsgActivity.class, open).setup().get();
        ListView rows = invitations.findViewById(R.id.list);
        // The wait covers both rows and the resolved name; the shown order is the reverse of
        // insertion, so t1, inserted second, is at row 0 and m2 at row 1.
        Backend.await(() -> rows.getChildCount() == 2
                && "李志强".equals(((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString()));
        assertEquals("车之家汽车服务(秦淮)", ((TextView) rows.getChildAt(1).findViewById(R.id.name)).getText().toString());
        assertEquals("加个好友吧", ((TextView) rows.getChildAt(1).findViewById(R.id.message)).getText().toString());
    }
}
