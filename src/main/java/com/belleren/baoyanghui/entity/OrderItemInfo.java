/*
 * Holds one item of a service order's detail with every value kept as a String, counts and prices
 * included, so callers must parse before doing arithmetic. It is Serializable, so it can be
 * carried in a serialized parent or extra.
 */
package com.belleren.baoyanghui.entity;

import java.io.Serializable;

/**
 * One item of a service order's detail, every field kept as text (missing from the first commit;
 * written from ServiceOrderDetailInfo, ServiceOrderDetailInfoThird and ServiceRecordDetailActivity).
 */
public class OrderItemInfo implements Serializable {
	/**
	 * Kept as text like the prices below; a value such as "2" needs Integer.parseInt before use,
	 * which throws on an empty or non-numeric string.
	 */
	private String buyCount;
	private String itemCategory;
	private String itemContent;
	private String itemId;
	private String itemImage;
	private String itemType;
	private String totalPrice;
	private String unitPrice;

	public String getBuyCount() {
		return buyCount;
	}

	public void setBuyCount(String buyCount) {
		this.buyCount = buyCount;
	}

	public String getItemCategory() {
		return itemCategory;
	}

	public void setItemCategory(String itemCategory) {
		this.itemCategory = itemCategory;
	}

	public String getItemContent() {
		return itemContent;
	}

	public void setItemContent(String itemContent) {
		this.itemContent = itemContent;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setItemImage(String itemImage) {
		this.itemImage = itemImage;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}
}
