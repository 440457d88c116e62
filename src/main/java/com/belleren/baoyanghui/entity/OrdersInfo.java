/*
 * Holds one order as shown in order lists: status and comment flag, prices and payment type,
 * timestamps, merchant and place, consignee, car, and its item and coupon lists. Setters fill it
 * from parsed JSON. Because it is Serializable, the whole order, lists included, can travel as one
 * object, which requires OrderItems and CouponInfo to be Serializable too.
 */
package com.belleren.baoyanghui.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An order of the order lists (OrderService.JsonToOrders); passed between screens as an extra.
 */
public class OrdersInfo implements Serializable {
	/**
	 * orderId is an int here, unlike the String orderId of OrdersDetail, so copying it there needs
	 * String.valueOf.
	 */
	private int orderId;
	private int orderType;
	private int orderStatus;
	/**
	 * commentFlg is an int flag stored as received; this class attaches no meaning to its values.
	 */
	private int commentFlg;
	private double orderPrice;
	private double payPrice;
	private int payType;
	/**
	 * createdAt, confirmedAt and completedAt are plain strings. None is parsed or ordered here,
	 * and an unset one is null.
	 */
	private String createdAt;
	private String confirmedAt;
	private String completedAt;
	private int merchantId;
	/**
	 * merchantPlaceId is text while merchantId is an int; both are stored exactly as passed to the
	 * setters.
	 */
	private String merchantPlaceId;
	private String placeName;
	private String consigneeName;
	private String consigneeAddress;
	private String serviceTime;
	private String licenseNumber;
	/**
	 * carId is a String here but an int in OrdersDetail; an empty or non-numeric value throws
	 * NumberFormatException when parsed.
	 */
	private String carId;
	private ArrayList<OrderItems> orderItems;
	/**
	 * couponList reuses CouponInfo. Any CouponInfo placed here is serialized with its
	 * merchantInfoSet, because that field is kept only out of the database table.
	 */
	private ArrayList<CouponInfo> couponList;

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public int getCommentFlg() {
		return commentFlg;
	}

	public void setCommentFlg(int commentFlg) {
		this.commentFlg = commentFlg;
	}

	public double getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(double orderPrice) {
		this.orderPrice = orderPrice;
	}

	public double getPayPrice() {
		return payPrice;
	}

	public void setPayPrice(double payPrice) {
		this.payPrice = payPrice;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getConfirmedAt() {
		return confirmedAt;
	}

	public void setConfirmedAt(String confirmedAt) {
		this.confirmedAt = confirmedAt;
	}

	public String getCompletedAt() {
		return completedAt;
	}

	public void setCompletedAt(String completedAt) {
		this.completedAt = completedAt;
	}

	public int getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(int merchantId) {
		this.merchantId = merchantId;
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

	public String getConsigneeName() {
		return consigneeName;
	}

	public void setConsigneeName(String consigneeName) {
		this.consigneeName = consigneeName;
	}

	public String getConsigneeAddress() {
		return consigneeAddress;
	}

	public void setConsigneeAddress(String consigneeAddress) {
		this.consigneeAddress = consigneeAddress;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}

	public String getLicenseNumber() {
		return licenseNumber;
	}

	public void setLicenseNumber(String licenseNumber) {
		this.licenseNumber = licenseNumber;
	}

	public String getCarId() {
		return carId;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public ArrayList<OrderItems> getOrderItems() {
		return orderItems;
	}

	public void setOrderItems(ArrayList<OrderItems> orderItems) {
		this.orderItems = orderItems;
	}

	public ArrayList<CouponInfo> getCouponList() {
		return couponList;
	}

	public void setCouponList(ArrayList<CouponInfo> couponList) {
		this.couponList = couponList;
	}
}
