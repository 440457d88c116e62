/*
 * Maps one merchant list row to the xUtils database table "merchant_place", with each annotated
 * field bound to a named column and plain getters and setters for every field.
 */
package com.belleren.baoyanghui.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 商家列表
 * */
@Table(name = "merchant_place")
public class MerchantPlace {


	@Id
	@NoAutoIncrement
	@Column(column = "merchant_id")
	private int merchantPalceId;
	// 详细地址
	@Column(column = "address")
	private String address;
	// 临近道路
	@Column(column = "road_nearby")
	private String roadNearby;
	// gps定位
	@Column(column = "gps_location")
	private String gpsLocation;
	// 商家名称
	@Column(column = "place_name")
	private String placeName;
	// 评论数
	@Column(column = "comment_count")
	private int commentCount;
	// 赞赏数
	@Column(column = "praise_count")
	private int praiseCount;
	// 商家评分
	@Column(column = "evluation")
	private String evluation;
	// 商家图片
	@Column(column = "image_name")
	private String imageName;
	// 状态
	@Column(column = "status")
	private int status;
	// 是否赞赏
	@Column(column = "is_praise")
	private int isPraise;
	private int hasDiscountCode;
	private int hasDiscountTime;
	private int hasCoupon;
	/**
	 * authLevel is a String here, as it is in MerchantInfo and MerchantEvalution.
	 */
	private String authLevel;

	public String getAuthLevel() {
		return authLevel;
	}

	public void setAuthLevel(String authLevel) {
		this.authLevel = authLevel;
	}

	public int getHasDiscountCode() {
		return hasDiscountCode;
	}

	public void setHasDiscountCode(int hasDiscountCode) {
		this.hasDiscountCode = hasDiscountCode;
	}

	public int getHasDiscountTime() {
		return hasDiscountTime;
	}

	public void setHasDiscountTime(int hasDiscountTime) {
		this.hasDiscountTime = hasDiscountTime;
	}

	public int getHasCoupon() {
		return hasCoupon;
	}

	public void setHasCoupon(int hasCoupon) {
		this.hasCoupon = hasCoupon;
	}

	public int getMerchantPalceId() {
		return merchantPalceId;
	}

	public String getAddress() {
		return address;
	}

	public String getRoadNearby() {
		return roadNearby;
	}

	public String getGpsLocation() {
		return gpsLocation;
	}

	public String getPlaceName() {
		return placeName;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public String getEvluation() {
		return evluation;
	}

	public String getImageName() {
		return imageName;
	}

	public int getStatus() {
		return status;
	}

	public int getIsPraise() {
		return isPraise;
	}

	/**
	 * Sets the primary key; changing it after a save makes later updates by id target a different
	 * row.
	 */
	public void setMerchantPalceId(int merchantPalceId) {
		this.merchantPalceId = merchantPalceId;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setRoadNearby(String roadNearby) {
		this.roadNearby = roadNearby;
	}

	public void setGpsLocation(String gpsLocation) {
		this.gpsLocation = gpsLocation;
	}

	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public void setEvluation(String evluation) {
		this.evluation = evluation;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setIsPraise(int isPraise) {
		this.isPraise = isPraise;
	}
}
