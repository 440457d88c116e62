package com.belleren.baoyanghui.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One category row: a built-in one (icon drawable and name, AllCategoriesActivity) or a
 * third-party one from the server (name, icon file name and the page url it opens).
 */
public class AllCategoryItemEntity {
	private int iconRes;
	private String categoryName;
	private String iconName;
	private String url;

	public AllCategoryItemEntity() {
	}

	public AllCategoryItemEntity(int iconRes, String categoryName) {
		this.iconRes = iconRes;
		this.categoryName = categoryName;
	}

	public int getIconRes() {
		return iconRes;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getIconName() {
		return iconName;
	}

	public String getUrl() {
		return url;
	}

	/** resultData {items:[{categoryName, iconName, url}]} (get_ad_thirds, get_ad_top_ups). */
	public static List<AllCategoryItemEntity> jsonToObjects(JSONObject resultData) {
		List<AllCategoryItemEntity> list = new ArrayList<AllCategoryItemEntity>();
		JSONArray items = resultData.optJSONArray("items");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			AllCategoryItemEntity entity = new AllCategoryItemEntity();
			entity.categoryName = item.optString("categoryName");
			entity.iconName = item.optString("iconName");
			entity.url = item.optString("url");
			list.add(entity);
		}
		return list;
	}
}
