/*
 * Holds one coupon category as received from the category list, filled by setters. Unlike the
 * coupon entities it is not Serializable, so it cannot be put into an Intent extra or Bundle as a
 * Serializable.
 */
package com.belleren.baoyanghui.entity;

/**
 * A coupon category of get_coupon_types (the category drop-down of the coupon lists).
 */
public class CouponTypesInfo {
	private int couponTypeId;
	private String couponTypeName;
	private String createdAt;
	private int isDesprated;
	private String updatedAt;

	public int getCouponTypeId() {
		return couponTypeId;
	}

	public void setCouponTypeId(int couponTypeId) {
		this.couponTypeId = couponTypeId;
	}

	public String getCouponTypeName() {
		return couponTypeName;
	}

	public void setCouponTypeName(String couponTypeName) {
		this.couponTypeName = couponTypeName;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public void setIsDesprated(int isDesprated) {
		this.isDesprated = isDesprated;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}
}
