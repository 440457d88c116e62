/*
 * Shows one chat conversation, or the system-message feed when no chat item is passed, and sends
 * text and picture messages through a bound background service. onCreate reads the intent extras,
 * initView works out receiverId, userType and the local table name, then the service is bound, a
 * local broadcast receiver is registered and loadData pulls the history from the server into the
 * table and the list. Outgoing text goes chatMsg then sendMsg; pictures go initImgChatToSend,
 * uploadfile, then sendMsg, which wraps the message with getJsonString and hands it to
 * iBackService. Server acknowledgements, socket failures and a 20-second timer all post to
 * mHandler, which updates send states in msgs, refreshes the adapter and writes the status to the
 * table. Several fields are public static, so they outlive one instance and are reassigned on
 * every onCreate.
 */
package com.easemob.chatuidemo.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.Constant;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.ChatEntity;
import com.belleren.baoyanghui.entity.ChatListInfo;
import com.belleren.baoyanghui.entity.CouponDetail;
import com.belleren.baoyanghui.entity.StoreDetailInfo;
import com.belleren.baoyanghui.ui.ChatListActivity;
import com.belleren.baoyanghui.ui.LoginActivity;
import com.belleren.baoyanghui.ui.MultiImageFolderActivity;
import com.belleren.baoyanghui.ui.adapter.ChatDetailAdapter;
import com.belleren.baoyanghui.ui.adapter.MsgFunctionAdapter;
import com.belleren.baoyanghui.ui.msg.BackService;
import com.belleren.baoyanghui.ui.msg.IBackService;
import com.belleren.baoyanghui.ui.msg.PullToRefreshListView;
import com.belleren.baoyanghui.util.ImageUtils;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.MsgUitl;
import com.belleren.baoyanghui.util.SocketClient;
import com.belleren.baoyanghui.util.StringUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 系统消息
 */
@ContentView(R.layout.activity_chat_detail)
public class SysMessageActivity extends BaseActivity {

    @ViewInject(R.id.function_layout)
    private RelativeLayout function_layout;
    @ViewInject(R.id.im_message_list)
    private PullToRefreshListView msgListview;
    @ViewInject(R.id.back_ll)
    private LinearLayout mBack;
    @ViewInject(R.id.msg_add)
    private ImageButton msg_add;
    @ViewInject(R.id.msg_submit)
    private TextView msg_submit;
    @ViewInject(R.id.msg_content)
    private EditText msg_content;
    /**
     * Injected here and assigned again in initView from the same id, so both assignments point at
     * the same view.
     */
    @ViewInject(R.id.gridview)
    private GridView mGridView;

    /**
     * Fetched in initView and used to hide the soft keyboard when the function panel is toggled.
     */
    private InputMethodManager imm;

    /**
     * Backing list of the adapter, holding every message on screen; handler cases, the receiver
     * and chatMsg append to it, and loadData may replace it with a new list, after which setData
     * must be called again.
     */
    private List<ChatEntity> msgs = new ArrayList<ChatEntity>();
    /**
     * Holds the most recent batch loaded (server items or one local page); its size is used by
     * handler case 2 to keep the scroll position after a pull-to-refresh.
     */
    private List<ChatEntity> tmsgs = new ArrayList<ChatEntity>();

    private ChatDetailAdapter chatDetailAdapter;
    /**
     * Mirrors whether function_layout is visible; the add button, a touch on the input and the
     * back key read or reset it together with the layout's visibility.
     */
    public boolean function_isShow = false;

    /**
     * 选择图片后返回本地图片的路径
     */
    private String theLarge;
    /**
     * Path of the small thumbnail copy made in onActivityResult; initImgChatToSend copies it into
     * the new message as the shown image.
     */
    private String theTemp;
    /**
     * Static cache map, replaced with an empty map each time onCreate runs.
     */
    public static HashMap<String, Bitmap> imagesCache;

    /**
     * File name returned by the upload server for the last picture, set in uploadfile before
     * sendMsg is called and passed to getJsonString for picture messages.
     */
    String fromFileName;
    /**
     * Name of the calling screen from the intent; null or empty means the chat list opened this
     * screen, which makes handler case 0 tell the list to refresh.
     */
    String fromFlag = "";
    /**
     * Peer id as a string; chatMsg parses it with Integer.parseInt, so it must hold a decimal
     * integer before a text message is built. The system feed uses "0".
     */
    public static String receiverId = "";
    public static String senderType = "0";
    /**
     * Peer type sent with every message and query; initView sets "1" for a store, "9" for the
     * system feed, or the chat item's sender type.
     */
    public static String userType = "0";
    public static HashMap<String, CouponDetail> couponsCache;
    public static HashMap<String, StoreDetailInfo> merchartsCache;
    public static SocketClient socketClient;
    /**
     * Chat item passed in by the intent, reassigned on each onCreate; null selects the system feed
     * unless fromFlag names a known caller.
     */
    public static ChatListInfo chat;
    /**
     * Used as a database helper bound to tableName by setTable, not as a message; every table read
     * and write in this class goes through it.
     */
    ChatEntity entity;
    /**
     * Per-user, per-peer table name, computed in initView, so it is unset until initView has run.
     */
    String tableName;

    private LocalBroadcastManager mLocalBroadcastManager;
    private IntentFilter mIntentFilter;
    private MessageBackReciver mReciver;
    private Intent mServiceIntent;
    /**
     * Set only by the service connection; null before the bind completes and after a disconnect.
     */
    public static IBackService iBackService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: initView and initListener read the injected views.
        ViewUtils.inject(this);
        // May be null when the extra is absent; initView checks for null before comparing.
        fromFlag = getIntent().getStringExtra("fromFlag");
        chat = (ChatListInfo) getIntent().getSerializableExtra("chat_item");
        // initView fills tableName, receiverId and userType, so it has to run before setTable,
        // loadData and the JSON builders use them.
        initView();
        initListener();

        entity = new ChatEntity();
        // Binds the helper to the table computed in initView; every later read or write passes the
        // same tableName.
        entity.setTable(this, tableName);
        if (!entity.tabIsExist(tableName, true)) {

        }

        // Fresh caches for each opened conversation, replacing whatever a previous instance left
        // in the static fields.
        imagesCache = new HashMap<String, Bitmap>();
        couponsCache = new HashMap<String, CouponDetail>();
        merchartsCache = new HashMap<String, StoreDetailInfo>();

        // Local broadcasts stay inside the app process; the receiver is unregistered in onDestroy,
        // or earlier when the socket reports this account logged in elsewhere.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);

        mReciver = new MessageBackReciver();
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.belleren.baoyanghui.heart_beat_ACTION");
        mIntentFilter.addAction("com.belleren.baoyanghui.message_SUCCESS_ACTION");
        mIntentFilter.addAction("com.belleren.baoyanghui.message_FAILURE_ACTION");
        mIntentFilter.addAction("com.belleren.baoyanghui.socket_offline_ACTION");//发现其他人同时登陆系统，被挤下线
        mLocalBroadcastManager.registerReceiver(mReciver, mIntentFilter);

        mServiceIntent = new Intent(this, BackService.class);
        // Binding completes asynchronously, so iBackService stays null until onServiceConnected
        // runs; a send before that throws inside sendMsg and the message is marked failed.
        bindService(mServiceIntent, conn, BIND_AUTO_CREATE);
        // Sent as a normal app-wide broadcast rather than through mLocalBroadcastManager, with
        // isSystem set to true.
        Intent intent1 = new Intent(Constant.UPADDA_CHATLIST);
        intent1.putExtra("isSystem",true);
        sendBroadcast(intent1);
        // Starts the asynchronous history request; the list fills in its callback, not here.
        loadData();

        // When the chat item carries only the raw JSON of its last message, that JSON is parsed
        // and saved to the table; a parse or save error is ignored and the screen still opens.
        if (chat != null && chat.getLastMsg() == null) {
            try {
                JSONObject jsonObject = new JSONObject(chat.getLastMsgJson());
                ChatEntity chatEntity = ChatListInfo.getChatEntity(jsonObject);
                entity.saveChatInfo(chatEntity, tableName);
            } catch (Exception ex) {

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Chooses the title, peer id and peer type from the caller. For example a chat item with
     * sender type 9 and sender id "0" gives the title 系统消息, hides the input bar and keeps
     * receiverId "0"; with current user id 15 and peer 3 the table becomes table_15_3.
     */
    private void initView() {
        String placeName = "";
        // Opened from a store page: the peer is the merchant and userType is fixed to "1".
        if (fromFlag != null && fromFlag.equals("StoreDetailActivity")) {
            placeName = getIntent().getStringExtra("placeName");
            receiverId = getIntent().getStringExtra("merchantId");
            userType = "1";
        } else if (fromFlag != null && fromFlag.equals("ActivitySet")) {
            placeName = getIntent().getStringExtra("placeName");
            receiverId = getIntent().getStringExtra("serviceAccount");
            userType = getIntent().getStringExtra("accountType");
        } else if (chat == null) {
            placeName = "系统消息";
            userType = "9";
            receiverId = "0";
            findViewById(R.id.rlbottom).setVisibility(View.GONE);
        } else {
            placeName = chat.getPlaceName();
            // Falls back to the last sender's name when the item has no place name.
            if (TextUtils.isEmpty(placeName)) {
                placeName = chat.getLastSenderName();
            }
            // Converts the numeric sender type to its string form, e.g. 1 becomes "1".
            userType = chat.getSenderType() + "";
            receiverId = chat.getSenderId();
            if (chat.getSenderType() == 9 && "0".equals(chat.getSenderId())) {
                findViewById(R.id.rlbottom).setVisibility(View.GONE);
                placeName = "系统消息";
            }
        }
        // One table per pair of current user and peer, so different conversations never share
        // rows.
        tableName = "table_" + MyApplication.getInstance().getCustomId() + "_" + receiverId;

        findViewById(R.id.search_btn).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title1_txt)).setText(placeName);

        // The adapter starts on the same msgs list; setData is called again wherever msgs may have
        // been replaced.
        chatDetailAdapter = new ChatDetailAdapter(this, msgs);
        chatDetailAdapter.setData(msgs);
        msgListview.setAdapter(chatDetailAdapter);

        mGridView = (GridView) findViewById(R.id.gridview);
        // A transparent selector removes the highlight when a grid cell is tapped.
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mGridView.setGravity(Gravity.CENTER);
        mGridView.setAdapter(new MsgFunctionAdapter(this, getGridData()));

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Toggles the picture/camera panel; when opening it the list is set to always scroll so
        // the newest message stays visible above the panel, and in both cases the keyboard is
        // hidden.
        msg_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (function_isShow) {
                    function_layout.setVisibility(View.GONE);
                    function_isShow = false;
                } else {
                    function_layout.setVisibility(View.VISIBLE);
                    msgListview.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    function_isShow = true;
                }
                imm.hideSoftInputFromWindow(msg_content.getWindowToken(), 0);
            }
        });

        // Whitespace-only input is ignored; chatMsg shows the message as sending and clears the
        // input before sendMsg tries to deliver it.
        msg_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sendMsg = msg_content.getText().toString();
                if (!TextUtils.isEmpty(sendMsg.trim())) {
                    ChatEntity chatEntity = chatMsg(sendMsg, "false");
                    sendMsg(chatEntity);
                }
            }
        });
        // Touching the input closes the function panel; returning false lets the EditText still
        // handle the touch and take focus.
        msg_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                function_layout.setVisibility(View.GONE);
                function_isShow = false;
                return false;
            }
        });

        // Pull-to-refresh reads the next page from the local table on a worker thread and posts
        // the result back to the main thread, because msgs and the adapter may only change there.
        msgListview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            //下拉刷新
            @Override
            public void onRefresh() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // currentPage starts at 1, which loadData already shows, so the first pull
                        // reads page 2 and each later pull one page further.
                        currentPage++;
                        final List<ChatEntity> page = entity.getListInfos(tableName, currentPage, pageSize);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the main thread: the page replaces tmsgs, is appended to
                                // msgs, then case 2 refreshes the list while keeping the scroll
                                // position.
                                tmsgs.clear();
                                tmsgs = page;
                                msgs.addAll(tmsgs);
                                mHandler.sendEmptyMessage(2);
                            }
                        });
                    }
                }).start();

            }
        });
        // Shows the send button only while the input has text and the add button only while it is
        // empty, so exactly one of them is visible.
        msg_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    msg_add.setVisibility(View.GONE);
                    msg_submit.setVisibility(View.VISIBLE);
                } else {
                    msg_add.setVisibility(View.VISIBLE);
                    msg_submit.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Builds an outgoing text message and shows it at once as sending. The text is stored
     * Base64-encoded from UTF-8 with Base64.DEFAULT, which appends a line break, so "hi" becomes
     * "aGk=\n".
     */
    private ChatEntity chatMsg(String content, String isCome) {
        ChatEntity msg = new ChatEntity();
        // A random UUID is the local message id; heart-beat and failure broadcasts find the
        // message in msgs by this id.
        msg.setId(UUID.randomUUID().toString());
        try {
            byte[] encodeBase64 = Base64.encode(content.getBytes("UTF-8"), Base64.DEFAULT);
            msg.setContent(new String(encodeBase64));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            msg.setContent(content);
        }
        msg.setIsComeMsg(isCome);
        msg.setMsgType("0");
        msg.setSendState("sending");
        // Local send time for display; a heart-beat acknowledgement later replaces it with the
        // server time.
        msg.setTvInfoTime(sdf.format(new Date()));
        // Integer.parseInt throws NumberFormatException for a non-numeric value, so the current
        // user id, senderType, receiverId and userType must all hold decimal integers here.
        msg.setSenderId(Integer.parseInt(MyApplication.getInstance().getCustomId()));
        msg.setSenderType(Integer.parseInt(senderType));
        msg.setReceiverId(Integer.parseInt(receiverId));
        msg.setUserType(Integer.parseInt(userType));

        // Appended before any network work, so the user sees the message with state sending even
        // if delivery then fails.
        msgs.add(msg);
        msg_content.setText("");
        chatDetailAdapter.setData(msgs);
        chatDetailAdapter.notifyDataSetChanged();
        msgListview.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        return msg;
    }

    /**
     * Sets success or failed on the message object already in msgs and redraws the list; it
     * touches views, so it has to run on the main thread.
     */
    void notifySendState(ChatEntity msg, boolean isSucc) {
        if (isSucc) {
            msg.setSendState("success");
        } else {
            msg.setSendState("failed");
        }
        chatDetailAdapter.setData(msgs);
        chatDetailAdapter.notifyDataSetChanged();
        msgListview.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    }

    /**
     * Sends a text (type "0") or picture (type "1") message through the service and stores it in
     * the table. Each path starts the 20-second timer, and any exception marks the message failed
     * and stores it.
     */
    private void sendMsg(ChatEntity chatEntity) {
        JSONObject obj;
        try {
            if (chatEntity.getMsgType().equals("0")) {
                obj = getJsonString(chatEntity, chatEntity.getContent(), "0", "");
                // getJsonString copies the message's own id into the JSON, so the id stays the one
                // chatMsg or initImgChatToSend generated.
                chatEntity.setId(obj.getString("id"));
                String content = obj.toString();
                // iBackService is set only in onServiceConnected and cleared on disconnect, so
                // sending needs a live binding. Any exception here ends in the catch below, which
                // marks the message failed and stores it.
                boolean isSend = iBackService.sendMessage(content, chatEntity.getId());
                // Stored before the result is checked, so a message rejected by the service is
                // still kept in the table.
                entity.saveChatInfo(chatEntity, tableName);

                // A false return from the service posts case 90000 with the message as obj, which
                // marks it failed at once.
                if (!isSend) {
                    Message message1 = new Message();
                    message1.what = 90000;
                    message1.obj = chatEntity;
                    Bundle bundle = new Bundle();
                    message1.setData(bundle);
                    mHandler.sendMessage(message1);
                }

                // Started whatever the service returned; after 20 s the message is marked failed
                // unless an acknowledgement has set it to success.
                myTimerTask(chatEntity);
            } else if (chatEntity.getMsgType().equals("1")) {
                // Because chatEntity is not null, getJsonString takes id and content from the
                // entity itself; uploadfile has set that content to the server file name before
                // calling here.
                obj = getJsonString(chatEntity, fromFileName, "1", chatEntity.getThumnail());
                chatEntity.setId(obj.getString("id"));
                String content = obj.toString();
                boolean isSend = iBackService.sendMessage(content, chatEntity.getId());
                entity.saveChatInfo(chatEntity, tableName);
                // Case 3 sets the picture's state to upsuccess when the service accepted it; case
                // 90000 marks it failed otherwise.
                Message message = new Message();
                message.what = 3;
                if (!isSend) {
                    message.what = 90000;
                }
                message.obj = chatEntity;
                Bundle bundle = new Bundle();
                message.setData(bundle);
                mHandler.sendMessage(message);

                myTimerTask(chatEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifySendState(chatEntity, false);
            entity.saveChatInfo(chatEntity, tableName);
        }
    }

    /**
     * Sends an existing message again under the same id, so a later acknowledgement matches the
     * same list entry and table row; the row is updated rather than inserted.
     */
    public void reSendMsg(ChatEntity chatEntity) {
        JSONObject obj;
        try {
            // Passes msgType "0" to getJsonString; since the entity is not null, its stored id and
            // content are used.
            obj = getJsonString(chatEntity, "", "0", "");
            // Set before sending so the list shows sending again while the timer runs.
            chatEntity.setSendState("sending");
            String content = obj.toString();
            boolean isSend = iBackService.sendMessage(content, chatEntity.getId());
            entity.updateChatStatus(chatEntity, tableName, chatEntity.getId());

            if (!isSend) {
                Message message1 = new Message();
                message1.what = 90000;
                message1.obj = chatEntity;
                Bundle bundle = new Bundle();
                message1.setData(bundle);
                mHandler.sendMessage(message1);
            }

            myTimerTask(chatEntity);
        } catch (Exception e) {
            e.printStackTrace();
            Message message1 = new Message();
            message1.what = 90000;
            message1.obj = chatEntity;
            mHandler.sendMessage(message1);
        }
    }

    /**
     * Schedules a check after 20000 ms, repeating every 10000 ms; the handler cancels the Timer
     * the first time it arrives, so in practice it fires once. Example: sent at 0 s and
     * acknowledged at 3 s, the check at 20 s sees success and changes nothing.
     */
    private void myTimerTask(final ChatEntity chatEntity) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 90000;
                // The Timer goes in obj and the message in the bundle; handler case 90000 tells a
                // timeout from a direct failure by the presence of that bundle entry.
                message.obj = timer;
                Bundle bundle = new Bundle();
                bundle.putSerializable("chatEntity", chatEntity);
                message.setData(bundle);
                mHandler.sendMessage(message);
            }
        }, 20000, 1000 * 10);
    }

    /**
     * Builds the socket payload {id, command 1, usercode, message{senderId, senderType,
     * receiverId, userType, msgType, msgContent, thumnail}}. With a non-null entity its id and
     * already encoded content are used and msgContent is ignored; with null a new UUID is
     * generated and msgContent is Base64-encoded here.
     */
    private JSONObject getJsonString(ChatEntity chatEntity, String msgContent, String msgType, String thumnail) {
        JSONObject jsonObject = new JSONObject();
        try {
            String content = "";
            if (chatEntity != null) {
                jsonObject.put("id", chatEntity.getId());
                content = chatEntity.getContent();
            } else {
                jsonObject.put("id", UUID.randomUUID().toString());
                content = msgContent;
                byte[] encodeBase64 = Base64.encode(content.getBytes("UTF-8"), Base64.DEFAULT);
                content = new String(encodeBase64);
            }

            // Every message is sent with command 1.
            jsonObject.put("command", 1);
            jsonObject.put("usercode", MyApplication.getInstance().getUsercode());

            JSONObject jsonMsg = new JSONObject();
            jsonMsg.put("senderId", MyApplication.getInstance().getCustomId());
            jsonMsg.put("senderType", senderType);
            jsonMsg.put("receiverId", receiverId);
            jsonMsg.put("userType", userType);//0:用户,1:商家,9:系统
            jsonMsg.put("msgType", msgType);//0:普通文本消息,1:图片
            jsonMsg.put("msgContent", content);
            jsonMsg.put("thumnail", thumnail);

            if (msgType.equals("1")) {
                jsonMsg.put("thumnail", thumnail);
            }

            jsonObject.putOpt("message", jsonMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 选择图片
     */
    public void selectPhone() {
        // Request code 0; onActivityResult expects the picker to return the chosen paths as an
        // ArrayList<String> under dataList.
        Intent mIntent = new Intent(this, MultiImageFolderActivity.class);
        startActivityForResult(mIntent, 0);
    }

    /**
     * 拍照
     */
    public void photograph() {
        String savePath = "";
        // Without mounted external storage savePath stays empty and the picture file is named by
        // fileName alone.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            savePath = ImageUtils.dir + "/";
            File savedir = new File(savePath);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        }
        String fileName = "baoyh_" + System.currentTimeMillis() + ".jpg";
        File out = new File(savePath, fileName);
        Uri uri = Uri.fromFile(out);
        // Recorded now because the camera writes to the given Uri without returning a path;
        // onActivityResult reads it back under request code 1.
        theLarge = savePath + fileName;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only successful results are handled; a cancelled pick or capture does nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {// 发送本地图片
                if (data != null && resultCode == RESULT_OK) {
                    function_layout.setVisibility(View.GONE);
                    // Decoding and saving bitmaps runs on a worker thread; initImgChatToSend posts
                    // to mHandler so the list itself changes on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            @SuppressWarnings("unchecked")
                            ArrayList<String> tDataList = (ArrayList<String>) data.getExtras().getSerializable("dataList");
                            if (tDataList != null && tDataList.size() != 0) {
                                // For each chosen picture a sampled 10x10 copy keeps the original
                                // file name as the thumbnail and a 1024x768 copy gets a new name,
                                // then one message is built; theLarge and theTemp are overwritten
                                // per picture, so initImgChatToSend has to read them within the
                                // same iteration, which it does.
                                for (int i = 0; i < tDataList.size(); i++) {
                                    // 获取选择照片的原图
                                    System.out.println(tDataList);
                                    theLarge = tDataList.get(i);
                                    theTemp = ImageUtils.saveBitmap(ImageUtils.decodeSampledBitmapFromFile(theLarge, 10, 10), ImageUtils.pathToFileName(theLarge));
                                    theLarge = ImageUtils.saveBitmap(ImageUtils.decodeSampledBitmapFromFile(theLarge, 1024, 768), "baoyh_" + System.currentTimeMillis() + ".jpg");
                                    initImgChatToSend();
                                }
                            }
                        }
                    }).start();
                }
            } else if (requestCode == 1) { // 发送照相图片
                // Same two-size processing for the camera file; a message is built only when the
                // thumbnail was saved to a non-empty path.
                if (theLarge != null && theLarge.length() > 0) {
                    theTemp = ImageUtils.saveBitmap(ImageUtils.getImageBitmap(theLarge, 10, 10), ImageUtils.pathToFileName(theLarge));
                    theLarge = ImageUtils.saveBitmap(ImageUtils.getImageBitmap(theLarge, 1024, 768), "baoyh_" + System.currentTimeMillis() + ".jpg");
                    if (!TextUtils.isEmpty(theTemp)) {
                        initImgChatToSend();
                    }
                }
            }
        }
    }

    /**
     * 初始相关参数
     */
    private void initImgChatToSend() {
        // Copies the current theTemp and theLarge into a new picture message, has handler case 1
        // show it and update its row, and starts the upload.
        final ChatEntity chatEntity = new ChatEntity();
        chatEntity.setId(UUID.randomUUID().toString());
        chatEntity.setShowImage(theTemp);
        chatEntity.setTheLargeImage(theLarge);
        chatEntity.setIsComeMsg("false");
        chatEntity.setMsgType("1");
        chatEntity.setSendState("sending");
        chatEntity.setTvInfoTime(sdf.format(new Date()));

        Message msg = new Message();
        msg.obj = chatEntity;
        msg.what = 1;
        mHandler.sendMessage(msg);
        uploadfile(chatEntity);
    }

    /**
     * Uploads the full-size picture as a multipart POST with a 5 s timeout. Server code "0"
     * renames the local file to the returned name, adds a Base64 thumbnail and calls sendMsg; code
     * "90002" opens the login screen; another code shows the server message; a transport failure
     * marks the message failed.
     */
    public void uploadfile(final ChatEntity chatEntity) {
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        params.addQueryStringParameter("operate", "POST");
        params.addQueryStringParameter("request_content", "upload");
        params.addQueryStringParameter("type", "chat");
        params.addBodyParameter("file", new File(chatEntity.getTheLargeImage()));

        HttpUtils http = new HttpUtils();
        //设置请求超时时间
        http.configTimeout(5000);
        http.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
                com.belleren.baoyanghui.Constant.FilesServerUrl, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Message message = new Message();
                        message.what = 90000;
                        message.obj = chatEntity;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        System.out.println("=========uploadfile=========" + info.result + "=========uploadfile=========");
                        try {
                            JSONObject jsonObject = new JSONObject(info.result);
                            String code = jsonObject.getString("code");
                            // The result is discarded, but a missing message key throws
                            // JSONException, which the catch below swallows, so nothing else
                            // happens.
                            jsonObject.getString("message");

                            if (code.equals("0")) {
                                jsonObject = jsonObject.getJSONObject("resultData");
                                JSONArray jsonArray = jsonObject.getJSONArray("fileNames");
                                // Only the first returned file name is used, and it is also kept
                                // in fromFileName for sendMsg.
                                fromFileName = jsonArray.get(0).toString();
                                //重命名
                                File largeFile = new File(chatEntity.getTheLargeImage());
                                // The file is renamed and the content set only if the resized file
                                // still exists; otherwise the message content keeps its earlier
                                // value.
                                if (largeFile.exists()) {
                                    System.out.println("====重命名=====" + largeFile.renameTo(new File(ImageUtils.dir + "/" + fromFileName)));
                                    chatEntity.setTheLargeImage(ImageUtils.dir + "/" + fromFileName);
                                    chatEntity.setContent(fromFileName);
                                }
                                String thumnail = MsgUitl.Bitmap2StrByBase64(new File(chatEntity.getShowImage()));
                                chatEntity.setThumnail(thumnail);
                                sendMsg(chatEntity);
                            } else {
                                notifySendState(chatEntity, false);
                                if (code.equals("90002")) {
                                    startActivity(new Intent(SysMessageActivity.this, LoginActivity.class));
                                } else {
                                    showMsg(jsonObject.getString("message"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 输入框的 图片 和 拍照 的图标按钮的位置的初始化
     */
    List<Map<String, Object>> getGridData() {
        // Two panel entries, 图片 (pick a picture, id 0) and 拍照 (take a photo, id 1), each a map
        // with id, name and image keys for MsgFunctionAdapter.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map0 = new HashMap<String, Object>();
        map0.put("id", 0x0);
        map0.put("name", "图片");
        map0.put("image", R.drawable.photo_icon);
        list.add(map0);

        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("id", 0x1);
        map1.put("name", "拍照");
        map1.put("image", R.drawable.takephote_icon);
        list.add(map1);

        return list;
    }

    /**
     * Created while the activity is being constructed, so it runs on the main thread. Cases: 1
     * shows a new picture message, 0 is a server acknowledgement, 3 marks a picture as handed to
     * the service, 90000 is a failure or timeout, 2 finishes a pull-to-refresh.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ChatEntity chat = (ChatEntity) msg.obj;
                msgs.add(chat);
                chatDetailAdapter.setData(msgs);
                chatDetailAdapter.notifyDataSetChanged();
                msgListview.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                // Writes the new picture message's state to its row, keyed by its local id.
                entity.updateChatStatus(chat, tableName, chat.getId());
            } else if (msg.what == 0) {//收到服务端返回给客户端的确认心跳包回送,服务器时间
                ChatEntity chat = (ChatEntity) msg.obj;
                // Acknowledgement from the receiver's heart-beat case: the message becomes
                // success, and its row is updated keyed by the messageId from the broadcast
                // instead of the local id.
                notifySendState(chat, true);
                String messageId = msg.getData().getString("messageId");
                // Only when opened from the chat list (fromFlag null or empty) is that list told
                // to refresh, through ChatListActivity's static broadcast manager.
                if (TextUtils.isEmpty(fromFlag)) {
                    Intent intent = new Intent("com.belleren.baoyanghui.update_msglist_ACTION");
                    ChatListActivity.mLocalBroadcastManager.sendBroadcast(intent);
                }
                entity.updateChatStatus(chat, tableName, messageId);
            } else if (msg.what == 3) {//图片发送成功
                ChatEntity chat = (ChatEntity) msg.obj;
                chat.setSendState("upsuccess");
                chatDetailAdapter.setData(msgs);
                chatDetailAdapter.notifyDataSetChanged();
                msgListview.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                entity.updateChatStatus(chat, tableName, chat.getId());
            } else if (msg.what == 90000) {
                // Bundle.getSerializable returns null when the key is absent, so direct failures,
                // which carry no bundle entry, take the first branch and timer messages the
                // second.
                ChatEntity chat = null;
                try {
                    chat = (ChatEntity) msg.getData().getSerializable("chatEntity");
                } catch (Exception e) {

                }
                if (chat == null) {
                    chat = (ChatEntity) msg.obj;
                    notifySendState(chat, false);
                    entity.updateChatStatus(chat, tableName, chat.getId());
                } else {
                    Timer timer = (Timer) msg.obj;
                    // Cancelling here makes each timer deliver only one check.
                    timer.cancel();
                    Log.e("chat.getSendState()===============", chat.getSendState());
                    // A message already acknowledged keeps its success state; anything else, still
                    // sending or upsuccess, is marked failed.
                    if (!chat.getSendState().equals("success")) {
                        notifySendState(chat, false);
                        entity.updateChatStatus(chat, tableName, chat.getId());
                    }
                }
            } else if (msg.what == 2) {
                // Disables auto-scroll so the refresh does not jump to the newest message;
                // setSelection(tmsgs.size()) then selects that row, e.g. 20 loaded rows select row
                // 20.
                msgListview.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                chatDetailAdapter.setData(msgs);
                chatDetailAdapter.notifyDataSetChanged();
                msgListview.setSelection(tmsgs.size());
                msgListview.onRefreshComplete("最近更新：" + new Date().toLocaleString());
            }
        }
    };

    /**
     * Page 1 is what loadData shows; each pull-to-refresh raises it by one.
     */
    int currentPage = 1;
    /**
     * 24-hour year-month-day hour:minute:second format for message times; SimpleDateFormat is not
     * thread-safe, and every use here is on the main thread.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Rows per local page for both the first load and pull-to-refresh.
     */
    int pageSize = 20;

    /**
     * Fetches the conversation from the server, clears the unread mark, saves msgs to the table,
     * then shows page 1 of the table; on a network failure it shows page 1 of the table only. A
     * loading dialog stays up while the request runs.
     */
    private void loadData() {
        tmsgs.clear();
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("operate", "GET"));
        valuePairs.add(new BasicNameValuePair("request_content", "get_chat_messages"));
        valuePairs.add(new BasicNameValuePair("user_id", MyApplication.getInstance().getCustomId()));
        valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
        valuePairs.add(new BasicNameValuePair("another_user_id", receiverId));
        valuePairs.add(new BasicNameValuePair("another_user_type", userType));
        valuePairs.add(new BasicNameValuePair("status", "0"));
        // Page size and page number 0 are sent for this query.
        valuePairs.add(new BasicNameValuePair("page_size", "0"));
        valuePairs.add(new BasicNameValuePair("current_page_num", "0"));

        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        params.addBodyParameter(valuePairs);
        // The signature is built from the pairs above, so it must be added only after the list is
        // complete.
        params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
        HttpUtils httpUtil = new HttpUtils();
        httpUtil.send(
                com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
                com.belleren.baoyanghui.Constant.MessageUrl,
                params,
                new RequestCallBack<String>() {
                    // Created in onStart and dismissed in both outcomes, so the two callbacks rely
                    // on onStart having run.
                    LoadingDialog myDialog;

                    @Override
                    public void onStart() {
                        super.onStart();
                        myDialog = new LoadingDialog(SysMessageActivity.this,
                                R.style.dialogNeed, "数据加载中...");
                        myDialog.show();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        myDialog.dismiss();
                        // Offline fallback: whatever the table holds for page 1 is shown.
                        tmsgs = entity.getListInfos(tableName, 1, pageSize);
                        msgs.addAll(tmsgs);
                        msgListview.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                        chatDetailAdapter.setData(msgs);
                        chatDetailAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        Log.d("--------chat detail list--------", info.result);
                        myDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(info.result);
                            String code = jsonObject.getString("code");
                            jsonObject.getString("message");

                            if (code.equals("0")) {
                                jsonObject = jsonObject.getJSONObject("resultData");
                                JSONArray jsonArray = jsonObject.getJSONArray("items");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = (JSONObject) jsonArray.get(i);
                                    ChatEntity chatEntity = ChatListInfo.getChatEntity(object);
                                    // Each server item is converted to a ChatEntity in the
                                    // server's order and collected in tmsgs.
                                    tmsgs.add(chatEntity);
                                }
                                // Clears the unread mark of this conversation for this user.
                                ChatListInfo.updateSystemChatUnRead(SysMessageActivity.this, MyApplication.getInstance().getCustomId(), receiverId, userType);//更新系统消息未读标识
                                msgs.addAll(tmsgs);
                                if (msgs.size() > 0) {
                                    // Saves the current msgs, including any rows already shown,
                                    // into the table before reading it back.
                                    entity.saveListInfos(msgs, tableName);
                                }
                                // msgs is replaced by page 1 from the table, so the list shows
                                // what the table holds rather than the raw server order; setData
                                // below passes the new list to the adapter.
                                msgs = entity.getListInfos(tableName, 1, pageSize);
                                msgListview.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                                chatDetailAdapter.setData(msgs);
                                chatDetailAdapter.notifyDataSetChanged();
                            } else {
                                // 90002 opens the login screen, the same code uploadfile handles.
                                if (code.equals("90002")) {
                                    startActivity(new Intent(SysMessageActivity.this, LoginActivity.class));
                                } else {
                                    showMsg(jsonObject.getString("message"));
                                }
                            }
                        } catch (Exception e) {
                            // Parse errors are only logged; the list then stays as it was.
                            Log.d("---------", e.toString());
                        }
                    }
                });
    }

    /**
     * Keeps the static iBackService in step with the binding: set on connect, cleared on
     * disconnect.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            iBackService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iBackService = IBackService.Stub.asInterface(service);
        }
    };

    private long genTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    @Override
    protected void onDestroy() {
        // conn and mReciver are nulled by the forced-offline branch, which has already unbound and
        // unregistered, so these checks stop a second unbind or unregister.
        if (conn != null) {
            unbindService(conn);
        }
        if (mReciver != null) {
            mLocalBroadcastManager.unregisterReceiver(mReciver);
        }

        super.onDestroy();
    }

    /**
     * 定义消息广播接收器，作为BroadcastReceiver注册使用
     */
    class MessageBackReciver extends BroadcastReceiver {
        public MessageBackReciver() {

        }

        /**
         * LocalBroadcastManager delivers on the main thread, so each branch may touch msgs and the
         * adapter or post to mHandler.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Server acknowledgement carrying the local id, server time and server messageId: the
            // first message with that local id takes the server time and goes to handler case 0;
            // malformed JSON is ignored.
            if (action.equals("com.belleren.baoyanghui.heart_beat_ACTION")) {
                String message = intent.getStringExtra("message");
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    String id = jsonObject.getString("id");
                    String serverTime = jsonObject.getString("serverTime");
                    for (int i = 0; i < msgs.size(); i++) {
                        if (msgs.get(i).getId() != null && id.equals(msgs.get(i).getId())) {
                            msgs.get(i).setTvInfoTime(serverTime);
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = msgs.get(i);
                            Bundle bundle = new Bundle();
                            bundle.putString("messageId", jsonObject.getString("messageId"));
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                            break;
                        }
                    }
                } catch (Exception e) {

                }
            } else if (action.equals("com.belleren.baoyanghui.message_SUCCESS_ACTION")) {
                // A message received from the socket is added only when its sender is the peer on
                // screen, compared as strings, e.g. sender 12 matches receiverId "12"; it is not
                // saved to the table here.
                ChatEntity chatEntity = (ChatEntity) intent.getExtras().getSerializable("chatEntity");
                if (chatEntity != null) {
                    if (receiverId.equals(chatEntity.getSenderId() + "")) {
                        msgs.add(chatEntity);
                        chatDetailAdapter.setData(msgs);
                        chatDetailAdapter.notifyDataSetChanged();
                        msgListview.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    }
                }
            } else if (action.equals("com.belleren.baoyanghui.message_FAILURE_ACTION")) {//socket提交消息到服务端失败
                // Socket delivery failed: the first message with the given id is marked failed
                // through case 90000; an empty id does nothing.
                String msgId = intent.getStringExtra("msgId");
                if (!TextUtils.isEmpty(msgId)) {
                    for (int i = 0; i < msgs.size(); i++) {
                        if (msgs.get(i).getId() != null && msgId.equals(msgs.get(i).getId())) {
                            Message msg = new Message();
                            msg.what = 90000;
                            msg.obj = msgs.get(i);
                            mHandler.sendMessage(msg);
                            break;
                        }
                    }
                }
            } else if (action.equals("com.belleren.baoyanghui.socket_offline_ACTION")) {

                // Forced offline: the service and receiver are released at once and the fields
                // nulled so onDestroy skips them, then a dialog 你已经被其他人强制踢下线 is shown; confirming
                // sets ChatListActivity.isTTT and finishes.
                unbindService(conn);
                mLocalBroadcastManager.unregisterReceiver(mReciver);

                conn = null;
                mReciver = null;

                AlertDialog.Builder builder = new AlertDialog.Builder(SysMessageActivity.this, R.style.listDialog);
                builder.setTitle("提示信息");
                builder.setMessage("你已经被其他人强制踢下线");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ChatListActivity.isTTT = true;
                        finish();
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * Short toast used for server error messages.
     */
    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here; other keys get the default handling. Back closes the
        // function panel first, finishes otherwise, and is not passed on.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (function_isShow) {
            function_layout.setVisibility(View.GONE);
            function_isShow = false;
        } else {
            finish();
        }
        return false;

    }
}
