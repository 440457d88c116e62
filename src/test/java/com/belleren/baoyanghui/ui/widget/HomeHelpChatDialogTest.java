/*
 * Opens the home screen's help menu, picks its third entry to reach the help-request dialog, and
 * checks both ways of asking for help: a typed text and a recorded voice note. openHelp reaches
 * the dialog through real clicks and waits for it to show. count and last read the backend's
 * recorded lists while holding its lock, so each test can compare a list's size or last entry
 * before and after a send. awaitChat then waits for the service chat to be started and checks who
 * it is with, and each test inspects the intent it returns.
 */
package com.belleren.baoyanghui.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.ChatFixtures;
import com.belleren.baoyanghui.MainActivity;
import com.belleren.baoyanghui.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

import standin.State;

/**
 * The help request from the home screen's help menu to the merchants nearby (text or voice),
 * pushed to them, then the service chat opens with it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeHelpChatDialogTest {

    /**
     * Set by openHelp and read by awaitChat through its shadow, so openHelp must run first in each
     * test.
     */
    private MainActivity home;

    /** Home, help, "求助附近商家": the help request dialog. */
    private HomeHelpChatDialog openHelp() {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.body_help_layout).performClick();
        // level3 is the menu's third entry; the request dialog is then waited for rather than
        // assumed to be showing when the click returns.
        ShadowDialog.getLatestDialog().findViewById(R.id.level3).performClick();
        Backend.await(() -> find() != null);
        return find();
    }

    /**
     * Scans every dialog shown so far and returns the first of this type that is still showing, or
     * null; dismissed ones are skipped so an earlier request dialog is never taken for the current
     * one.
     */
    private static HomeHelpChatDialog find() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof HomeHelpChatDialog && d.isShowing()) {
                return (HomeHelpChatDialog) d;
            }
        }
        return null;
    }

    private static int count(String list) {
        // Reads the size while holding the State's monitor, so no other code synchronized on the
        // same object can change the list mid-read.
        State st = Backend.state();
        synchronized (st) {
            return st.list(list).size();
        }
    }

    /**
     * T is whatever the caller assigns to, so a wrong type fails with ClassCastException at the
     * caller's assignment, not here; an empty list makes size() - 1 equal -1 and get throws.
     */
    @SuppressWarnings("unchecked")
    private static <T> T last(String list, String key) {
        State st = Backend.state();
        synchronized (st) {
            List<Map<String, Object>> l = st.list(list);
            return (T) l.get(l.size() - 1).get(key);
        }
    }

    private Intent awaitChat() {
        // Peeks first so the wait leaves the intent in place, then takes it; the chat must open
        // with m9001 under the nick 保养汇客服.
        Backend.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("m9001", open.getStringExtra("userId"));
        assertEquals("保养汇客服", open.getStringExtra("nick"));
        return open;
    }

    @Test
    public void aTextRequestReachesTheMerchantsAndOpensTheServiceChat() {
        Backend.newCustomer();
        HomeHelpChatDialog help = openHelp();
        int pushes = count("weixinHelpPushes");

        // An empty box is refused with a toast and nothing is sent, which is why the push count
        // was taken before this click.
        help.findViewById(R.id.msg_send_txt).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) help.findViewById(R.id.msg_edit)).setText("车在路上抛锚了");
        help.findViewById(R.id.msg_send_txt).performClick();
        Intent open = awaitChat();
        assertEquals("车在路上抛锚了", open.getStringExtra("content"));
        // Sending also dismisses the request dialog.
        assertFalse(help.isShowing());

        // each merchant nearby got it as a chat text ("m" + id), and as a WeChat push (ids only)
        Map<String, Object> msg = last("easemobMessages", "msg");
        assertEquals("车在路上抛锚了", msg.get("msg"));
        assertTrue(((String) last("easemobMessages", "to")).startsWith("m"));
        // Exactly one push record per request, however many merchants it names.
        assertEquals(pushes + 1, count("weixinHelpPushes"));
        List<Object> ids = last("weixinHelpPushes", "merchantIds");
        assertFalse(ids.isEmpty());
        assertFalse(String.valueOf(ids.get(0)).startsWith("m"));

        // the service chat sends the request text as it opens
        Robolectric.buildActivity(ChatActivity.class, open).setup();
        // The last message in the m9001 conversation must be the request text, sent as
        // ChatActivity set up.
        List<EMMessage> sent = EMChatManager.getInstance().getConversation("m9001").getAllMessages();
        assertEquals("车在路上抛锚了", ((TextMessageBody) sent.get(sent.size() - 1).getBody()).getMessage());
    }

    @Test
    public void aVoiceRequestIsUploadedSentAndHandedToTheServiceChat() {
        Backend.newCustomer();
        HomeHelpChatDialog help = openHelp();

        // the phone has its sd card in
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The mic switches the dialog to voice input, which shows the hold-to-talk image.
        help.findViewById(R.id.help_mic_img).performClick();
        View talk = help.findViewById(R.id.mic_talk_img);
        assertEquals(View.VISIBLE, talk.getVisibility());
        // Both events use t as their down time; the up event is stamped 2000 ms later, giving the
        // press a two-second span.
        long t = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The title changes while the finger is down and returns to 求助信息 on release.
        assertEquals("正在录音..", ((TextView) help.findViewById(R.id.title_txt)).getText().toString());
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("求助信息", ((TextView) help.findViewById(R.id.title_txt)).getText().toString());

        // Counted before sending so the upload shows up as exactly one new file record.
        int files = count("easemobFiles");
        help.findViewById(R.id.msg_send_txt).performClick();
        Intent open = awaitChat();
        assertEquals(files + 1, count("easemobFiles"));
        Map<String, Object> msg = last("easemobMessages", "msg");
        assertEquals("audio", msg.get("type"));
        // The audio message points at the uploaded file through the secret the upload recorded.
        assertEquals(last("easemobFiles", "secret"), msg.get("secret"));
        // The recording is handed to the chat as a serializable extra; its name must match the
        // filename in the sent message.
        File audio = (File) open.getSerializableExtra("audioFile");
        assertNotNull(audio);
        assertEquals(msg.get("filename"), audio.getName());
    }
}
