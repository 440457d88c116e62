/*
 * Serializable holder for a service place: merchant and place ids, contact and location text,
 * counts and flags kept as strings, a numeric distance and total price, and lists of ServiceDetail
 * and PartEntity entries. It has no parsing or logic of its own, and values arrive only through
 * the setters. Two booleans, isExpand and isSelected, carry state beside the data fields.
 */
package com.belleren.baoyanghui.entity;

import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;
import java.util.List;

public class ServiceInfo implements Serializable {
	private String merchantId;
	private String placeId;
	private String placeName;
	private String merchantPlaceId;
	/**
	 * authenticationFlg is an int, while authLevel next to it and the flag fields below are
	 * strings, so each kind is checked differently.
	 */
	private int authenticationFlg;
	private String authLevel;
	private String address;
	private String roadNearby;
	private String gpsLocation;
	private String commentCount;
	private String praiseCount;
	private String evaluation;
	private String status;
	private String imageName;
	/**
	 * isPraise, hasCoupon, hasMaintain and the discount fields hold flags as strings, so any check
	 * must compare text rather than test a boolean.
	 */
	private String isPraise;

	/**
	 * This boolean's getter is isExpand and its setter is setExpand, the usual bean naming for a
	 * boolean.
	 */
	private boolean isExpand;
	private String businessItem;
	
	/**
	 * Declares two fields in one statement; each gets its own getter and setter below.
	 */
	private String hasDiscountTime,hasDiscountCode;
	
	private String hasCoupon;
	/**
	 * Unlike the count fields this is numeric, so it can be compared directly; its unit depends on
	 * whoever sets it.
	 */
	private double distance;
	private String phone, mobile;
	/**
	 * serviceIdList is a single String, not a list.
	 */
	private String businessHours, hasMaintain, serviceIdList;
	private double totalPrice;
	private List<ServiceDetail> serviceSet;
	private String favoriteId;
	
	private List<PartEntity> detailSet;
	
	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	public String getServiceIdList() {
		return serviceIdList;
	}

	public void setServiceIdList(String serviceIdList) {
		this.serviceIdList = serviceIdList;
	}

	/**
	 * Reads isSelected, which is declared further down; Java allows members in any order.
	 */
	public boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	@Transient
	private boolean isSelected;

	
	public int getAuthenticationFlg() {
		return authenticationFlg;
	}

	public void setAuthenticationFlg(int authenticationFlg) {
		this.authenticationFlg = authenticationFlg;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	/**
	 * Writes the same field as setIsSelected, so callers may use either name.
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getFavoriteId() {
		return favoriteId;
	}

	public void setFavoriteId(String favoriteId) {
		this.favoriteId = favoriteId;
	}

	public String getMerchantPlaceId() {
		return merchantPlaceId;
	}

	public void setMerchantPlaceId(String merchantPlaceId) {
		this.merchantPlaceId = merchantPlaceId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRoadNearby() {
		return roadNearby;
	}

	public void setRoadNearby(String roadNearby) {
		this.roadNearby = roadNearby;
	}

	public String getGpsLocation() {
		return gpsLocation;
	}

	public void setGpsLocation(String gpsLocation) {
		this.gpsLocation = gpsLocation;
	}

	public String getPlaceName() {
		return placeName;
	}

	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getEvaluation() {
		return evaluation;
	}

	public void setEvaluation(String evaluation) {
		this.evaluation = evaluation;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(String isPraise) {
		this.isPraise = isPraise;
	}

	public String getBusinessItem() {
		return businessItem;
	}

	public void setBusinessItem(String businessItem) {
		this.businessItem = businessItem;
	}

	public String getHasCoupon() {
		return hasCoupon;
	}

	public void setHasCoupon(String hasCoupon) {
		this.hasCoupon = hasCoupon;
	}

	public String getAuthLevel() {
		return authLevel;
	}

	public void setAuthLevel(String authLevel) {
		this.authLevel = authLevel;
	}
	
	public String getHasDiscountTime() {
		return hasDiscountTime;
	}

	public void setHasDiscountTime(String hasDiscountTime) {
		this.hasDiscountTime = hasDiscountTime;
	}

	public String getHasDiscountCode() {
		return hasDiscountCode;
	}

	public void setHasDiscountCode(String hasDiscountCode) {
		this.hasDiscountCode = hasDiscountCode;
	}
	
	

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
	
	

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	/**
	 * The list is stored and returned as given, without a copy, so changes made through it are
	 * seen by every holder of this object.
	 */
	public List<PartEntity> getDetailSet() {
		return detailSet;
	}

	public void setDetailSet(List<PartEntity> detailSet) {
		this.detailSet = detailSet;
	}

	public String getBusinessHours() {
		return businessHours;
	}

	public void setBusinessHours(String businessHours) {
		this.businessHours = businessHours;
	}

	public String getHasMaintain() {
		return hasMaintain;
	}

	public void setHasMaintain(String hasMaintain) {
		this.hasMaintain = hasMaintain;
	}
	
	public String getPlaceId() {
		return placeId;
	}

	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}

	public List<ServiceDetail> getServiceSet() {
		return serviceSet;
	}

	public void setServiceSet(List<ServiceDetail> serviceSet) {
		this.serviceSet = serviceSet;
	}

}
