/*
 * Binds each invitation to a row_invite_msg row, reusing views through a ViewHolder kept in the
 * row's tag. The sender's nick and icon are looked up by user name in the list given to
 * setChatAllUser. The row falls back to the raw sender name and the default avatar when that list
 * is unset or has no match.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.chatuidemo.domain.User;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.util.GetBitmapTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of friend invitations: the sender's nick and avatar (once setChatAllUser has given them,
 * otherwise the sender's chat user name) and the reason.
 */
public class NewFriendsMsgAdapter extends ArrayAdapter<InviteMessage> {

	private Context context;
	/**
	 * Null until setChatAllUser is called; getView only reads it.
	 */
	private List<User> chatAllUser;

	public NewFriendsMsgAdapter(Context context, int textViewResourceId, List<InviteMessage> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
	}

	/**
	 * 设置发送者的昵称和头像
	 */
	public void setChatAllUser(List<User> chatAllUser) {
		this.chatAllUser = chatAllUser;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.row_invite_msg, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.reason = (TextView) convertView.findViewById(R.id.message);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		InviteMessage msg = getItem(position);
		User user = null;
		// A linear search over all users with no early exit, so if two users share the name, the
		// last one in the list is used.
		if (chatAllUser != null) {
			for (User u : chatAllUser) {
				if (u.getUsername().equals(msg.getFrom())) {
					user = u;
				}
			}
		}
		// A match with an empty nick still shows the sender's user name.
		if (user != null && !TextUtils.isEmpty(user.getNick())) {
			holder.name.setText(user.getNick());
		} else {
			holder.name.setText(msg.getFrom());
		}
		holder.reason.setText(msg.getReason());
		// The avatar comes from the file server through a download query naming the icon file; no
		// match or an empty icon gives the default avatar.
		if (user != null && !TextUtils.isEmpty(user.getHeadIcon())) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("operate", "GET");
			params.put("request_content", "download");
			params.put("file_name", user.getHeadIcon());
			ImageLoader.getInstance().displayImage(Constant.FilesServerUrl + "?" + GetBitmapTask.getStringParams(params), holder.avatar);
		} else {
			holder.avatar.setImageResource(R.drawable.default_avatar);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView reason;
	}
}
