/*
 * Plain serializable holder for one customer review of a place: the reviewer, the order it refers
 * to, several rating fields, the review text and the merchant's reply, all kept as strings with no
 * parsing or checks.
 */
package com.belleren.baoyanghui.entity;

import java.io.Serializable;

/**
 * Every field is a String and none is marked transient, so Java serialization writes them all.
 */
public class PlaceCommentInfo implements Serializable {
    private String message; //展示用评论
    private String iconName;
    private String orderInfo;
    private String placeCommentId;
    private String customerName;
    /**
     * These four ratings, like avgscore, are stored as text, so any sorting or arithmetic must
     * first parse them and handle null or non-numeric values.
     */
    private String manner;
    private String response;
    private String quality;
    private String generalSatisfaction;
    private String avgscore; // 总平均分
    private String comment;
    private String commentTime; // 经销商回复时间
    /**
     * Both times are held as raw strings, so their format is whatever the source supplied, and
     * comparing them needs parsing.
     */
    private String releaseTime; // 客户评论发布时间
    
    

    public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public String getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}

	public String getPlaceCommentId() {
		return placeCommentId;
	}

	public void setPlaceCommentId(String placeCommentId) {
		this.placeCommentId = placeCommentId;
	}

	public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getManner() {
        return manner;
    }

    public void setManner(String manner) {
        this.manner = manner;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getGeneralSatisfaction() {
        return generalSatisfaction;
    }

    public void setGeneralSatisfaction(String generalSatisfaction) {
        this.generalSatisfaction = generalSatisfaction;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public String getAvgscore() {
        return avgscore;
    }

    public void setAvgscore(String avgscore) {
        this.avgscore = avgscore;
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
}
