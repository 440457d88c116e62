/*
 * Turns the "items" array of a JSON result into Comment objects. It reads name, content, creation
 * time, a numeric level and couponCommentId, all required.
 */
package com.belleren.baoyanghui.service;

import com.belleren.baoyanghui.entity.Comment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentService {
	public static List<Comment> JsonToComment(JSONObject resultData) {

		List<Comment> cs = new ArrayList<Comment>();

		// A missing required key ends the loop, and the comments parsed so far are returned.
		try {
			JSONArray itemsArr = resultData.getJSONArray("items");
			for (int i = 0; i < itemsArr.length(); i++) {
				JSONObject item = (JSONObject) itemsArr.get(i);
				Comment c = new Comment();
				c.setByName(item.getString("name"));
				c.setContent(item.getString("content"));
				c.setCreatedAt(item.getString("createdAt"));
				c.setLevel(item.getDouble("level"));
				c.setCouponCommentId(item.getString("couponCommentId"));
				// iconName alone is optional: without it the comment is still added.
				try {
					c.setIconName(item.getString("iconName"));
				} catch (Exception ee) {

				}
				cs.add(c);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cs;
	}
}
