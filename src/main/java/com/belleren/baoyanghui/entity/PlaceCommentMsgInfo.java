/*
 * Holds one customer message to a store as five strings filled by setters. It is not Serializable,
 * so it cannot be passed as a Serializable extra.
 */
package com.belleren.baoyanghui.entity;

/**
 * 网点留言 (a customer's message to a store, from get_place_messages: placeMessageId,
 * customerName, message, releaseTime, iconName kept as headImg).
 */
public class PlaceCommentMsgInfo {
	private String placeMessageId;
	private String customerName;
	/**
	 * message and releaseTime are kept as received; releaseTime is not parsed as a date here.
	 */
	private String message;
	private String releaseTime;
	private String headImg;

	public void setPlaceMessageId(String placeMessageId) {
		this.placeMessageId = placeMessageId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
}
