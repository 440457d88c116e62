package com.belleren.baoyanghui.entity;

import java.io.Serializable;

/**
 * One operating record of an order (missing from the first commit; the lower-case name is the one
 * ServiceOrderDetailInfo uses; written from its JsonToOrderOperating).
 */
public class orderOperatingRecordInfo implements Serializable {
	private String createdAt;
	private String id;
	private String note;
	private String operator;
	private String orderId;
	private String orderStatus;
	private String userName;

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
