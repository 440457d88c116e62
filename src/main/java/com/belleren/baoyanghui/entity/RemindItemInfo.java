/*
 * Reminder item with an id, a name, a state and an optional due date, parsed from the
 * remindItemList array of a JSON result.
 */
package com.belleren.baoyanghui.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemindItemInfo implements Serializable{
	private String remindItemId;
	private String remindName;
	private String state;
	private String limitDate;
	public String getRemindItemId() {
		return remindItemId;
	}
	public void setRemindItemId(String remindItemId) {
		this.remindItemId = remindItemId;
	}
	public String getRemindName() {
		return remindName;
	}
	public void setRemindName(String remindName) {
		this.remindName = remindName;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getLimitDate() {
		return limitDate;
	}
	public void setLimitDate(String limitDate) {
		this.limitDate = limitDate;
	}
	public static List<RemindItemInfo> jsonToRemindItem(JSONObject resultData) {
		List<RemindItemInfo> ri = new ArrayList<RemindItemInfo>();
		try {
			// Id, name and state are required: a missing one jumps to the outer catch, which
			// prints the trace and returns only the items before it.
			JSONArray itemArry = resultData.getJSONArray("remindItemList");
			for (int i = 0; i < itemArry.length(); i++) {
				JSONObject item = (JSONObject) itemArry.get(i);
				RemindItemInfo r = new RemindItemInfo();
				r.setRemindItemId(item.getString("remindItemId"));
				r.setRemindName(item.getString("remindName"));
				r.setState(item.getString("state"));
				// limitDate alone is optional. Its own try leaves it null when the key is absent,
				// and the item is still added.
				try{
					r.setLimitDate(item.getString("limitDate"));
				}catch(Exception e){}
				ri.add(r);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ri;
	}
	
}
