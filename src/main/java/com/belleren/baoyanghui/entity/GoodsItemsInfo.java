/*
 * Stands in for the missing entity GoodsItemsInfo (not in the first commit): a part checked by
 * the one-tap check (KeyDetectionActivity), saved with the check in data.dat.
 */
package com.belleren.baoyanghui.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**检测配件
 */
public class GoodsItemsInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String typeName;//配件类型
	private String state;//"false" 需更换, 其它 正常

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * resultData.goodsItemList: [{typeName, state}]. Returns an ArrayList (the saved records only
	 * read back ArrayList); items read before a bad one are kept.
	 */
	public static List<GoodsItemsInfo> jsonToGoodsItems(JSONObject resultData) {
		List<GoodsItemsInfo> gi = new ArrayList<GoodsItemsInfo>();
		try {
			JSONArray itemArry = resultData.getJSONArray("goodsItemList");
			for (int i = 0; i < itemArry.length(); i++) {
				JSONObject item = itemArry.getJSONObject(i);
				GoodsItemsInfo g = new GoodsItemsInfo();
				g.setTypeName(item.getString("typeName"));
				g.setState(item.getString("state"));
				gi.add(g);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gi;
	}
}
