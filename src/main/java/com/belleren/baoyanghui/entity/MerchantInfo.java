/*
 * Carries the listing details of one merchant location as plain getters and setters, with no
 * parsing or logic of its own.
 */
package com.belleren.baoyanghui.entity;

import java.io.Serializable;

/**
 * All fields are Strings or primitives, so an instance can be put into an Android Intent or Bundle
 * as Serializable. No serialVersionUID is declared, so the runtime derives one from the class
 * shape, and that value changes when fields change.
 */
public class MerchantInfo implements Serializable{
	
	private String merchantId;
	private String placeName;
	private String mobile;
	private String address;
	private String roadNearby;
	private String gpsLocation;
	private String imageName;
	private String areaNum;
	/**
	 * Held as a double here, while MerchantPlace keeps its evluation column as a String.
	 */
	private double evaluation; //星级
	private int authenticationFlg;
	/**
	 * hasDiscountTime and hasDiscountCode are Strings here but ints in MerchantPlace, so copying
	 * between the two needs a conversion.
	 */
	private String hasDiscountTime;
	private String hasDiscountCode;
	/**
	 * Unset ints such as couponsNum, commentCount and praiseCount read as 0, which cannot be told
	 * apart from a real zero.
	 */
	private int couponsNum;
	private String businessItem;
	/**
	 * merchantPlaceId and merchantId are separate String fields; neither is checked against or
	 * derived from the other.
	 */
	private String merchantPlaceId;
	private String officePhone;
	private int commentCount;
	private String authLevel; //品牌维修认证等级
	private int praiseCount;
	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}



	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getHasDiscountCode() {
		return hasDiscountCode;
	}

	public void setHasDiscountCode(String hasDiscountCode) {
		this.hasDiscountCode = hasDiscountCode;
	}

	public double getEvaluation() {
		return evaluation;
	}

	public void setEvaluation(double evaluation) {
		this.evaluation = evaluation;
	}

	public String getBusinessItem() {
		return businessItem;
	}

	public void setBusinessItem(String businessItem) {
		this.businessItem = businessItem;
	}

	public int getAuthenticationFlg() {
		return authenticationFlg;
	}

	public void setAuthenticationFlg(int authenticationFlg) {
		this.authenticationFlg = authenticationFlg;
	}

	public String getHasDiscountTime() {
		return hasDiscountTime;
	}

	public void setHasDiscountTime(String hasDiscountTime) {
		this.hasDiscountTime = hasDiscountTime;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMerchantPlaceId() {
		return merchantPlaceId;
	}

	public void setMerchantPlaceId(String merchantPlaceId) {
		this.merchantPlaceId = merchantPlaceId;
	}

	public String getPlaceName() {
		return placeName;
	}

	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getGpsLocation() {
		return gpsLocation;
	}

	public void setGpsLocation(String gpsLocation) {
		this.gpsLocation = gpsLocation;
	}

	public String getRoadNearby() {
		return roadNearby;
	}

	public void setRoadNearby(String roadNearby) {
		this.roadNearby = roadNearby;
	}

	public String getAreaNum() {
		return areaNum;
	}

	public void setAreaNum(String areaNum) {
		this.areaNum = areaNum;
	}

	public String getOfficePhone() {
		return officePhone;
	}

	public void setOfficePhone(String officePhone) {
		this.officePhone = officePhone;
	}

	public int getCouponsNum() {
		return couponsNum;
	}

	public void setCouponsNum(int couponsNum) {
		this.couponsNum = couponsNum;
	}

	public String getAuthLevel() {
		return authLevel;
	}

	public void setAuthLevel(String authLevel) {
		this.authLevel = authLevel;
	}
	
}
