/*
 * Holds one service order record: place, status and the service and appointment times.
 * JsonToObject walks the "items" array and builds one record per element. Four keys are required
 * and the two times are optional. A missing time gets a fixed placeholder text, so callers can
 * show it as it is.
 */
package com.belleren.baoyanghui.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyServiceInfo implements Serializable{
	
	private String orderId;
	private String placeId;
	private String placeName;
	private int status;
	private String servicedAt;
	private String appointedAt;
	
	
	public String getAppointedAt() {
		return appointedAt;
	}
	public void setAppointedAt(String appointedAt) {
		this.appointedAt = appointedAt;
	}
	public String getPlaceId() {
		return placeId;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getServicedAt() {
		return servicedAt;
	}
	public void setServicedAt(String serviceTime) {
		this.servicedAt = serviceTime;
	}
	public String getPlaceName() {
		return placeName;
	}
	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}
	/**
	 * placeId, placeName, status and orderId are read with throwing getters. If any is missing,
	 * the outer catch ends the loop and the list keeps only the records before that element.
	 */
	public static List<MyServiceInfo> JsonToObject(JSONObject resultData){
		List<MyServiceInfo> cs = new ArrayList<MyServiceInfo>();
		try{
			JSONArray itemsArr = resultData.getJSONArray("items");
			for(int i = 0;i < itemsArr.length();i ++){
				JSONObject item = (JSONObject) itemsArr.get(i);
				
				MyServiceInfo c = new MyServiceInfo();
				c.setPlaceId(item.getString("placeId"));
				c.setPlaceName(item.getString("placeName"));
				c.setStatus(item.getInt("status"));
				c.setOrderId(item.getString("orderId"));
				try{
					c.setServicedAt(item.getString("servicedAt"));
				}catch(Exception e){
					// servicedAt falls back to the placeholder text rather than null. The
					// appointment time below does the same.
					c.setServicedAt("暂无");
				}
				try{
					c.setAppointedAt(item.getString("appointedAt"));
				}catch(Exception e){
					c.setAppointedAt("暂无");
				}
				cs.add(c);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return cs;
	}
}
