/*
 * Holds one maintenance or repair order record for a car and turns server JSON into it: jsonToObjs
 * walks the "items" array and hands each element to jsonToObject, which copies the keys into the
 * fields. getApiParamsOfGetMaintainRecord builds the paged body parameters for the
 * get_car_maintain_record request and adds a sign value computed by StringUtil over the same
 * name-value pairs and the car id.
 */
package com.belleren.baoyanghui.entity;

import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.belleren.baoyanghui.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**车辆维修保养记录
 */
public class CarRecordInfo implements Serializable {
	private String orderId;//订单ID
	private int orderType;//订单种类
	private String maintainTime;//保养时间
	private String mileage;//里程数
	private String customerName;//车主
	private String customerMobile;//车主手机
	private String licenseNumber;//车牌照
	private String itemTypeNameList;//维修/保养项目类别列表

	/**订单ID
	 */
	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	/**订单种类
	 */
	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}
	/**保养时间
	 */
	public String getMaintainTime() {
		return maintainTime;
	}

	public void setMaintainTime(String maintainTime) {
		this.maintainTime = maintainTime;
	}
	
	/**里程数
	 */
	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}
	
	/**车主
	 */
	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	
	/**车主手机
	 */
	public String getCustomerMobile() {
		return customerMobile;
	}

	public void setCustomerMobile(String customerMobile) {
		this.customerMobile = customerMobile;
	}
	
	/**车牌照
	 */
	public String getLicenseNumber() {
		return licenseNumber;
	}

	public void setLicenseNumber(String licenseNumber) {
		this.licenseNumber = licenseNumber;
	}
	
	/**维修/保养项目类别列表
	 */
	public String getItemTypeNameList() {
		return itemTypeNameList;
	}

	public void setItemTypeNameList(String itemTypeNameList) {
		this.itemTypeNameList = itemTypeNameList;
	}

	/**
	 * Fields in the first try block are read in order and share one catch, so a missing or wrongly
	 * typed value stops the block there: for example, if customerName is absent, customerMobile is
	 * already set but the name, item list and orderId stay null and orderType stays 0. The error
	 * is only logged, and a record is still returned.
	 */
	public static CarRecordInfo jsonToObject(JSONObject item) {
		CarRecordInfo c = new CarRecordInfo();
		try {
			c.setCustomerMobile(item.getString("customerMobile"));
			c.setCustomerName(item.getString("customerName"));
			c.setItemTypeNameList(item.getString("itemTypeNameList"));
			c.setOrderId(item.getString("orderId"));
			c.setOrderType(item.getInt("orderType"));
		} catch (Exception e) {Log.d("-------", e.toString());}
		
		// These three are read independently, so each one left out of the JSON simply stays null
		// without affecting the others.
		try {c.setMaintainTime(item.getString("maintainTime"));} catch (Exception e) {}
		try {c.setLicenseNumber(item.getString("licenseNumber"));} catch (Exception e) {}
		try {c.setMileage(item.getString("mileage"));} catch (Exception e) {}
		return c;	}
	
	/**
	 * An absent "items" key, a null argument or a non-object element ends the loop in the catch,
	 * returning whatever records were added before it.
	 */
	public static List<CarRecordInfo> jsonToObjs(JSONObject resultData) {
		List<CarRecordInfo> cs = new ArrayList<CarRecordInfo>();
		try {
			JSONArray itemsArr = resultData.getJSONArray("items");
			for (int i = 0; i < itemsArr.length(); i++) {
				JSONObject item = (JSONObject) itemsArr.get(i);
				cs.add(jsonToObject(item));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return cs;
	}
	
	/* 获得车辆维修记录
	 * 
	 */
	public static RequestParams getApiParamsOfGetMaintainRecord(String car_id, int current_page_num, int page_size)
	{
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "GET"));
		valuePairs.add(new BasicNameValuePair("request_content", "get_car_maintain_record"));
		valuePairs.add(new BasicNameValuePair("car_id", car_id));
		// The page number and size go out as decimal text, e.g. 2 becomes "2".
		valuePairs.add(new BasicNameValuePair("current_page_num", current_page_num+""));
		valuePairs.add(new BasicNameValuePair("page_size", page_size+""));
		
		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		// The sign is computed from the pairs present in valuePairs at this moment plus car_id, so
		// every request parameter that must be covered has to be added to the list before this
		// call.
		params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, car_id));
		return params;
	}
	
	
	

}
