/*
 * Holds one picture entry of a coupon: the image name plus its ids, position and timestamps,
 * filled by setters. It is Serializable, so it can be carried inside a serialized parent.
 */
package com.belleren.baoyanghui.entity;

import java.io.Serializable;

/**
 * One picture of a coupon (couponImageSet of get_coupon_info).
 */
public class CouponImageSet implements Serializable {
	private String couponId;
	private String couponImageId;
	private String createdAt;
	private String imageName;
	/**
	 * Position of the picture among the coupon's images, stored as given; no sorting happens here.
	 */
	private int order;
	private String updatedAt;

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public void setCouponImageId(String couponImageId) {
		this.couponImageId = couponImageId;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}
}
