/*
 * Holds one customer comment on a part: who wrote it, the content, score, icon and time.
 * getCommentList turns a JSON array into these records. It reads every key in its own try, so any
 * subset of keys may be missing. For the time it tries "createdAt" first and then "commentTime".
 */
package com.belleren.baoyanghui.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartComment {
	private String partGoodsCommentId;
	private String orderInfo;
	private String customerName;
	private String content;
	private double score;
	private String iconName;
    private String createdAt;
    
    
    
    
    
	public String getCreatedAt() {
		return createdAt;
	}
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}
	public String getPartGoodsCommentId() {
		return partGoodsCommentId;
	}
	public void setPartGoodsCommentId(String partGoodsCommentId) {
		this.partGoodsCommentId = partGoodsCommentId;
	}
	public String getOrderInfo() {
		return orderInfo;
	}
	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public double getScore() {
		return score;
	}
	public void setScore(double score) {
		this.score = score;
	}
	public String getIconName() {
		return iconName;
	}
	public void setIconName(String iconName) {
		this.iconName = iconName;
	}
	
	/**
	 * Every array position yields one comment, so the list size always equals jsonArray.length().
	 * If an element is not a JSONObject, the outer catch swallows the cast failure. An empty
	 * PartComment is then added in its place.
	 */
	public static List<PartComment> getCommentList(JSONArray jsonArray){
		List<PartComment> list = new ArrayList<PartComment>();
		for (int i = 0; i < jsonArray.length(); i++) {
			PartComment partComment = new PartComment();
			try {
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				try{
					partComment.setPartGoodsCommentId(jsonObject.getString("partGoodsCommentId"));
				}catch(Exception e){
				}
				try{
					partComment.setOrderInfo(jsonObject.getString("orderInfo"));
				}catch(Exception e){
				}
				try{
					partComment.setCustomerName(jsonObject.getString("customerName"));
				}catch(Exception e){
				}
				try{
					partComment.setContent(jsonObject.getString("content"));
				}catch(Exception e){
				}
				try{
					// Read with getDouble, so it stays 0.0 when absent or not numeric.
					partComment.setScore(jsonObject.getDouble("score"));
				}catch(Exception e){
				}
				try{
					partComment.setIconName(jsonObject.getString("iconName"));
				}catch(Exception e){
				}
				// When "createdAt" is absent, the time is taken from "commentTime". If both are
				// missing, createdAt stays null.
				try{
					partComment.setCreatedAt(jsonObject.getString("createdAt"));
				}catch(Exception e){
					try{
						partComment.setCreatedAt(jsonObject.getString("commentTime"));
					}catch(Exception e1){
					}
				}
			} catch (Exception e) {
			}
			list.add(partComment);
		}
		return list;
	}
}
