package com.belleren.baoyanghui.entity;

import java.io.Serializable;

/**
 * One service line of a merchant's price (missing from the first commit; written from its callers:
 * StoreService.toServiceDetailSet fills it, OrderItemView shows it, ServiceInfo keeps a list of it
 * and is Serializable).
 */
public class ServiceDetail implements Serializable {
	private double price;
	private String serviceType;
	private String serviceContent;
	private int typeId;

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getServiceContent() {
		return serviceContent;
	}

	public void setServiceContent(String serviceContent) {
		this.serviceContent = serviceContent;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
}
