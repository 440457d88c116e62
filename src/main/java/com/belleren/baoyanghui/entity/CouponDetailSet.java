/*
 * Holds one package item of a coupon as plain fields filled by setters. It is Serializable, so it
 * can travel inside a serialized coupon object; with no declared serialVersionUID, any change to
 * its fields changes the computed one.
 */
package com.belleren.baoyanghui.entity;

import java.io.Serializable;

/**
 * One item of a coupon's package (couponDetailSet of get_coupon_info).
 */
public class CouponDetailSet implements Serializable {
	private String content;
	private int count;
	private String couponDetailId;
	private String couponId;
	private String createdAt;
	/**
	 * Unit price and line total are separate doubles, each set on its own; nothing here derives
	 * one from the other.
	 */
	private double price;
	private double totalPrice;
	private String unit;
	private String updatedAt;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setCouponDetailId(String couponDetailId) {
		this.couponDetailId = couponDetailId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}
}
