/*
 * Holds one coupon comment as plain fields with getters and setters: comment id, creation time,
 * author name, text, icon name and a numeric level. It does no parsing or storage of its own.
 * level is the only field that is not a string, and it is a double.
 */
package com.belleren.baoyanghui.entity;

public class Comment {
	private String couponCommentId;
	private String createdAt;
	private String byName;
	private String content;
	private String iconName;
	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}
	private double level;
	public String getCouponCommentId() {
		return couponCommentId;
	}
	public String getCreatedAt() {
		return createdAt;
	}
	public String getByName() {
		return byName;
	}
	public String getContent() {
		return content;
	}
	public double getLevel() {
		return level;
	}
	public void setCouponCommentId(String couponCommentId) {
		this.couponCommentId = couponCommentId;
	}
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}
	public void setByName(String byName) {
		this.byName = byName;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setLevel(double level) {
		this.level = level;
	}
	
}
