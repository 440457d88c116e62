/*
 * Holds a store's profile: contact and location text, ratings, flags, photos, comments, coupons,
 * services and technicians. It is a plain Serializable bean with only getters and setters, so it
 * does no parsing or checking, and whatever code fills it decides the values. Every field stays at
 * its default (null, or 0 for the two int fields) until its setter runs.
 */
package com.belleren.baoyanghui.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or removing a
 * field changes that value and makes instances serialized earlier fail to load with
 * InvalidClassException. Writing an instance also writes its five lists, so StoreImageSet,
 * PlaceCommentInfo, CouponInfo, StoreServiceInfo and TechnicianInfo must be Serializable too.
 */
public class StoreDetailInfo implements Serializable {

    /** 商户信息*/
    private String hasDiscountCode; // 是否有优惠码
    /**
     * Kept as text like the other has-flags, so any test on it depends on the exact string the
     * caller stored.
     */
    private String hasDiscountTime;
    private String commentCount; // 评论条数
    /**
     * Unlike the String has-flags around it, this one is an int, so an unset value reads as 0
     * rather than null.
     */
    private int hasPartGoods; // 是否有配件
    /**
     * A primitive int, so an unset value reads as 0 and cannot be told apart from an id of 0. The
     * place id is kept separately as text in merchantPlaceId.
     */
    private int merchantId; // 商户ID
    private String placeName;
    private String address;
    private String roadNearby;// 交通路线
    private String gpsLocation;// 坐标
    private String officePhone;// 商户电话
    private String areaNum;// 区域编码
    /**
     * Counts such as praiseCount, commentCount and serviceNum are text, so any arithmetic or
     * numeric comparison needs the caller to parse them first.
     */
    private String praiseCount; // 点赞数
    private String mobile;// 商户电话
    private String businessHours;// 营业时间
    private String businessItem; // 业务项目
    private String evaluation; // 评价
    /**
     * Each list field is null until its setter runs, and the setter keeps the caller's list
     * itself, so later changes to that list show through this object.
     */
    private ArrayList<StoreImageSet> placePhotos; // 首页大图
    private String introduction; // 店铺简介
    private String status;// 店铺的状态
    private String videoUrl;// 视频地址
    private String isPraise;// 是否已对该商户点赞标识
    private String favoriteId;
    private ArrayList<PlaceCommentInfo> placeComment;
    /**
     * manner, quality and generalSatisfaction are strings, so averaging or sorting by them needs
     * parsing by the caller.
     */
    private String manner;// 评论人平均分_态度
    private String response;
    private String quality;// 评论人平均分_技术
    private String generalSatisfaction;// 评论人平均分_环境

    private ArrayList<CouponInfo> couponList; // 优惠券
    private ArrayList<StoreServiceInfo> serviceList;// 服务项目
    private ArrayList<TechnicianInfo> technicianInfo; // 技师信息
    private String authLevel;
    private String hasMaintain; // 是否有保养项目
    private String iconName; // 标头图
    private String onlineServiceFlg; // 在线客服标志
    private String shareUrl; // 分享URL
    private String serviceNum; // 订单数量
    private String hasCoupon;
    private String merchantPlaceId;// 商家门店ID


    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getMerchantPlaceId() {
        return merchantPlaceId;
    }

    public void setMerchantPlaceId(String merchantPlaceId) {
        this.merchantPlaceId = merchantPlaceId;
    }

    public String getHasDiscountCode() {
        return hasDiscountCode;
    }

    public void setHasDiscountCode(String hasDiscountCode) {
        this.hasDiscountCode = hasDiscountCode;
    }

    public String getHasDiscountTime() {
        return hasDiscountTime;
    }

    public void setHasDiscountTime(String hasDiscountTime) {
        this.hasDiscountTime = hasDiscountTime;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Returns 0 when setHasPartGoods was never called.
     */
    public int getHasPartGoods() {
        return hasPartGoods;
    }

    public void setHasPartGoods(int hasPartGoods) {
        this.hasPartGoods = hasPartGoods;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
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

    public String getOfficePhone() {
        return officePhone;
    }

    /**
     * The parameter name differs from the field, but this writes officePhone; mobile is a separate
     * field with its own setter.
     */
    public void setOfficePhone(String offcePhone) {
        this.officePhone = offcePhone;
    }

    public String getAreaNum() {
        return areaNum;
    }

    public void setAreaNum(String areaNum) {
        this.areaNum = areaNum;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
    }

    public String getBusinessItem() {
        return businessItem;
    }

    public void setBusinessItem(String businessItem) {
        this.businessItem = businessItem;
    }

    public String getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }

    public ArrayList<StoreImageSet> getPlacePhotos() {
        return placePhotos;
    }

    public void setPlacePhotos(ArrayList<StoreImageSet> placePhotos) {
        this.placePhotos = placePhotos;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getIsPraise() {
        return isPraise;
    }

    /**
     * Only stores the given text; nothing here updates praiseCount when this flag changes.
     */
    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public String getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    public ArrayList<PlaceCommentInfo> getPlaceComment() {
        return placeComment;
    }

    public void setPlaceComment(ArrayList<PlaceCommentInfo> placeComment) {
        this.placeComment = placeComment;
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

    public ArrayList<CouponInfo> getCouponList() {
        return couponList;
    }

    public void setCouponList(ArrayList<CouponInfo> couponList) {
        this.couponList = couponList;
    }

    public ArrayList<StoreServiceInfo> getServiceList() {
        return serviceList;
    }

    public void setServiceList(ArrayList<StoreServiceInfo> serviceList) {
        this.serviceList = serviceList;
    }

    public String getAuthLevel() {
        return authLevel;
    }

    public void setAuthLevel(String authLevel) {
        this.authLevel = authLevel;
    }

    public String getHasMaintain() {
        return hasMaintain;
    }

    public void setHasMaintain(String hasMaintain) {
        this.hasMaintain = hasMaintain;
    }

    public String getOnlineServiceFlg() {
        return onlineServiceFlg;
    }

    public void setOnlineServiceFlg(String onlineServiceFlg) {
        this.onlineServiceFlg = onlineServiceFlg;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getServiceNum() {
        return serviceNum;
    }

    public void setServiceNum(String serviceNum) {
        this.serviceNum = serviceNum;
    }

    /**
     * Only stores the text; no code here keeps it consistent with couponList, so the two can
     * disagree.
     */
    public void setHasCoupon(String hasCoupon) {
        this.hasCoupon = hasCoupon;
    }

    public String getHasCoupon() {
        return hasCoupon;
    }

    /**
     * Returns null until setTechnicianInfo is called, so an unset list and an empty one are
     * different states here.
     */
    public ArrayList<TechnicianInfo> getTechnicianInfo() {
        return technicianInfo;
    }

    public void setTechnicianInfo(ArrayList<TechnicianInfo> technicianInfo) {
        this.technicianInfo = technicianInfo;
    }
}
