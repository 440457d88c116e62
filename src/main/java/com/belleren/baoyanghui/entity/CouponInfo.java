/*
 * Holds one coupon's display and purchase data, filled by several JSON parsers and persisted to
 * the coupon_info table through xUtils DbUtils annotations. couponId is the primary key and must
 * be set before saving. merchantInfoSet is kept out of the table, so only the scalar fields
 * survive a database round trip. Being Serializable also lets a coupon be handed between screens
 * as an extra.
 */
package com.belleren.baoyanghui.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A coupon of the lists (CouponService.JsonToCoupon), of a coupon order (OrderService.jsonToCoupon)
 * and of a store (StoreService.toCouponInfo). Kept by CouponService through DbUtils, keyed by couponId;
 * the merchant list is not stored.
 */
@Table(name = "coupon_info")
public class CouponInfo implements Serializable {
	@Id
	@NoAutoIncrement
	private String couponId;
	private String couponName;
	private String subTitle;
	private double originalPrice;
	private double discountPrice;
	private String imageName;
	private String expirationTime;
	private int participantCount;
	private String favoriteId;
	/**
	 * Stored as an int flag as received; this class never compares expirationTime with the clock
	 * to set it.
	 */
	private int isExpiration;
	private int couponStatus;
	private String thirdFlg;
	private String thirdUrl;
	private int buyCount;
	@Transient
	private ArrayList<MerchantInfo> merchantInfoSet;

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

	public double getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(double originalPrice) {
		this.originalPrice = originalPrice;
	}

	public double getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(double discountPrice) {
		this.discountPrice = discountPrice;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public void setExpirationTime(String expirationTime) {
		this.expirationTime = expirationTime;
	}

	public int getParticipantCount() {
		return participantCount;
	}

	public void setParticipantCount(int participantCount) {
		this.participantCount = participantCount;
	}

	public String getFavoriteId() {
		return favoriteId;
	}

	public void setFavoriteId(String favoriteId) {
		this.favoriteId = favoriteId;
	}

	public int getIsExpiration() {
		return isExpiration;
	}

	public void setIsExpiration(int isExpiration) {
		this.isExpiration = isExpiration;
	}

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

	public int getBuyCount() {
		return buyCount;
	}

	public void setBuyCount(int buyCount) {
		this.buyCount = buyCount;
	}

	public ArrayList<MerchantInfo> getMerchantInfoSet() {
		return merchantInfoSet;
	}

	public void setMerchantInfoSet(ArrayList<MerchantInfo> merchantInfoSet) {
		this.merchantInfoSet = merchantInfoSet;
	}
}
