/*
 * Plain data holder for one store, where every attribute is a String field with a matching getter
 * and setter, and no method does more than read or write its own field. The xUtils Table
 * annotation maps the class to the database table named "stroeInfo", so the field names and types
 * also shape that table's columns. Serializable lets a whole instance pass through Java
 * serialization. Counts, the rating and the 0/1 flags are all kept as text, so callers compare or
 * parse them themselves.
 */
package com.belleren.baoyanghui.entity;

import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

//店铺信息, 门店，4S点
@Table(name = "stroeInfo")
public class StoreInfo implements Serializable{
    private String favoriteId;
    private String merchantPlaceId;

    private String address;//地址名称
    private String roadNearby;//路和附近
    //店铺地址信息
    private String gpsLocation;
    private String placeName;//门店名称
    //评论数	点赞数
    private String commentCount;//评论数
    private String praiseCount;//点赞数
    //评分
    private String evaluation;
    /**
     * One of three fields that start as an empty string instead of null. Reading status, hasCoupon
     * or hasDiscountCode before its setter runs therefore returns "", and calling string methods
     * on it does not throw; every other field starts null.
     */
    private String status = "";//店铺营业状态
    private String imageName;
    private String isPraise;
    //店铺服务项目列表
    private String businessItem;
    private String hasCoupon = "";//是否有优惠券
    /**
     * Flags here are compared as strings, so a check against "1" is false for the initial "", for
     * null and for any other text.
     */
    private String hasDiscountCode = "";//是否有活动0：无，1：有
    private String authLevel;//店铺类型：普通/金牌/白金
    private String hasDiscountTime;//限时优惠0：无，1：有
    private String onlineServiceFlg;//已加入快速服务网络0：无，1：有

    public String getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    public String getMerchantPlaceId() {
        return merchantPlaceId;
    }

    public void setMerchantPlaceId(String merchantPlaceId) {
        this.merchantPlaceId = merchantPlaceId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRoadNearby() {
        return roadNearby;
    }

    public void setRoadNearby(String roadNearby) {
        this.roadNearby = roadNearby;
    }

    public String getGpsLocation() {
        return gpsLocation;
    }

    public void setGpsLocation(String gpsLocation) {
        this.gpsLocation = gpsLocation;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public String getBusinessItem() {
        return businessItem;
    }

    public void setBusinessItem(String businessItem) {
        this.businessItem = businessItem;
    }

    public String getHasCoupon() {
        return hasCoupon;
    }

    public void setHasCoupon(String hasCoupon) {
        this.hasCoupon = hasCoupon;
    }

    public String getAuthLevel() {
        return authLevel;
    }

    public void setAuthLevel(String authLevel) {
        this.authLevel = authLevel;
    }

    public String getHasDiscountTime() {
        return hasDiscountTime;
    }

    public void setHasDiscountTime(String hasDiscountTime) {
        this.hasDiscountTime = hasDiscountTime;
    }

    public String getHasDiscountCode() {
        return hasDiscountCode;
    }

    public void setHasDiscountCode(String hasDiscountCode) {
        this.hasDiscountCode = hasDiscountCode;
    }

    public String getOnlineServiceFlg() {
        return onlineServiceFlg;
    }

    public void setOnlineServiceFlg(String onlineServiceFlg) {
        this.onlineServiceFlg = onlineServiceFlg;
    }
}
