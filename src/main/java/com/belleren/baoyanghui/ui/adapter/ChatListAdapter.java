/*
 * Adapter for the chat session list that renders one row per ChatListInfo and handles tapping and
 * deleting sessions. setData deduplicates and sorts incoming sessions, then pins the system
 * session to the top before replacing the adapter's own list. getView fills a recycled row from
 * that list: unread badge, title, a last-message preview, a trimmed time and an avatar. A tap
 * opens SysMessageActivity with the session. A long press asks for confirmation and then calls
 * delChatInfo, which posts a signed delete request. Only on a success code does delChatInfo remove
 * the row, the local session record and the per-conversation table.
 */
package com.belleren.baoyanghui.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.SysMessageActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.ChatEntity;
import com.belleren.baoyanghui.entity.ChatListInfo;
import com.belleren.baoyanghui.ui.ChatListActivity;
import com.belleren.baoyanghui.ui.LoginActivity;
import com.belleren.baoyanghui.util.BitmapHelp;
import com.belleren.baoyanghui.util.GetBitmapTask;
import com.belleren.baoyanghui.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatListAdapter extends BaseAdapter {

	ChatEntity entity;
	/**
	 * The adapter's own list; getView, the click listeners and delChatInfo all read from it by
	 * position.
	 */
	private List<ChatListInfo> msgs = new ArrayList<ChatListInfo>();
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;
	SharedPreferences preferences;
	private Context mContext;

	/**
	 * Copies the given elements into msgs, so later changes to the caller's list do not reach the
	 * adapter.
	 */
	public ChatListAdapter(Context context, List<ChatListInfo> ms) {
		inflater = LayoutInflater.from(context);

		bitmapUtils = BitmapHelp.getBitmapUtils(context);
		preferences = context
				.getSharedPreferences("chat_db_vesion", Context.MODE_PRIVATE);
		msgs.clear();
		msgs.addAll(ms);
		mContext = context;
	}

	/**
	 * Changes the caller's list too: afterwards it holds the deduplicated, sorted, system-first
	 * order. Does not call notifyDataSetChanged; callers must.
	 */
	public void setData(List<ChatListInfo> ms) {
		// Deduplication relies on ChatListInfo's equals and hashCode. Passing through a HashSet
		// loses the input order, which the sort then restores.
		Set<ChatListInfo> set = new HashSet<ChatListInfo>();
		set.addAll(ms);
		ms.clear();
		ms.addAll(set);
		Collections.sort(ms);
		// Runs after the sort, so the pinned system session is not moved again by the natural
		// ordering.
		collections(ms);
		msgs.clear();
		msgs.addAll(ms);
	}

	// Moves the system message session to the top of the list
	private void collections(List<ChatListInfo> ms) {
		ChatListInfo chatListInfo = null;
		for (int i = 0; i < ms.size(); i++) {
			if (ms.get(i).getSenderId().equals("0")
					&& ms.get(i).getSenderType() == 9) {
				chatListInfo = ms.get(i);
				// Removing inside the loop is harmless because the loop breaks right away. Only
				// the first matching session is moved.
				ms.remove(i);
				break;
			}
		}
		if (chatListInfo != null) {
			ms.add(0, chatListInfo);
		}
	}

	/**
	 * Returns the live list, so changes a caller makes show in the adapter without a copy.
	 */
	public List<ChatListInfo> getListData() {
		return msgs;
	}

	@Override
	public int getCount() {
		return msgs.size();
	}

	@Override
	public Object getItem(int position) {
		return msgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_msg_item, null);
			holder.titleTxt = (TextView) convertView
					.findViewById(R.id.msg_title_txt);
			holder.timeTxt = (TextView) convertView.findViewById(R.id.time_txt);
			holder.msgCountTxt = (TextView) convertView
					.findViewById(R.id.msg_count_txt);
			holder.msgTxt = (TextView) convertView.findViewById(R.id.msg_txt);
			holder.userImg = (ImageView) convertView
					.findViewById(R.id.user_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ChatListInfo chat = msgs.get(position);
		// Zero hides the badge with INVISIBLE rather than GONE, so the row layout keeps its space.
		int unRead = chat.getUnReadNum();
		if (unRead == 0) {
			holder.msgCountTxt.setVisibility(View.INVISIBLE);
		} else {
			holder.msgCountTxt.setVisibility(View.VISIBLE);
			holder.msgCountTxt.setText(unRead + "");
		}
		// The system session (sender id "0", type 9) gets a fixed title. Other rows prefer the
		// place name and fall back to the last sender's name.
		if (chat.getSenderId().equals("0") && chat.getSenderType() == 9) {
			holder.titleTxt.setText("系统消息");
		} else {
			String sendName;
			if (!TextUtils.isEmpty(chat.getPlaceName())) {
				sendName = chat.getPlaceName();
			} else {
				sendName = chat.getLastSenderName();
			}
			holder.titleTxt.setText(sendName);
		}

		// Type 0 text from ordinary sessions is stored Base64-encoded. If decoding throws, the raw
		// content is shown instead. System-session text and the other types skip decoding.
		if (chat.getLastMessageType() == 0
				&& !(chat.getSenderId().equals("0") && chat.getSenderType() == 9)) {
			try {// 解码
				byte[] decoded = Base64.decode(chat.getLastContent().getBytes(
						"UTF-8"), Base64.DEFAULT);
				holder.msgTxt.setText(new String(decoded));
			} catch (Exception e) {
				holder.msgTxt.setText(chat.getLastContent());
			}
		} else {
			String content = chat.getLastContent();
			if (chat.getLastMessageType() == 1) {
				content = "[图片]";
			} else if (chat.getLastMessageType() == 2) {
				content = "[优惠券]";
			} else if (chat.getLastMessageType() == 3) {
				content = "[服务预约]";
			}
			holder.msgTxt.setText(content);
		}
		// Keeps the first 16 characters; a 19-character timestamp loses its last 3. A shorter
		// string throws and is shown whole, and a null time stays null.
		String time = chat.getLastTime();
		try {
			time = chat.getLastTime().substring(0, 16);
		} catch (Exception ex) {
		}
		holder.timeTxt.setText(time);
		// The avatar URL is the file server address plus a download query built from params.
		// Without a photo, the system session shows the app logo and the others a default picture.
		if (!TextUtils.isEmpty(chat.getLastSenderPhoto())) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("operate", "GET");
			params.put("request_content", "download");
			params.put("file_name", chat.getLastSenderPhoto());
			System.out.println(Constant.FilesServerUrl + "?"
					+ GetBitmapTask.getStringParams(params));
			ImageLoader.getInstance().displayImage(
					Constant.FilesServerUrl + "?"
							+ GetBitmapTask.getStringParams(params),
					holder.userImg, BitmapHelp.getDisplayImageOptions(mContext));
		} else {
			if (chat.getSenderId().equals("0") && chat.getSenderType() == 9) {
				holder.userImg.setImageResource(R.drawable.baoyanghui_loge);
			} else {
				holder.userImg
						.setImageResource(R.drawable.coupon_default_list_pic);
			}
		}
		// Position is captured when the row is bound, and the listeners read msgs at that index
		// when they fire.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				String name = msgs.get(position).getPlaceName();
				if (TextUtils.isEmpty(name)) {
					name = msgs.get(position).getLastSenderName();
				}
				new AlertDialog.Builder(mContext)
						.setTitle("确定删除和" + name + "的聊天信息")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										delChatInfo(msgs.get(position), position);
									}
								}).setNegativeButton("取消", null).show();
				// Returning true consumes the long press, so the click listener does not also
				// fire.
				return true;
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Parses the stored JSON of the last message into a ChatEntity before opening.
					// If parsing fails, the session is passed on without an updated last message.
					ChatEntity chatEntity = ChatListInfo
							.getChatEntity(new JSONObject(msgs.get(position)
									.getLastMsgJson()));
					msgs.get(position).setLastMsg(chatEntity);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Intent intent = new Intent(mContext, SysMessageActivity.class);
				intent.putExtra("chat_item", (Serializable) msgs.get(position));
				// The activity is started, with request code 1, only when the context is a
				// ChatListActivity. Otherwise the tap does nothing.
				if (mContext instanceof ChatListActivity) {
					((ChatListActivity) mContext).startActivityForResult(
							intent, 1);
				}
			}
		});

		return convertView;
	}

	/**
	 * The row is not removed until the server reply is parsed and its code is "0". Failures leave
	 * the list unchanged and show a toast.
	 */
	private void delChatInfo(final ChatListInfo chatListInfo,
			final int position) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "DELETE"));
		valuePairs.add(new BasicNameValuePair("request_content",
				"delete_message_session"));
		valuePairs.add(new BasicNameValuePair("user_id", MyApplication
				.getInstance().getCustomId()));
		valuePairs.add(new BasicNameValuePair("usercode", MyApplication
				.getInstance().getUsercode()));
		valuePairs.add(new BasicNameValuePair("session_id", ""
				+ chatListInfo.getListID()));

		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		// The sign is computed over the same pairs already in the body, with the session id as the
		// second argument. Changing any pair after this point would leave the sign computed over
		// different values.
		params.addBodyParameter(
				"sign",
				StringUtil.getSignString(valuePairs,
						chatListInfo.getListID() + ""));

		HttpUtils httpUtil = new HttpUtils();
		// The session id is appended to the URL path and also sent in the body.
		httpUtil.send(HttpRequest.HttpMethod.POST, Constant.MessageSessionUrl + "/"
				+ chatListInfo.getListID(), params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showMsg("网络异常，请稍后重试");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("----------------del car", responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String code = jsonObject.getString("code");
							if (code.equals("0")) {
								// Removes the row of the session that was long pressed.
								msgs.remove(chatListInfo);
								showMsg("删除成功");
								ChatListAdapter.this.notifyDataSetChanged();
								// Also clears the local copy: the session record by id, then the
								// conversation table named from the current user id and the sender
								// id, if that table exists.
								ChatListInfo.deleteChatInfo(mContext,
										chatListInfo.getListID());
								ChatEntity entity = new ChatEntity();
								entity.setTable(mContext, "table_"
										+ MyApplication.getInstance()
												.getCustomId() + "_"
										+ chatListInfo.getSenderId());
								if (entity.tabIsExist("table_"
										+ MyApplication.getInstance()
												.getCustomId()
										+ "_"
										+ chatListInfo.getSenderId(), false)) {
									entity.dropTableByName("table_"
											+ MyApplication.getInstance()
													.getCustomId()
											+ "_"
											+ chatListInfo.getSenderId());
								}
							} else if (code.equals("90002")) {
								// This code opens the login screen without removing anything.
								mContext.startActivity(new Intent(mContext,
										LoginActivity.class));
							} else {
								showMsg(jsonObject.getString("message"));
							}
						} catch (Exception e) {
							// Any parse error, including a missing "code" or "message" field, ends
							// here with a generic toast.
							showMsg("请求失败，请稍后重试");
						}
					}
				});
	}

	class ViewHolder {
		TextView titleTxt;
		TextView timeTxt;
		TextView msgCountTxt;
		TextView msgTxt;
		ImageView userImg;
	}

	private void showMsg(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

}
