/*
 * Holds a cart's customer id, cart number and item count, all set together by the only
 * constructor; there is no no-argument constructor, so every instance needs all three values up
 * front.
 */
package com.belleren.baoyanghui.entity;

public class CartEntity {
	private String customerId;// 客户id
	private String cartNo;// 购物车编号
	private int itemCount;// 商品数量

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getCartNo() {
		return cartNo;
	}

	public void setCartNo(String cartNo) {
		this.cartNo = cartNo;
	}

	public int getItemCount() {
		return itemCount;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	public CartEntity(String customerId, String cartNo, int itemCount) {
		super();
		this.customerId = customerId;
		this.cartNo = cartNo;
		this.itemCount = itemCount;
	}

}
