/*
 * Holds one add-on reminder as four string fields, filled by jsonToCarAdd from each object in the
 * "items" array of a response; the list it returns is the only output, and parse failures are
 * swallowed rather than thrown.
 */
package com.belleren.baoyanghui.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**车加信息
 */
public class CarAddonPushInfo implements Serializable {
	private String itemName;//车加类型
	private String limitDate;//到期时间（限时）
	private String remindItem;//提醒类别字符串     
	private String remindType;//提醒类型

	/**提醒类别字符串
	 */
	public String getRemindItem() {
		return remindItem;
	}

	public void setRemindItem(String remindItem) {
		this.remindItem = remindItem;
	}
	
	/**车加类型
	 */
	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	
	/**到期时间（限时）
	 */
	public String getLimitDate() {
		return limitDate;
	}

	public void setLimitDate(String limitDate) {
		this.limitDate = limitDate;
	}
	
	/**提醒类型
	 */
	public String getRemindType() {
		return remindType;
	}

	public void setRemindType(String remindType) {
		this.remindType = remindType;
	}

	/**
	 * Builds one record per element of "items"; remindItem and itemName are required, so if either
	 * is absent the exception reaches the outer catch, the loop stops and only the records already
	 * added are returned, while limitDate and remindType are optional and stay null when missing.
	 */
	public static List<CarAddonPushInfo> jsonToCarAdd(JSONObject resultData) {
		List<CarAddonPushInfo> ca = new ArrayList<CarAddonPushInfo>();
		try {
			JSONArray itemArry = resultData.getJSONArray("items");
			for (int i = 0; i < itemArry.length(); i++) {
				JSONObject item = (JSONObject) itemArry.get(i);
				CarAddonPushInfo c = new CarAddonPushInfo();
				c.setRemindItem(item.getString("remindItem"));
				c.setItemName(item.getString("itemName"));
				try {
					c.setLimitDate(item.getString("limitDate"));
				} catch (Exception e) {
				}
				try {
					c.setRemindType(item.getString("remindType"));
				} catch (Exception e) {
				}
				try {
					c.setLimitDate(item.getString("limitDate"));
				} catch (Exception e) {
				}
				ca.add(c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ca;
	}
}
