/*
 * Holds one coupon record and parses lists of them from a JSON object. There are two list parsers.
 * JsonToMyCouponInfo reads the "items" array and JsonToMyCouponInfo2 reads the "couponlist" array.
 * Both map each element to the same fields in the same way. Strings are read with getString,
 * topUpFlg with getInt and discountPrice with getDouble. Each key sits in its own try, so one
 * missing key never stops the others. Instances are Serializable.
 */
package com.belleren.baoyanghui.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCouponInfo implements Serializable{
	private String myCouponsId;
	private String orderId;
	/**
	 * Read with getInt, so it stays 0 when the key is absent or not numeric.
	 */
	private int topUpFlg;
	private String orderPrice;
	private String presentPrice;
	private String couponId;
	private String couponName;
	private String expirationTime;
	private String couponStatus;
	private String updatedAt;
	private String createdAt;
	private String couponImage;
	private String usedAt;
	/**
	 * Read with getDouble, so a value of 5 becomes 5.0. A missing or non-numeric key leaves it at
	 * 0.0. The other price fields are kept as the raw strings from the JSON.
	 */
	private double discountPrice;
	
	
	public String getPresentPrice() {
		return presentPrice;
	}
	public void setPresentPrice(String presentPrice) {
		this.presentPrice = presentPrice;
	}
	public double getDiscountPrice() {
		return discountPrice;
	}
	public void setDiscountPrice(double discountPrice) {
		this.discountPrice = discountPrice;
	}
	public String getMyCouponsId() {
		return myCouponsId;
	}
	public String getOrderId() {
		return orderId;
	}
	public int getTopUpFlg() {
		return topUpFlg;
	}
	public void setTopUpFlg(int topUpFlg) {
		this.topUpFlg = topUpFlg;
	}
	public String getOrderPrice() {
		return orderPrice;
	}
	public String getCouponId() {
		return couponId;
	}
	public String getCouponName() {
		return couponName;
	}
	public String getExpirationTime() {
		return expirationTime;
	}
	public String getCouponStatus() {
		return couponStatus;
	}
	public String getUpdatedAt() {
		return updatedAt;
	}
	public String getCreatedAt() {
		return createdAt;
	}
	public String getCouponImage() {
		return couponImage;
	}
	public void setMyCouponsId(String myCouponsId) {
		this.myCouponsId = myCouponsId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}
	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}
	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}
	public void setExpirationTime(String expirationTime) {
		this.expirationTime = expirationTime;
	}
	public void setCouponStatus(String couponStatus) {
		this.couponStatus = couponStatus;
	}
	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}
	public void setCouponImage(String couponImage) {
		this.couponImage = couponImage;
	}
	
	/**
	 * Any exception from the array lookup or a cast ends the loop, and the list returned holds the
	 * coupons built up to that point. A missing "items" key or a null resultData gives an empty
	 * list.
	 */
	public static List<MyCouponInfo> JsonToMyCouponInfo(JSONObject resultData){
		List<MyCouponInfo> cs = new ArrayList<MyCouponInfo>();
		try{
			JSONArray itemsArr = resultData.getJSONArray("items");
			for(int i = 0;i < itemsArr.length();i ++){
				// A non-object element throws ClassCastException here. The outer catch takes it,
				// so that element and every later one are dropped.
				JSONObject item = (JSONObject) itemsArr.get(i);
				MyCouponInfo c = new MyCouponInfo();
				// From here each field is set independently. A missing key leaves that field null,
				// or 0 for the numeric ones, and the coupon is still added.
				try{c.setCouponId(item.getString("couponId"));}catch(Exception e){}
				try{c.setCouponImage(item.getString("couponImage"));}catch(Exception e){}
				try{c.setCouponName(item.getString("couponName"));}catch(Exception e){}
				try{c.setCouponStatus(item.getString("couponStatus"));}catch(Exception e){}
				try{c.setCreatedAt(item.getString("createdAt"));}catch(Exception e){}
				try{c.setExpirationTime(item.getString("expirationTime"));}catch(Exception e){}
				try{c.setMyCouponsId(item.getString("myCouponsId"));}catch(Exception e){}
				try{c.setOrderId(item.getString("orderId"));}catch(Exception e){}
				try{c.setUpdatedAt(item.getString("updatedAt"));}catch(Exception e){}
				try{c.setOrderPrice(item.getString("orderPrice"));}catch(Exception e){}
				try{c.setPresentPrice(item.getString("presentPrice"));}catch(Exception e){}
				try{c.setUsedAt(item.getString("usedAt"));}catch(Exception e){}
				try{c.setTopUpFlg(item.getInt("topUpFlg"));}catch(Exception e){}
				try{c.setDiscountPrice(item.getDouble("discountPrice"));}catch(Exception e){}
				cs.add(c);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return cs;
	}
	/**
	 * Matches JsonToMyCouponInfo line for line except for the array key "couponlist". A change to
	 * the field mapping has to be made in both methods to keep the two results alike.
	 */
	public static List<MyCouponInfo> JsonToMyCouponInfo2(JSONObject resultData){
		List<MyCouponInfo> cs = new ArrayList<MyCouponInfo>();
		try{
			JSONArray itemsArr = resultData.getJSONArray("couponlist");
			for(int i = 0;i < itemsArr.length();i ++){
				JSONObject item = (JSONObject) itemsArr.get(i);
				MyCouponInfo c = new MyCouponInfo();
				try{c.setCouponId(item.getString("couponId"));}catch(Exception e){}
				try{c.setCouponImage(item.getString("couponImage"));}catch(Exception e){}
				try{c.setCouponName(item.getString("couponName"));}catch(Exception e){}
				try{c.setCouponStatus(item.getString("couponStatus"));}catch(Exception e){}
				try{c.setCreatedAt(item.getString("createdAt"));}catch(Exception e){}
				try{c.setExpirationTime(item.getString("expirationTime"));}catch(Exception e){}
				try{c.setMyCouponsId(item.getString("myCouponsId"));}catch(Exception e){}
				try{c.setOrderId(item.getString("orderId"));}catch(Exception e){}
				try{c.setUpdatedAt(item.getString("updatedAt"));}catch(Exception e){}
				try{c.setOrderPrice(item.getString("orderPrice"));}catch(Exception e){}
				try{c.setPresentPrice(item.getString("presentPrice"));}catch(Exception e){}
				try{c.setUsedAt(item.getString("usedAt"));}catch(Exception e){}
				try{c.setTopUpFlg(item.getInt("topUpFlg"));}catch(Exception e){}
				try{c.setDiscountPrice(item.getDouble("discountPrice"));}catch(Exception e){}
				cs.add(c);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return cs;
	}
	public String getUsedAt() {
		return usedAt;
	}
	public void setUsedAt(String usedAt) {
		this.usedAt = usedAt;
	}
}
