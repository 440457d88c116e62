// Stand-in for the Easemob chat SDK's EMChatManager. Log-in and account creation are a plain sign-in stand-in (login answers success at once, on the caller's thread); conversations and messages are kept in the device-side store (ChatStore); messages go to and come from the chat service on the stand-in server (ChatService).
package com.easemob.chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.easemob.EMCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * login() makes the user the current chat user, opens (creates) that user's device-side store,
 * marks the connection as up, tells the connection listeners and then calls onSuccess. logout()
 * ends that. As the SDK's automatic log-in does, the logged-in user is remembered until logout,
 * so after a restart of the app the device-side store of that user is used again.
 * While logged in, a ChatService sends the user's messages and fetches the ones held for it; each
 * one received is stored and announced by an ordered broadcast (getNewMessageBroadcastAction(),
 * extras msgid and from); a receiver that shows it aborts the broadcast, else the SDK's
 * own receiver, last in order, shows a notification with the texts of the app's
 * OnMessageNotifyListener that opens the Intent of its OnNotificationClickListener.
 */
public class EMChatManager {

	private static EMChatManager instance = new EMChatManager();

	private static final int NOTIFY_ID = 341;

	private EMChatOptions chatOptions = new EMChatOptions();

	private List<ConnectionListener> connectionListeners = new ArrayList<ConnectionListener>();

	private String currentUser;

	private String currentUserNick;

	private boolean connected;

	private ChatService service;

	public static EMChatManager getInstance() {
		return instance;
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public void addConnectionListener(ConnectionListener listener) {
		connectionListeners.add(listener);
	}

	/**
	 * Sign-in stand-in: any user name and password are accepted here; the chat service checks
	 * them when the ChatService signs in (with wrong ones, nothing can be sent or received).
	 */
	public void login(String userName, String password, EMCallBack callback) {
		SQLiteDatabase db = ChatStore.open(userName);
		db.close();
		currentUser = userName;
		prefs().edit().putString("user", userName).putString("password", password).commit();
		connect(password);
		for (ConnectionListener listener : new ArrayList<ConnectionListener>(connectionListeners)) {
			listener.onConnected();
		}
		callback.onSuccess();
	}

	public void logout() {
		if (service != null) {
			service.stop();
			service = null;
		}
		connected = false;
		currentUser = null;
		currentUserNick = null;
		prefs().edit().remove("user").remove("password").commit();
	}

	/** The logged-in (current) user's link to the chat service, in place of any earlier one. */
	private void connect(String password) {
		if (service != null) {
			service.stop();
		}
		File files = new File(EMChat.getInstance().getAppContext().getFilesDir(), "chat");
		files.mkdirs();
		service = new ChatService(currentUser, password, files);
		connected = true;
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * Sign-up stand-in: there is no server to create the account on, and login accepts any user.
	 */
	public void createAccountOnServer(String userName, String password) {
	}

	public boolean updateCurrentUserNick(String nick) {
		currentUserNick = nick;
		return true;
	}

	/**
	 * The conversation with a chat user (or of a group, by its id), with its stored messages;
	 * an empty one when nobody is logged in.
	 */
	public EMConversation getConversation(String username) {
		String user = getCurrentUser();
		List<EMMessage> messages = user == null ? new ArrayList<EMMessage>() : ChatStore.load(user, username);
		return new EMConversation(user, username, messages);
	}

	/** Every conversation of the logged-in user that has messages, keyed by its user name. */
	public Hashtable<String, EMConversation> getAllConversations() {
		Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
		String user = getCurrentUser();
		if (user != null) {
			for (String name : ChatStore.participants(user)) {
				conversations.put(name, getConversation(name));
			}
		}
		return conversations;
	}

	/** The stored message with this id in any conversation of the logged-in user, or null. */
	public EMMessage getMessage(String msgId) {
		for (EMConversation conversation : getAllConversations().values()) {
			for (EMMessage message : conversation.getAllMessages()) {
				if (message.getMsgId().equals(msgId)) {
					return message;
				}
			}
		}
		return null;
	}

	/**
	 * Sends a message added to its conversation, from the logged-in user to its receiver: once
	 * the chat service took it, it becomes SUCCESS in the store and onSuccess is called (on the
	 * main thread); if it could not be sent, or nobody is logged in, it becomes FAIL and onError
	 * is called.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		String user = getCurrentUser();
		if (user == null) {
			message.status = EMMessage.Status.FAIL;
			if (callback != null) {
				callback.onError(-1, "not logged in to the chat service");
			}
			return;
		}
		service.send(message, callback);
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg." + EMChat.getInstance().getAppContext().getPackageName();
	}

	/** Messages that the chat service delivered to user: stored, then announced one by one. */
	void received(String user, List<EMMessage> messages) {
		for (EMMessage message : messages) {
			ChatStore.save(user, message);
			Intent intent = new Intent(getNewMessageBroadcastAction());
			intent.putExtra("msgid", message.getMsgId());
			intent.putExtra("from", message.getFrom());
			EMChat.getInstance().getAppContext().sendOrderedBroadcast(intent, null);
		}
	}

	/** Registers (EMChat.init) the receiver, last in order, that notifies of a message no screen showed. */
	void registerNotifier(Context context) {
		IntentFilter filter = new IntentFilter(getNewMessageBroadcastAction());
		filter.setPriority(IntentFilter.SYSTEM_LOW_PRIORITY);
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				for (EMMessage message : getConversation(intent.getStringExtra("from")).getAllMessages()) {
					if (message.getMsgId().equals(intent.getStringExtra("msgid"))) {
						showNotification(context, message);
					}
				}
			}
		}, filter);
	}

	private void showNotification(Context context, EMMessage message) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel("chat", "chat", NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId("chat");
		}
		String text = chatOptions.messageNotifyListener.onNewMessageNotify(message);
		Intent open = chatOptions.notificationClickListener.onNotificationClick(message);
		builder.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setTicker(text)
				.setContentTitle(chatOptions.messageNotifyListener.onSetNotificationTitle(message))
				.setContentText(text)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, open,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		manager.notify(NOTIFY_ID, builder.build());
	}

	/**
	 * The logged-in chat user (or the one remembered from an earlier log-in), or null.
	 */
	String getCurrentUser() {
		if (currentUser == null && EMChat.getInstance().getAppContext() != null) {
			currentUser = prefs().getString("user", null);
			// the SDK's automatic log-in
			if (currentUser != null) {
				connect(prefs().getString("password", null));
			}
		}
		return currentUser;
	}

	private SharedPreferences prefs() {
		return EMChat.getInstance().getAppContext().getSharedPreferences("easemob_standin", Context.MODE_PRIVATE);
	}
}
