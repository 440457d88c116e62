package com.easemob.chatuidemo.utils;

import com.easemob.chatuidemo.domain.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JsonUtil {

	/**
	 * Reads the reply of get_user_icon_names: resultData.items[] with username (the chat user
	 * name, "c"/"m"/"t" + id), nickname and iconName (a file-server file name).
	 */
	public static List<User> getUsers(JSONObject jsonObject) throws JSONException {
		List<User> users = new ArrayList<User>();
		JSONArray items = jsonObject.getJSONObject("resultData").getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			User user = new User();
			user.setUsername(item.getString("username"));
			user.setNick(item.optString("nickname"));
			user.setHeadIcon(item.optString("iconName"));
			users.add(user);
		}
		return users;
	}
}
