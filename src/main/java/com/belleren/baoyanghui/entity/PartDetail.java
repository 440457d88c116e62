/*
 * Holds the display details of one record (titles, price, stock, brand, shop, rating and photos)
 * and builds it from an org.json JSONObject through the static getPartDetail. That factory reads
 * each key inside its own try block. A missing or mistyped key therefore leaves only that field at
 * its Java default (null, 0 or 0.0), and the other keys still load. Two JSON arrays become Java
 * collections: keyParamentList becomes a String array and goodsPhotoList a list of strings.
 * Everything else is plain getters and setters with no checks, so callers may overwrite any field
 * after parsing.
 */
package com.belleren.baoyanghui.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marked Serializable, so every stored field value must serialize as well. The parser stores a
 * String array for keyParament and an ArrayList for goodsPhotoList, and both of those do.
 */
public class PartDetail implements Serializable {
    String goodsId;
    String merchantIconName;
    String subTitle;//商品标题
    int salesCount;
    String displayModel;//名字
    String partPhoto;//图片
    String favoriteId;//收藏Id
    /**
     * Read with getDouble as a number, unlike standardPrice below, which is read with getString
     * and kept as text.
     */
    double price;//价格
    int store;//库存
    String brandName;//品牌名称
    String levelName;//适用车型
    /**
     * Filled from the JSON key keyParamentList, not keyParament. It stays null when that key is
     * absent or any of its entries cannot be read.
     */
    String[] keyParament;//关键参数
    String placeId;//商家Id
    String placeName;//商家名称
    String placeEvaluation;//商家评价
    int placeCommentCount;//商家评价星数
    String authLevel;//商家等级
    int hasDiscountCode;//是否有优惠券
    int hasDiscountTime;//打折
    int onlineServiceFlg;//预约
    int status;//是否下架
    int hasCoupon;
    int goodsCommentCount;//评论数
    String avgCommentScore;//评论星级
    /**
     * Filled from the goodsPhotoList array, converting each entry with toString. It is null when
     * that key is absent or cannot be read as an array.
     */
    List<String> goodsPhotoList;
    String note;//注释
    String standardPrice;//市场价
    String packingAmount;//数量
    String packingUnit;//单位

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getMerchantIconName() {
        return merchantIconName;
    }

    public void setMerchantIconName(String merchantIconName) {
        this.merchantIconName = merchantIconName;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made by the caller show through in this
     * object.
     */
    public List<String> getGoodsPhotoList() {
        return goodsPhotoList;
    }

    public void setGoodsPhotoList(List<String> goodsPhotoList) {
        this.goodsPhotoList = goodsPhotoList;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getSalesCount() {
        return salesCount;
    }

    public void setSalesCount(int salesCount) {
        this.salesCount = salesCount;
    }

    public String getDisplayModel() {
        return displayModel;
    }

    public void setDisplayModel(String displayModel) {
        this.displayModel = displayModel;
    }

    public String getPartPhoto() {
        return partPhoto;
    }

    public void setPartPhoto(String partPhoto) {
        this.partPhoto = partPhoto;
    }

    public String getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getStore() {
        return store;
    }

    public void setStore(int store) {
        this.store = store;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    /**
     * Returns the stored array itself, so a caller that writes into it changes this object as
     * well.
     */
    public String[] getKeyParament() {
        return keyParament;
    }

    public void setKeyParament(String[] keyParament) {
        this.keyParament = keyParament;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getPlaceEvaluation() {
        return placeEvaluation;
    }

    public void setPlaceEvaluation(String placeEvaluation) {
        this.placeEvaluation = placeEvaluation;
    }

    public int getPlaceCommentCount() {
        return placeCommentCount;
    }

    public void setPlaceCommentCount(int placeCommentCount) {
        this.placeCommentCount = placeCommentCount;
    }

    public String getAuthLevel() {
        return authLevel;
    }

    public void setAuthLevel(String authLevel) {
        this.authLevel = authLevel;
    }

    public int getHasDiscountCode() {
        return hasDiscountCode;
    }

    public void setHasDiscountCode(int hasDiscountCode) {
        this.hasDiscountCode = hasDiscountCode;
    }

    public int getHasDiscountTime() {
        return hasDiscountTime;
    }

    public void setHasDiscountTime(int hasDiscountTime) {
        this.hasDiscountTime = hasDiscountTime;
    }

    public int getOnlineServiceFlg() {
        return onlineServiceFlg;
    }

    public void setOnlineServiceFlg(int onlineServiceFlg) {
        this.onlineServiceFlg = onlineServiceFlg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getHasCoupon() {
        return hasCoupon;
    }

    public void setHasCoupon(int hasCoupon) {
        this.hasCoupon = hasCoupon;
    }

    public int getGoodsCommentCount() {
        return goodsCommentCount;
    }

    public void setGoodsCommentCount(int goodsCommentCount) {
        this.goodsCommentCount = goodsCommentCount;
    }

    public String getAvgCommentScore() {
        return avgCommentScore;
    }

    public void setAvgCommentScore(String avgCommentScore) {
        this.avgCommentScore = avgCommentScore;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPackingAmount() {
        return packingAmount;
    }

    public void setPackingAmount(String packingAmount) {
        this.packingAmount = packingAmount;
    }

    public String getStandardPrice() {
        return standardPrice;
    }

    public void setStandardPrice(String standardPrice) {
        this.standardPrice = standardPrice;
    }

    public String getPackingUnit() {
        return packingUnit;
    }

    public void setPackingUnit(String packingUnit) {
        this.packingUnit = packingUnit;
    }

    /**
     * Returns a freshly built PartDetail rather than null. An empty object {} yields a record with
     * null strings, zero counts and price 0.0. Each getter throws when its key is absent or its
     * value cannot be read as the requested type, and the surrounding catch drops the error so the
     * field keeps its default. For example, {"goodsId":"7","price":12.5} sets only goodsId and
     * price.
     */
    public static PartDetail getPartDetail(JSONObject object){
        PartDetail part = new PartDetail();
        try {
            part.setNote(object.getString("note"));
        }catch (Exception e){

        }
        try {
            part.setGoodsId(object.getString("goodsId"));
        }catch (Exception e){

        }
        try {
            part.setSubTitle(object.getString("subTitle"));
        }catch (Exception e){

        }
        // Unlike the other blocks, this one catches only JSONException and prints its stack trace.
        // A missing salesCount is logged, while any other exception type raised here reaches the
        // caller.
        try {
            part.setSalesCount(object.getInt("salesCount"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            part.setDisplayModel(object.getString("displayModel"));
        }catch (Exception e){

        }
        try {
            part.setPartPhoto(object.getString("partPhoto"));
        }catch (Exception e){

        }
        try {
            part.setFavoriteId(object.getString("favoriteId"));
        }catch (Exception e){

        }
        try {
            part.setPrice(object.getDouble("price"));
        }catch (Exception e){

        }
        try {
            part.setStore(object.getInt("store"));
        }catch (Exception e){

        }
        try {
            part.setBrandName(object.getString("brandName"));
        }catch (Exception e){

        }
        try {
            part.setLevelName(object.getString("levelName"));
        }catch (Exception e){

        }
        try {
            // getJSONArray throws when the key is missing or does not hold an array, and the outer
            // catch absorbs that.
            JSONArray parames = object.getJSONArray("keyParamentList");
            String[] keyParames;
            if (parames != null){
                // Sized to the JSON array so each index maps one to one; ["a","b"] gives
                // {"a","b"}.
                keyParames = new String[parames.length()];
                for (int j = 0; j < parames.length(); j ++){
                    keyParames[j] = parames.getString(j);
                }
                // Assigned only after the loop finishes, so if any entry fails getString the field
                // stays null rather than holding a half-filled array.
                part.setKeyParament(keyParames);
            }
        }catch (Exception e){

        }
        try {
            part.setPlaceId(object.getString("placeId"));
        }catch (Exception e){

        }
        try {
            part.setPlaceName(object.getString("placeName"));
        }catch (Exception e){

        }
        try {
            part.setPlaceEvaluation(object.getString("placeEvaluation"));
        }catch (Exception e){

        }
        try {
            part.setPlaceCommentCount(object.getInt("placeCommentCount"));
        }catch (Exception e){

        }
        try {
            part.setAuthLevel(object.getString("authLevel"));
        }catch (Exception e){

        }
        try {
            part.setHasDiscountCode(object.getInt("hasDiscountCode"));
        }catch (Exception e){

        }
        try {
            part.setHasDiscountTime(object.getInt("hasDiscountTime"));
        }catch (Exception e){

        }
        try {
            part.setOnlineServiceFlg(object.getInt("onlineServiceFlg"));
        }catch (Exception e){

        }
        try {
            part.setStatus(object.getInt("status"));
        }catch (Exception e){

        }
        try {
            part.setHasCoupon(object.getInt("hasCoupon"));
        }catch (Exception e){

        }
        try {
            part.setGoodsCommentCount(object.getInt("goodsCommentCount"));
        }catch (Exception e){

        }
        try {
            part.setAvgCommentScore(object.getString("avgCommentScore"));
        }catch (Exception e){

        }
        try {
            part.setMerchantIconName(object.getString("merchantIconName"));
        }catch (Exception e){

        }
        try {
            part.setPackingUnit(object.getString("packingUnit"));
        }catch (Exception e){

        }
        try {
            part.setStandardPrice(object.getString("standardPrice"));
        }catch (Exception e){

        }
        try {
            part.setPackingAmount(object.getString("packingAmount"));
        }catch (Exception e){

        }
        try {
            // A new list is built and assigned only once every entry has been converted, so a
            // failure partway leaves goodsPhotoList null instead of partly filled.
            JSONArray photoArray = object.getJSONArray("goodsPhotoList");
            List<String> photos = new ArrayList<>();
            for (int i = 0; i < photoArray.length(); i++){
                // get(i) returns the raw value. toString turns a number such as 3 into "3" and a
                // JSON null into the text "null".
                photos.add(photoArray.get(i).toString());
            }
            part.setGoodsPhotoList(photos);
        }catch (Exception e){

        }
        return part;
    }
}
