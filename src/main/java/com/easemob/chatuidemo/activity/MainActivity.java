/*
 * Shows one of two lists in a single ListView, switched by the showContacts flag: the chat SDK's
 * conversations or MyApplication's contact list. refresh rebuilds the list for the chosen tab,
 * sets the tabs' selected state and the empty text, and runs on every onResume and on each tab
 * tap, so coming back from a chat shows the newest messages. RowAdapter and the item click read
 * the same flag and lists, so a clicked position always refers to the tab on show. Chats open
 * through startChat, which fills ChatActivity's extras from the contact, while a group
 * conversation opens by its group id.
 */
package com.easemob.chatuidemo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.util.GetBitmapTask;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.domain.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天主页面 (LoginChatTask opens it after the chat log-in): two tabs, the conversations (会话,
 * newest first, from the chat SDK) and the contacts (通讯录, MyApplication's contact list, with
 * "申请与通知" on top). A conversation or contact opens ChatActivity (a group's conversation as
 * its group chat); "申请与通知" opens NewFriendsMsgActivity.
 */
public class MainActivity extends BaseActivity {

	private ListView listView;
	private TextView emptyView;
	private TextView conversationTab;
	private TextView contactTab;
	/**
	 * False shows conversations, true shows contacts; the adapter, the click handler and refresh
	 * all branch on it.
	 */
	private boolean showContacts;
	/**
	 * Rebuilt by refresh: only conversations with a last message, sorted newest first.
	 */
	private List<EMConversation> conversations = new ArrayList<EMConversation>();
	/**
	 * Rebuilt by refresh: contacts sorted by header, with the invitation entry, if there is one,
	 * at index 0.
	 */
	private List<User> contacts = new ArrayList<User>();
	private RowAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_main);
		listView = (ListView) findViewById(R.id.list);
		emptyView = (TextView) findViewById(R.id.empty_tv);
		conversationTab = (TextView) findViewById(R.id.btn_conversation);
		contactTab = (TextView) findViewById(R.id.btn_address_list);
		adapter = new RowAdapter(this);
		listView.setAdapter(adapter);

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		conversationTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showContacts = false;
				refresh();
			}
		});
		contactTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showContacts = true;
				refresh();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions map to whichever list refresh built last, because the adapter shows
				// that same list.
				if (showContacts) {
					User user = contacts.get(position);
					// The invitation entry can only be at index 0, where refresh puts it.
					if ("item_new_friends".equals(user.getUsername())) {
						startActivity(new Intent(MainActivity.this, NewFriendsMsgActivity.class));
					} else {
						startChat(user.getUsername());
					}
				} else {
					EMConversation conversation = conversations.get(position);
					EMMessage last = conversation.getLastMessage();
					// A conversation counts as a group chat when its last message is one; its user
					// name is then the group id.
					if (last != null && last.getChatType() == EMMessage.ChatType.GroupChat) {
						Intent intent = new Intent(MainActivity.this, ChatActivity.class);
						intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
						intent.putExtra("groupId", conversation.getUserName());
						startActivity(intent);
					} else {
						startChat(conversation.getUserName());
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The lists are first built here, not in onCreate, and are rebuilt each time the screen
		// shows again.
		refresh();
	}

	private void startChat(String username) {
		// A user name missing from the contacts still opens a chat: the name stands in for the
		// nick, and the empty icon gives the default avatar there.
		User user = getContact(username);
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("userId", username);
		intent.putExtra("nick", user == null ? username : user.getNick());
		intent.putExtra("headIcon", user == null ? "" : user.getHeadIcon());
		startActivity(intent);
	}

	private User getContact(String username) {
		Map<String, User> contactList = MyApplication.getInstance().getContactList();
		// The contact list can be null; callers then treat the user as unknown.
		return contactList == null ? null : contactList.get(username);
	}

	private void refresh() {
		conversationTab.setSelected(!showContacts);
		contactTab.setSelected(showContacts);
		if (showContacts) {
			contacts.clear();
			Map<String, User> contactList = MyApplication.getInstance().getContactList();
			if (contactList != null) {
				for (User user : contactList.values()) {
					// The two entries item_new_friends and item_groups are kept out of the sort;
					// only the first is put back, on top.
					if (!"item_new_friends".equals(user.getUsername()) && !"item_groups".equals(user.getUsername())) {
						contacts.add(user);
					}
				}
				Collections.sort(contacts, new Comparator<User>() {
					@Override
					public int compare(User a, User b) {
						// String.valueOf keeps a null header from throwing; headers "A" and "B"
						// sort A first.
						return String.valueOf(a.getHeader()).compareTo(String.valueOf(b.getHeader()));
					}
				});
				if (contactList.containsKey("item_new_friends")) {
					contacts.add(0, contactList.get("item_new_friends"));
				}
			}
			emptyView.setText("没有联系人");
			emptyView.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
		} else {
			conversations.clear();
			for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
				// Empty conversations are left out, so the comparator and getView can call
				// getLastMessage without a null check.
				if (conversation.getLastMessage() != null) {
					conversations.add(conversation);
				}
			}
			Collections.sort(conversations, new Comparator<EMConversation>() {
				@Override
				public int compare(EMConversation a, EMConversation b) {
					// Comparing b before a gives descending time: with last messages at 200 and
					// 100, the one at 200 comes first.
					return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
				}
			});
			emptyView.setText("没有聊天记录");
			emptyView.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Rows of the shown tab: a conversation (row_chat_history: name, last message, time) or a
	 * contact (row_contact: name).
	 */
	private class RowAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		RowAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Count and items follow the same flag as refresh, so notifyDataSetChanged after a tab
			// switch shows the other list.
			return showContacts ? contacts.size() : conversations.size();
		}

		@Override
		public Object getItem(int position) {
			return showContacts ? contacts.get(position) : conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 1 for contact rows and 0 for conversation rows, so a view recycled across a tab
			// switch never has the wrong layout; getView inflates only for a null convertView.
			return showContacts ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			User user;
			if (showContacts) {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.row_contact, null);
				}
				user = contacts.get(position);
			} else {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.row_chat_history, null);
				}
				EMConversation conversation = conversations.get(position);
				// A conversation partner missing from the contacts gets their user name and the
				// default avatar.
				user = getContact(conversation.getUserName());
				EMMessage last = conversation.getLastMessage();
				String text;
				if (last.getType() == EMMessage.Type.VOICE) {
					text = "[语音]";
				} else if (last.getType() == EMMessage.Type.IMAGE) {
					text = "[图片]";
				} else {
					// Anything that is neither voice nor image is read as a text body.
					text = ((TextMessageBody) last.getBody()).getMessage();
				}
				((TextView) convertView.findViewById(R.id.message)).setText(text);
				((TextView) convertView.findViewById(R.id.tv_time)).setText(sdf.format(new Date(last.getMsgTime())));
				// Without a contact the name is set here; with one it is set below from the nick.
				if (user == null) {
					((TextView) convertView.findViewById(R.id.name)).setText(conversation.getUserName());
				}
			}
			ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
			// The nick wins, and an empty nick falls back to the user name.
			if (user != null) {
				((TextView) convertView.findViewById(R.id.name)).setText(
						TextUtils.isEmpty(user.getNick()) ? user.getUsername() : user.getNick());
			}
			if (user == null || TextUtils.isEmpty(user.getHeadIcon())) {
				avatar.setImageResource(R.drawable.default_avatar);
			} else {
				// Same download query on the file server that ChatActivity uses for avatars.
				Map<String, String> params = new HashMap<String, String>();
				params.put("operate", "GET");
				params.put("request_content", "download");
				params.put("file_name", user.getHeadIcon());
				ImageLoader.getInstance().displayImage(Constant.FilesServerUrl + "?" + GetBitmapTask.getStringParams(params), avatar);
			}
			return convertView;
		}
	}
}
