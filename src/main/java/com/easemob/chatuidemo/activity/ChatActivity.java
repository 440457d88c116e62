/*
 * Runs one chat with a user or a group on top of the chat SDK. onCreate reads the target from the
 * extras, loads its SDK conversation and sends any text or voice handed over. Every send goes
 * through sendMessage, which adds the message to that conversation before the SDK sends it. The
 * conversation field is the one list the adapter reads, and refresh redraws it on the UI thread
 * after a send, a send result or an incoming message. Picked images come back in onActivityResult
 * and are sent one by one, and voice rows play through a single MediaPlayer that onDestroy
 * releases along with the receiver.
 */
package com.easemob.chatuidemo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.ui.MultiImageFolderActivity;
import com.belleren.baoyanghui.util.GetBitmapTask;
import com.belleren.baoyanghui.util.ImageUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 聊天页面: the conversation with one chat user (a merchant "m..", a technician "t.." or a
 * customer "c..") or in one group, through the chat SDK.
 * Extras: userId (the chat user name), nick and headIcon (the other side's name and file-server
 * icon), or chatType 2 with groupId for a group; content (a text) and audioFile with
 * audioFile_length (a recorded voice file and its length in seconds) are sent as soon as the
 * screen opens. The user sends texts and images (picked with MultiImageFolderActivity); a tap on a
 * voice message plays it. A message from the other side shows as it comes (the chat SDK's new
 * message broadcast, taken here so that it is not also notified).
 */
public class ChatActivity extends BaseActivity {

	/**
	 * Values of the chatType extra; a missing extra defaults to CHATTYPE_SINGLE in onCreate.
	 */
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	private static final int REQUEST_CODE_SELECT_PICTURE = 1;

	private ListView listView;
	private EditText mEditTextContent;
	/**
	 * The SDK conversation with toChatUsername. The adapter counts and reads its messages
	 * directly, so it must be set before the adapter is attached.
	 */
	private EMConversation conversation;
	private MessageAdapter adapter;
	private String toChatUsername;
	private int chatType;
	private String headIcon;
	/**
	 * The player of the voice now playing, or null. playVoice replaces it and onDestroy releases
	 * it.
	 */
	private MediaPlayer mediaPlayer;

	private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// In a single chat the sender is the other side, so the broadcast's from extra is
			// compared as it is.
			String from = intent.getStringExtra("from");
			// In a group the sender is a member, not the group, so the group id is taken from the
			// stored message's recipient. A message the SDK cannot find leaves from null, the
			// equality test below fails and the broadcast is left alone.
			if (chatType == CHATTYPE_GROUP) {
				EMMessage message = EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid"));
				from = message == null ? null : message.getTo();
			}
			if (toChatUsername.equals(from)) {
				// Only messages of this chat are aborted; messages of other chats go on to the
				// next receivers.
				abortBroadcast();
				// Fetched again so the list reads the SDK's current conversation, which holds the
				// new message.
				conversation = EMChatManager.getInstance().getConversation(toChatUsername);
				refresh();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		listView = (ListView) findViewById(R.id.list);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);

		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		String nick;
		if (chatType == CHATTYPE_SINGLE) {
			toChatUsername = getIntent().getStringExtra("userId");
			nick = getIntent().getStringExtra("nick");
		} else {
			toChatUsername = getIntent().getStringExtra("groupId");
			nick = "群聊";
		}
		// Only received rows use it; sent rows take the customer's own icon.
		headIcon = getIntent().getStringExtra("headIcon");
		((TextView) findViewById(R.id.name)).setText(TextUtils.isEmpty(nick) ? toChatUsername : nick);

		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		adapter = new MessageAdapter(this);
		listView.setAdapter(adapter);
		// Scrolls to the newest message, which is the last one.
		listView.setSelection(adapter.getCount() - 1);
		// Registered for the whole life of the screen; onDestroy unregisters it.
		registerReceiver(newMessageReceiver, new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction()));

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = mEditTextContent.getText().toString();
				// A text of only spaces is not sent, but a real text goes out untrimmed, e.g. " hi
				// " keeps its spaces.
				if (!TextUtils.isEmpty(text.trim())) {
					sendText(text);
					mEditTextContent.setText("");
				}
			}
		});
		findViewById(R.id.btn_picture).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(ChatActivity.this, MultiImageFolderActivity.class),
						REQUEST_CODE_SELECT_PICTURE);
			}
		});

		// 从求助框等页面带来的文字和语音，打开时发出
		if (savedInstanceState == null) {
			// Only on a fresh start: after a recreation the same extras are still there and would
			// be sent a second time.
			String content = getIntent().getStringExtra("content");
			if (!TextUtils.isEmpty(content)) {
				sendText(content);
			}
			// The file and its length come from the caller; sendVoice drops a file that no longer
			// exists.
			File audioFile = (File) getIntent().getSerializableExtra("audioFile");
			if (audioFile != null) {
				sendVoice(audioFile, getIntent().getIntExtra("audioFile_length", 0));
			}
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or a result without data sends nothing. Each path in dataList becomes
		// its own image message, in list order.
		if (requestCode == REQUEST_CODE_SELECT_PICTURE && resultCode == RESULT_OK && data != null) {
			ArrayList<String> dataList = (ArrayList<String>) data.getSerializableExtra("dataList");
			if (dataList != null) {
				for (String path : dataList) {
					sendPicture(path);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(newMessageReceiver);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	private void sendText(String content) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		sendMessage(message);
	}

	private void sendVoice(File file, int length) {
		// A missing file is dropped without notice, so nothing is added to the conversation.
		if (!file.exists()) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
		message.addBody(new VoiceMessageBody(file, length));
		sendMessage(message);
	}

	private void sendPicture(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		message.addBody(new ImageMessageBody(file));
		sendMessage(message);
	}

	private void sendMessage(EMMessage message) {
		// Only group chats get a chat type set here; a single chat keeps the message as it was
		// created.
		if (chatType == CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		// The recipient is the user name, or the group id in a group chat.
		message.setReceipt(toChatUsername);
		// Added before sending, so the row appears at once. The callbacks below only redraw it
		// with its final status, and the adapter marks a failed row.
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				refresh();
			}

			@Override
			public void onError(int code, final String error) {
				// A Toast must be shown on the UI thread, so the error is posted there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ChatActivity.this, "发送失败: " + error, Toast.LENGTH_SHORT).show();
					}
				});
				refresh();
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// Redraws now, so the message shows while it is still being sent.
		refresh();
	}

	private void refresh() {
		// Posted to the UI thread, so refresh can be called from the receiver and the send
		// callbacks as well as from the UI.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				listView.setSelection(adapter.getCount() - 1);
			}
		});
	}

	private void playVoice(String path) {
		try {
			// Only one voice plays at a time: a tap on any voice row releases the current player
			// first.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(path);
			// prepare() runs synchronously on the local file. Any failure from setDataSource to
			// start ends in the toast.
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			Toast.makeText(this, "无法播放语音", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Rows of the conversation's messages: sent ones (row_sent_message) with the customer's icon,
	 * received ones (row_received_message) with headIcon.
	 */
	private class MessageAdapter extends BaseAdapter {

		private static final int TYPE_SENT = 0;
		private static final int TYPE_RECEIVED = 1;

		private LayoutInflater inflater;
		private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		MessageAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return conversation.getMsgCount();
		}

		@Override
		public EMMessage getItem(int position) {
			return conversation.getAllMessages().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two row layouts. getItemViewType keeps ListView from handing a sent row's view to a
			// received row or the reverse, which getView relies on because it inflates only for a
			// null convertView.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return getItem(position).direct == EMMessage.Direct.SEND ? TYPE_SENT : TYPE_RECEIVED;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final EMMessage message = getItem(position);
			boolean sent = getItemViewType(position) == TYPE_SENT;
			if (convertView == null) {
				convertView = inflater.inflate(sent ? R.layout.row_sent_message : R.layout.row_received_message, null);
			}
			TextView timeView = (TextView) convertView.findViewById(R.id.tv_time);
			ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
			TextView contentView = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_image);

			timeView.setText(sdf.format(new Date(message.getMsgTime())));
			// A sent row uses the logged-in customer's icon; a missing customer record gives the
			// default avatar.
			String icon = sent ? (MyApplication.getInstance().getCoustomerInfo() == null ? null
					: MyApplication.getInstance().getCoustomerInfo().getIconName()) : headIcon;
			if (TextUtils.isEmpty(icon)) {
				avatar.setImageResource(R.drawable.default_avatar);
			} else {
				// The avatar is fetched from the file server with a download query that names the
				// icon file.
				Map<String, String> params = new HashMap<String, String>();
				params.put("operate", "GET");
				params.put("request_content", "download");
				params.put("file_name", icon);
				ImageLoader.getInstance().displayImage(Constant.FilesServerUrl + "?" + GetBitmapTask.getStringParams(params), avatar);
			}

			// A recycled row may still carry a voice row's click listener; it is cleared first so
			// that only voice rows play.
			contentView.setOnClickListener(null);
			if (message.getType() == EMMessage.Type.IMAGE) {
				contentView.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				// Decoded from the body's local file, with target sizes 200 and 200.
				imageView.setImageBitmap(ImageUtils.decodeSampledBitmapFromFile(
						((ImageMessageBody) message.getBody()).getLocalUrl(), 200, 200));
			} else {
				imageView.setVisibility(View.GONE);
				contentView.setVisibility(View.VISIBLE);
				if (message.getType() == EMMessage.Type.VOICE) {
					final VoiceMessageBody voice = (VoiceMessageBody) message.getBody();
					// Shows the length in seconds, e.g. a length of 5 gives "[语音] 5″".
					contentView.setText("[语音] " + voice.getLength() + "″");
					contentView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							playVoice(voice.getLocalUrl());
						}
					});
				} else {
					contentView.setText(((TextMessageBody) message.getBody()).getMessage());
				}
			}
			// Appended after the text is set, so a failed text reads e.g. "hi (发送失败)".
			if (message.status == EMMessage.Status.FAIL) {
				contentView.append(" (发送失败)");
			}
			return convertView;
		}
	}
}
