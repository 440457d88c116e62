// Stand-in for the Easemob chat SDK's EMChatManager. No chat server exists: log-in and account creation are a plain sign-in stand-in (login answers success at once, on the caller's thread); conversations and messages are kept in the device-side store (ChatStore), and sending a message stores it as sent.
package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * login() makes the user the current chat user, opens (creates) that user's device-side store,
 * marks the connection as up, tells the connection listeners and then calls onSuccess. logout()
 * ends that. As the SDK's automatic log-in does, the logged-in user is remembered until logout,
 * so after a restart of the app the device-side store of that user is used again.
 */
public class EMChatManager {

	private static EMChatManager instance = new EMChatManager();

	private EMChatOptions chatOptions = new EMChatOptions();

	private List<ConnectionListener> connectionListeners = new ArrayList<ConnectionListener>();

	private String currentUser;

	private String currentUserNick;

	private boolean connected;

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
	 * Sign-in stand-in: any user name and password are accepted.
	 */
	public void login(String userName, String password, EMCallBack callback) {
		SQLiteDatabase db = ChatStore.open(userName);
		db.close();
		currentUser = userName;
		prefs().edit().putString("user", userName).commit();
		connected = true;
		for (ConnectionListener listener : new ArrayList<ConnectionListener>(connectionListeners)) {
			listener.onConnected();
		}
		callback.onSuccess();
	}

	public void logout() {
		connected = false;
		currentUser = null;
		currentUserNick = null;
		prefs().edit().remove("user").commit();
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

	/**
	 * Sends a message added to its conversation: with a logged-in user it becomes SUCCESS in the
	 * store and onSuccess is called; otherwise it becomes FAIL and onError is called.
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
		message.status = EMMessage.Status.SUCCESS;
		ChatStore.updateStatus(user, message);
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/**
	 * The logged-in chat user (or the one remembered from an earlier log-in), or null.
	 */
	String getCurrentUser() {
		if (currentUser == null && EMChat.getInstance().getAppContext() != null) {
			currentUser = prefs().getString("user", null);
		}
		return currentUser;
	}

	private SharedPreferences prefs() {
		return EMChat.getInstance().getAppContext().getSharedPreferences("easemob_standin", Context.MODE_PRIVATE);
	}
}
