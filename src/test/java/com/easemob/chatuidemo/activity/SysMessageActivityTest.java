/*
 * Tests the app's own socket chat end to end. ChatListActivity lists sessions; a tap opens
 * SysMessageActivity, which binds BackService to log in on the socket and load history. openList
 * and openChat build these screens and wait until the list has its rows, the service has a send
 * time, the static service interface is set and the history has the expected row count. Tests then
 * send and receive through ChatFixtures peers and check the adapter, the row views, the server's
 * stored chats and the conversation's table in im_need.db. close tears down the chat and the
 * service after each test.
 */
package com.easemob.chatuidemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.ChatFixtures;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.ChatEntity;
import com.belleren.baoyanghui.ui.ChatListActivity;
import com.belleren.baoyanghui.ui.ChatShowImageActivity;
import com.belleren.baoyanghui.ui.MultiImageFolderActivity;
import com.belleren.baoyanghui.ui.adapter.ChatDetailAdapter;
import com.belleren.baoyanghui.ui.msg.BackService;
import com.belleren.baoyanghui.util.ImageUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;

import standin.State;

/**
 * A conversation over the chat socket (BackService): history from the server, send text and
 * image (acknowledged with id, serverTime and messageId), receive, heartbeat, a refused message,
 * the kick-off on a second log-in; the messages are kept in im_need.db.
 */
@RunWith(RobolectricTestRunner.class)
public class SysMessageActivityTest {

    // Base64 of "你好", as the chat sends texts
    private static final String HELLO = "5L2g5aW9";

    /**
     * Kept so tests can read what the list started, hand a result back to it and cycle it through
     * pause and resume.
     */
    private ActivityController<ChatListActivity> listController;
    /**
     * Torn down in close; a test that ends the chat itself sets this to null to skip that.
     */
    private ActivityController<SysMessageActivity> chatController;
    /**
     * Built by openChat; its sendTime turns nonzero on the socket log-in and grows with each
     * heartbeat.
     */
    private ServiceController<BackService> service;

    /**
     * The intent the list started for a result, kept to pass back as the request when delivering
     * the chat's result to the list.
     */
    private Intent chatIntent;

    /** Opens the chat list (with that many sessions). */
    private ListView openList(int sessions) {
        listController = Robolectric.buildActivity(ChatListActivity.class).setup();
        ListView list = listController.get().findViewById(R.id.my_list);
        // The adapter holds two rows besides the sessions, so one session gives three rows;
        // openChat taps row 1, the first session.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == sessions + 2);
        return list;
    }

    /**
     * Taps the first session and opens the conversation the way SysMessageActivity does it: its
     * bindService creates BackService (Robolectric does not run services on a bind, so the test
     * creates it and hands its binder to the bind).
     */
    private SysMessageActivity openChat(ListView sessions, int rows) {
        // Child 1 is the first session, after the extra row at position 0.
        sessions.getChildAt(1).performClick();
        // The list starts the chat for a result, so the intent is read from the for-result queue.
        chatIntent = shadowOf(listController.get()).getNextStartedActivityForResult().intent;

        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(BackService.class);
        // The binder is registered for this intent before the chat is built, because the chat
        // binds during setup.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BackService.class),
                new ComponentName(app, BackService.class), service.get().onBind(null));
        chatController = Robolectric.buildActivity(SysMessageActivity.class, chatIntent).setup();
        service.create();
        SysMessageActivity chat = chatController.get();
        // logged in on the socket, history loaded
        Backend.await(() -> service.get().sendTime != 0 && SysMessageActivity.iBackService != null
                && adapter(chat).getCount() == rows);
        return chat;
    }

    private SysMessageActivity openConversation(int rows) {
        return openChat(openList(1), rows);
    }

    @After
    public void close() {
        // Null when no chat was opened or the test already ended it.
        if (chatController != null) {
            chatController.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
    }

    /**
     * The message list has header views, so its adapter is a HeaderViewListAdapter wrapping
     * ChatDetailAdapter; positions used below are the wrapped adapter's.
     */
    private static ChatDetailAdapter adapter(SysMessageActivity chat) {
        ListView list = chat.findViewById(R.id.im_message_list);
        return (ChatDetailAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Builds a new row view from the adapter instead of reading the list's child, so rows the list
     * has not laid out can be checked too.
     */
    private static View row(SysMessageActivity chat, int i) {
        return adapter(chat).getView(i, null, chat.findViewById(R.id.im_message_list));
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.tv_content)).getText().toString();
    }

    private static void send(SysMessageActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.msg_content)).setText(text);
        chat.findViewById(R.id.msg_submit).performClick();
    }

    /** The sendState of the stored message with that id in the conversation's table, or null. */
    private static String stored(String table, String id) {
        // Opened read-only at the app's database path; the table name is concatenated since SQL
        // parameters cannot name a table, while the id is bound.
        File db = RuntimeEnvironment.getApplication().getDatabasePath("im_need.db");
        try (SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = d.rawQuery("select sendState from " + table + " where id=?", new String[] { id })) {
            // Null when no row has that id.
            return c.moveToNext() ? c.getString(0) : null;
        }
    }

    @Test
    public void textGoesOutIsAcknowledgedAndTheAnswerComesIn() throws Exception {
        String customerId = (String) Backend.newCustomer().get("customerId");
        // One history message, seeded before the chat opens, so openConversation waits for exactly
        // one row.
        ChatFixtures.addChat(customerId, 1, "2", HELLO, "2015-07-01 10:00:00");
        SysMessageActivity chat = openConversation(1);
        assertEquals("车之家汽车服务(秦淮)", ((TextView) chat.findViewById(R.id.title1_txt)).getText().toString());
        assertEquals("你好", text(row(chat, 0)));

        send(chat, "明天上午到店");
        // The row appears at once, before the server acknowledges it.
        assertEquals("明天上午到店", text(row(chat, 1)));
        // Waits both for the server's list to hold the new message and for the row to turn
        // success, the effect of the acknowledgment.
        Backend.await(() -> ChatFixtures.chats(customerId, "2").size() == 2
                && "success".equals(((ChatEntity) adapter(chat).getItem(1)).getSendState()));
        Map<String, Object> sent = ChatFixtures.chats(customerId, "2").get(1);
        // The server keeps this exact msgContent string; trim drops any whitespace around it.
        assertEquals("5piO5aSp5LiK5Y2I5Yiw5bqX", State.str(sent.get("msgContent")).trim());
        // Once acknowledged, the row's loading indicator is hidden.
        assertEquals(View.INVISIBLE, row(chat, 1).findViewById(R.id.ll_Loading).getVisibility());
        // kept under the server's id, with the server's time
        String table = "table_" + customerId + "_2";
        // The table is named table_<customerId>_<peerId>, e.g. table_42_2 for customer 42 talking
        // to 2; the local row's id is the server's id.
        assertEquals("success", stored(table, State.str(sent.get("id"))));
        assertEquals(State.str(sent.get("createdAt")), ((ChatEntity) adapter(chat).getItem(1)).getTvInfoTime());
        // the open chat list was told, and shows it as the session's last message
        ListView sessions = listController.get().findViewById(R.id.my_list);
        // The list heard of the send while still open behind the chat; row 1's last-message text
        // changes to the sent text.
        Backend.await(() -> "明天上午到店".equals(((TextView) sessions.getChildAt(1).findViewById(R.id.msg_txt)).getText().toString()));

        // ten seconds on, the heartbeat goes out (the service times it by the wall clock and
        // checks by the system clock, on its own thread)
        long before = service.get().sendTime;
        // Both clocks have to move ten seconds: sleep advances the wall clock the service times
        // by, idleFor the main looper clock it checks by.
        Thread.sleep(10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // A later sendTime means the heartbeat went out.
        Backend.await(() -> service.get().sendTime > before);

        // the merchant answers
        try (ChatFixtures.Peer merchant = new ChatFixtures.Peer(1, "2", "", customerId, 0)) {
            // A raw frame sent over the peer's own socket: command 1 carries a message; msgType is
            // 0 here, against 1 for the picture in the image test.
            merchant.send("{\"id\":\"m-1\",\"command\":1,\"message\":{\"senderId\":\"2\",\"senderType\":\"1\",\"receiverId\":\""
                    + customerId + "\",\"userType\":\"0\",\"msgType\":\"0\",\"msgContent\":\"5aW955qE\",\"thumnail\":\"\"}}");
            // The wait stays inside the try so the peer's socket remains open until the message
            // shows.
            Backend.await(() -> adapter(chat).getCount() == 3);
        }
        assertEquals("好的", text(row(chat, 2)));
        // Received messages are also stored locally as success, under the server's id.
        assertEquals("success", stored(table, State.str(ChatFixtures.chats(customerId, "2").get(2).get("id"))));
    }

    @Test
    public void aLongAnswerThatComesInPiecesIsShownWhole() throws Exception {
        String customerId = (String) Backend.newCustomer().get("customerId");
        ChatFixtures.addChat(customerId, 1, "2", HELLO, "2015-07-01 10:00:00");
        SysMessageActivity chat = openConversation(1);
        // 2000 copies of a character three bytes long in UTF-8: 6000 bytes, 8000 characters once
        // Base64-encoded, a frame the test expects to arrive in pieces.
        String answer = String.join("", Collections.nCopies(2000, "好"));
        try (ChatFixtures.Peer merchant = new ChatFixtures.Peer(1, "2", "", customerId, 0)) {
            merchant.send("{\"id\":\"m-3\",\"command\":1,\"message\":{\"senderId\":\"2\",\"senderType\":\"1\",\"receiverId\":\""
                    + customerId + "\",\"userType\":\"0\",\"msgType\":\"0\",\"msgContent\":\""
                    + Base64.getEncoder().encodeToString(answer.getBytes(StandardCharsets.UTF_8)) + "\",\"thumnail\":\"\"}}");
            Backend.await(() -> adapter(chat).getCount() == 2);
        }
        // The whole text must be shown in one row, not split across rows.
        assertEquals(answer, text(row(chat, 1)));
    }

    @Test
    public void aRefusedMessageIsMarkedFailedAndBlankTextIsNotSent() throws Exception {
        String customerId = (String) Backend.newCustomer().get("customerId");
        ChatFixtures.addChat(customerId, 1, "2", HELLO, "2015-07-01 10:00:00");
        SysMessageActivity chat = openConversation(1);

        // Whitespace only: nothing is added, the adapter still holds just the history row.
        send(chat, "   ");
        assertEquals(1, adapter(chat).getCount());

        // the customer's session ends (a log-in elsewhere): the server refuses the message
        State st = Backend.state();
        synchronized (st) {
            // Logging this customer in again on the backend ends the chat's session there, so the
            // server refuses the next message.
            st.login(st.find("customers", "customerId", customerId));
        }
        send(chat, "在吗");
        Backend.await(() -> "failed".equals(((ChatEntity) adapter(chat).getItem(1)).getSendState()));
        View failed = row(chat, 1);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.nosend).getVisibility());
        // The refused message never reached the server's list, which still holds only the seeded
        // one.
        assertEquals(1, ChatFixtures.chats(customerId, "2").size());
    }

    @Test
    public void aSecondLogInKicksTheConversationOff() throws Exception {
        String customerId = (String) Backend.newCustomer().get("customerId");
        ChatFixtures.addChat(customerId, 1, "2", HELLO, "2015-07-01 10:00:00");
        SysMessageActivity chat = openConversation(1);

        // A second connection logged in as this customer with the customer's usercode; the server
        // then kicks the open one.
        try (ChatFixtures.Peer elsewhere = new ChatFixtures.Peer(0, customerId, MyApplication.getInstance().getUsercode(), "2", 1)) {
            Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你已经被其他人强制踢下线", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the button posted to the main looper, after which the chat is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chat.isFinishing());
        // back on the chat list, it closes too
        listController.pause().resume();
        assertTrue(listController.get().isFinishing());
        // Already finished by the kick-off, so close must not tear it down again.
        chatController = null;
    }

    @Test
    public void aPickedImageIsUploadedSentAndShown() throws Exception {
        String customerId = (String) Backend.newCustomer().get("customerId");
        ChatFixtures.addChat(customerId, 1, "2", HELLO, "2015-07-01 10:00:00");
        File photos = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        photos.mkdirs();
        // One picture in DCIM gives the picker's grid an entry at position 0.
        Files.copy(new File("stubs/server/data/files/avatar1.png").toPath(), new File(photos, "car.png").toPath());
        SysMessageActivity chat = openConversation(1);

        // "+" shows 图片 and 拍照; 图片 opens the picker
        chat.findViewById(R.id.msg_add).performClick();
        GridView functions = chat.findViewById(R.id.gridview);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.function_layout).getVisibility());
        // Function 0 is the picture entry; pressing it starts the picker for a result.
        functions.getAdapter().getView(0, null, functions).findViewById(R.id.iv_function_choice).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageFolderActivity.class.getName(), pick.getComponent().getClassName());

        MultiImageFolderActivity picker = Robolectric.buildActivity(MultiImageFolderActivity.class, pick).setup().get();
        GridView grid = picker.findViewById(R.id.gridView);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        picker.findViewById(R.id.ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Robolectric does not pass results between activities, so the picker's result is
        // delivered to the chat by hand with the original request.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        Backend.await(() -> ChatFixtures.chats(customerId, "2").size() == 2
                && "success".equals(((ChatEntity) adapter(chat).getItem(1)).getSendState()));
        Map<String, Object> sent = ChatFixtures.chats(customerId, "2").get(1);
        // msgType 1 marks an image: the content is the uploaded file's name, the thumbnail travels
        // inline and must not be empty.
        assertEquals("1", State.str(sent.get("msgType")));
        assertTrue(State.str(sent.get("thumnail")).length() > 0);
        String fileName = State.str(sent.get("msgContent"));
        // The server must hold the uploaded file under that name.
        assertNotNull(Backend.state().file(fileName));

        // a tap on the picture shows it large
        row(chat, 1).findViewById(R.id.iv_content).performClick();
        Intent show = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatShowImageActivity.class.getName(), show.getComponent().getClassName());
        // The large view gets a path ending in the uploaded file's name.
        assertTrue(show.getStringExtra("thumbPicPath").endsWith("/" + fileName));
        ChatShowImageActivity large = Robolectric.buildActivity(ChatShowImageActivity.class, show).setup().get();
        assertNotNull(((ImageView) large.findViewById(R.id.imageview)).getDrawable());

        // the merchant sends a picture back: shown, and fetched from the file server
        try (ChatFixtures.Peer merchant = new ChatFixtures.Peer(1, "2", "", customerId, 0)) {
            merchant.send("{\"id\":\"m-2\",\"command\":1,\"message\":{\"senderId\":\"2\",\"senderType\":\"1\",\"receiverId\":\""
                    + customerId + "\",\"userType\":\"0\",\"msgType\":\"1\",\"msgContent\":\"store2.png\",\"thumnail\":\"iVBORw0KGgo=\"}}");
            // Waits for both the third row and the picture downloaded into ImageUtils.dir.
            Backend.await(() -> adapter(chat).getCount() == 3 && new File(ImageUtils.dir, "store2.png").length() > 0);
        }
        assertEquals(View.VISIBLE, row(chat, 2).findViewById(R.id.ll_content).getVisibility());
    }

    @Test
    public void thePageShowsTheLast20AndAPullDownBringsOlderOnes() {
        String customerId = (String) Backend.newCustomer().get("customerId");
        // 25 history messages, one a minute from 10:01 to 10:25.
        for (int i = 1; i <= 25; i++) {
            ChatFixtures.addChat(customerId, 1, "2", HELLO, String.format("2015-07-01 10:%02d:00", i));
        }
        // The page holds only the newest twenty, so the first shown is 10:06 (25 − 20 + 1 = 6).
        SysMessageActivity chat = openConversation(20);
        assertEquals("2015-07-01 10:06:00", ((ChatEntity) adapter(chat).getItem(0)).getTvInfoTime());

        // the user drags the list down to its top and on, and lets go
        ListView list = chat.findViewById(R.id.im_message_list);
        long t = SystemClock.uptimeMillis();
        // The drag goes down at y 100, moves to 4000 in steps of 100, each stamped y/10 ms after
        // t, and lifts at 4000 after 500 ms, well past the list's top.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 0, 0));
        for (int y = 100; y <= 4000; y += 100) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y / 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 4000, 0));
        // The five older messages are added above: 25 rows, the first now at 10:01.
        Backend.await(() -> adapter(chat).getCount() == 25);
        assertEquals("2015-07-01 10:01:00", ((ChatEntity) adapter(chat).getItem(0)).getTvInfoTime());
    }

    @Test
    public void theSystemConversationIsReadOnlyAndOpeningItClearsItsUnreadCount() {
        String customerId = (String) Backend.newCustomer().get("customerId");
        ChatFixtures.addChat(customerId, 9, "0", "您的订单已确认", "2015-07-01 10:00:00");
        ListView sessions = openList(1);
        // The unread system message makes the session row show its count badge.
        assertEquals(View.VISIBLE, sessions.getChildAt(1).findViewById(R.id.msg_count_txt).getVisibility());

        SysMessageActivity chat = openChat(sessions, 1);
        assertEquals("系统消息", ((TextView) chat.findViewById(R.id.title1_txt)).getText().toString());
        // The system conversation has no input bar.
        assertEquals(View.GONE, chat.findViewById(R.id.rlbottom).getVisibility());
        assertEquals("您的订单已确认", text(row(chat, 0)));

        // back on the list, it is read
        chat.findViewById(R.id.back_ll).performClick();
        assertTrue(chat.isFinishing());
        // Back finishes the chat without a result; the cancelled result delivered to the list must
        // then turn the badge invisible.
        shadowOf(listController.get()).receiveResult(chatIntent, Activity.RESULT_CANCELED, null);
        Backend.await(() -> sessions.getChildAt(1).findViewById(R.id.msg_count_txt).getVisibility() == View.INVISIBLE);
    }
}
