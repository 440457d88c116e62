/*
 * Holds one item of an order with numeric ids, counts and prices, as listed in both OrdersInfo and
 * OrdersDetail. It must stay Serializable because those order objects are serialized together with
 * their item lists.
 */
package com.belleren.baoyanghui.entity;

import java.io.Serializable;

/**
 * One item of an order (orderItems / orderItemList, OrderService.jsonToOrderItems).
 */
public class OrderItems implements Serializable {
	private int id;
	private int itemId;
	private String itemCategory;
	/**
	 * itemType is an int code while itemCategory is text; both are stored as received.
	 */
	private int itemType;
	private String itemContent;
	private String subTitle;
	private int buyCount;
	/**
	 * originalPrice, unitPrice and totalPrice are independent doubles set from the data. None is
	 * computed here, so changing buyCount leaves totalPrice as it was.
	 */
	private double originalPrice;
	private double unitPrice;
	private double totalPrice;
	private String couponImage;
	/**
	 * priceId is text while itemId is an int, so comparing the two needs a conversion.
	 */
	private String priceId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public String getItemCategory() {
		return itemCategory;
	}

	public void setItemCategory(String itemCategory) {
		this.itemCategory = itemCategory;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public String getItemContent() {
		return itemContent;
	}

	public void setItemContent(String itemContent) {
		this.itemContent = itemContent;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public int getBuyCount() {
		return buyCount;
	}

	public void setBuyCount(int buyCount) {
		this.buyCount = buyCount;
	}

	public double getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(double originalPrice) {
		this.originalPrice = originalPrice;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getCouponImage() {
		return couponImage;
	}

	public void setCouponImage(String couponImage) {
		this.couponImage = couponImage;
	}

	public String getPriceId() {
		return priceId;
	}

	public void setPriceId(String priceId) {
		this.priceId = priceId;
	}
}
