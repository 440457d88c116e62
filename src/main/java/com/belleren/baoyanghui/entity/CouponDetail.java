/*
 * Carries the full detail of one coupon as a Serializable bean of plain fields with getters and
 * setters, with no logic of its own. Besides its text, price and flag fields, it holds two lists
 * of CouponImageSet and CouponDetailSet entries. Because the class is Serializable, the object and
 * everything it references are serialized together, so every referenced type must support that as
 * well.
 */
package com.belleren.baoyanghui.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping fields therefore makes previously serialized instances unreadable.
 */
public class CouponDetail implements Serializable {
	private int couponStatus;
	private String thirdUrl;
	private String thirdFlg;
	private String couponId;
	private String couponName;
	private String subTitle;
	/**
	 * Prices are doubles, so a value such as 0.1 is held as a binary approximation. Format these
	 * values for display instead of comparing them for exact equality.
	 */
	private double discountPrice;
	private String introduction;
	private double originalPrice;
	private String corporationName;
	private String usablePeriod;
	private String serviceRegulations;
	private String orderNote;
	private int isHolidayUsable;
	private String expirationTime;
	private int commetState;
	private String publicTime;
	/**
	 * Both lists must hold Serializable elements for the whole object to serialize. An element
	 * that is not Serializable causes NotSerializableException.
	 */
	private ArrayList<CouponImageSet> couponImageSet;
	private ArrayList<CouponDetailSet> couponDetailSet;
	private String favoriteId;
	private String remainCount;
	
	private String shareUrl;
	

	public int getCouponStatus() {
		return couponStatus;
	}
	public void setCouponStatus(int couponStatus) {
		this.couponStatus = couponStatus;
	}
	public String getThirdFlg() {
		return thirdFlg;
	}
	public void setThirdFlg(String thirdFlg) {
		this.thirdFlg = thirdFlg;
	}
	public String getThirdUrl() {
		return thirdUrl;
	}
	public void setThirdUrl(String thirdUrl) {
		this.thirdUrl = thirdUrl;
	}
	public String getCouponId() {
		return couponId;
	}
	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}
	public String getCouponName() {
		return couponName;
	}
	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}
	public String getSubTitle() {
		return subTitle;
	}
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	public double getDiscountPrice() {
		return discountPrice;
	}
	public void setDiscountPrice(double discountPrice) {
		this.discountPrice = discountPrice;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public double getOriginalPrice() {
		return originalPrice;
	}
	public void setOriginalPrice(double originalPrice) {
		this.originalPrice = originalPrice;
	}
	public String getCorporationName() {
		return corporationName;
	}
	public void setCorporationName(String corporationName) {
		this.corporationName = corporationName;
	}
	public String getUsablePeriod() {
		return usablePeriod;
	}
	public void setUsablePeriod(String usablePeriod) {
		this.usablePeriod = usablePeriod;
	}
	public String getServiceRegulations() {
		return serviceRegulations;
	}
	public void setServiceRegulations(String serviceRegulations) {
		this.serviceRegulations = serviceRegulations;
	}
	public String getOrderNote() {
		return orderNote;
	}
	public void setOrderNote(String orderNote) {
		this.orderNote = orderNote;
	}
	public int getIsHolidayUsable() {
		return isHolidayUsable;
	}
	public void setIsHolidayUsable(int isHolidayUsable) {
		this.isHolidayUsable = isHolidayUsable;
	}
	public String getExpirationTime() {
		return expirationTime;
	}
	public void setExpirationTime(String expirationTime) {
		this.expirationTime = expirationTime;
	}
	public int getCommetState() {
		return commetState;
	}
	public void setCommetState(int commetState) {
		this.commetState = commetState;
	}
	public String getPublicTime() {
		return publicTime;
	}
	public void setPublicTime(String publicTime) {
		this.publicTime = publicTime;
	}
	/**
	 * Returns the stored list itself, and the setter keeps the list it is given, so changes made
	 * by the caller show up in this object.
	 */
	public ArrayList<CouponImageSet> getCouponImageSet() {
		return couponImageSet;
	}
	public void setCouponImageSet(ArrayList<CouponImageSet> couponImageSet) {
		this.couponImageSet = couponImageSet;
	}
	public ArrayList<CouponDetailSet> getCouponDetailSet() {
		return couponDetailSet;
	}
	public void setCouponDetailSet(ArrayList<CouponDetailSet> couponDetailSet) {
		this.couponDetailSet = couponDetailSet;
	}
	public String getFavoriteId() {
		return favoriteId;
	}
	public void setFavoriteId(String favoriteId) {
		this.favoriteId = favoriteId;
	}
	public String getRemainCount() {
		return remainCount;
	}
	public void setRemainCount(String remainCount) {
		this.remainCount = remainCount;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

}
