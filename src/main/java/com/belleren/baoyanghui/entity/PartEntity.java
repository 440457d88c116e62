/*
 * Describes one item record (name, prices, counts, photo and selection state) and turns a
 * JSONArray of such records into a list through the static getPartEntity. Each element is read key
 * by key in separate try blocks. An absent or mistyped key leaves only that field at its default,
 * and an element that is not a JSON object is skipped entirely. Several fields are fed from more
 * than one key and later reads overwrite earlier ones, so block order decides priceId, selectCount
 * and guidingPrice. doubleToString is a standalone helper for locale-independent number text.
 */
package com.belleren.baoyanghui.entity;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartEntity implements Serializable {
    String goodsId;
    /**
     * displayModel backs two accessor pairs, getDisplayModel/setDisplayModel and
     * getTitle/setTitle. The parser fills it through setTitle from the displayModel key.
     */
    String displayModel;//项目名称
    String standardPrice;
    String subTitle;
    int salesCount;//服务次数已有
    String typeId;//项目类目Id
    String serviceContent;//服务内容
    String serviceType;//本店活动
    private String partTypeName;
    int store;
    String content;
    /**
     * Filled from the count key; that same read also seeds selectCount.
     */
    private int count;//数量
    double price;
    double weight;//物料的毛重
    /**
     * Written twice by the parser, so its final value depends on the order of the goodsPriceId and
     * priceId blocks.
     */
    String priceId;
    String note;//说明
    /**
     * Starts at 1 and keeps that value when guidingCount is missing from the JSON.
     */
    int guidingCount = 1;
    /**
     * Comes from guidingPrice, or from standardPrice when guidingPrice cannot be read.
     */
    String guidingPrice;
    /**
     * photo backs both getPhoto/setPhoto and getPhote/setPhote.
     */
    String photo;//配件图片
    String partLevelId;//配件等级Id
    String partTypeId;
    String goodsPriceId;
    private String favoriteId;
    /**
     * Starts as an empty list rather than null. getKeyParament therefore returns an empty list
     * when the JSON lacks keyParament or one of its entries fails to read. Only
     * setKeyParament(null) can make it null.
     */
    List<String> keyParament = new ArrayList<>();
    String avgCommentScore;
    String levelName;//适用车型
    String packingUnit;//单位
    String originalGoods;
    /**
     * Starts true on every new instance; the parser never reads it from JSON.
     */
    boolean selected = true;
    /**
     * Starts at 1. The parser then overwrites it with count and afterwards with guidingCount, so
     * the last of those keys present wins.
     */
    int selectCount = 1;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getPriceId() {
        return priceId;
    }

    public void setPriceId(String priceId) {
        this.priceId = priceId;
    }

    public String getPartLevelId() {
        return partLevelId;
    }

    public void setPartLevelId(String partLevelId) {
        this.partLevelId = partLevelId;
    }

    public String getPartTypeId() {
        return partTypeId;
    }

    public void setPartTypeId(String partTypeId) {
        this.partTypeId = partTypeId;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getServiceContent() {
        return serviceContent;
    }

    public void setServiceContent(String serviceContent) {
        this.serviceContent = serviceContent;
    }

    public String getPartTypeName() {
        return partTypeName;
    }

    public void setPartTypeName(String partTypeName) {
        this.partTypeName = partTypeName;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public String getDisplayModel() {
        return displayModel;
    }

    public void setDisplayModel(String displayModel) {
        this.displayModel = displayModel;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getStore() {
        return store;
    }

    public void setStore(int store) {
        this.store = store;
    }

    public int getGuidingCount() {
        return guidingCount;
    }

    public void setGuidingCount(int guidingCount) {
        this.guidingCount = guidingCount;
    }

    public String getGuidingPrice() {
        return guidingPrice;
    }

    public void setGuidingPrice(String guidingPrice) {
        this.guidingPrice = guidingPrice;
    }

    public String getGoodsPriceId() {
        return goodsPriceId;
    }

    public void setGoodsPriceId(String goodsPriceId) {
        this.goodsPriceId = goodsPriceId;
    }


    public String getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getTitle() {
        return displayModel;
    }

    public void setTitle(String title) {
        this.displayModel = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getPhote() {
        return photo;
    }

    public void setPhote(String photo) {
        this.photo = photo;
    }

    public void setSalesCount(int salesCount) {
        this.salesCount = salesCount;
    }

    public int getSalesCount() {
        return salesCount;
    }

    public String getStandardPrice() {
        return standardPrice;
    }

    public void setStandardPrice(String standardPrice) {
        this.standardPrice = standardPrice;
    }

    /**
     * Returns the stored list itself, so edits made by the caller change this object.
     */
    public List<String> getKeyParament() {
        return keyParament;
    }

    public void setKeyParament(List<String> keyParament) {
        this.keyParament = keyParament;
    }

    public String getAvgCommentScore() {
        return avgCommentScore;
    }

    public void setAvgCommentScore(String avgCommentScore) {
        this.avgCommentScore = avgCommentScore;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getPackingUnit() {
        return packingUnit;
    }

    public void setPackingUnit(String packingUnit) {
        this.packingUnit = packingUnit;
    }

    public String getOriginalGoods() {
        return originalGoods;
    }

    public void setOriginalGoods(String originalGoods) {
        this.originalGoods = originalGoods;
    }

    /**
     * itemsArr must not be null, because its length() is called outside any try. Each element gets
     * its own PartEntity, and the returned list keeps input order for the elements that parse.
     */
    public static ArrayList<PartEntity> getPartEntity(JSONArray itemsArr) {
        ArrayList<PartEntity> arrayList = new ArrayList<>();
        for (int i = 0; i < itemsArr.length(); i++) {
            try {
                // get(i) returns the raw value, so a non-object element throws ClassCastException
                // here. The outer catch prints it and skips that element. For example, three items
                // whose second is a plain string give a list of two.
                JSONObject items = (JSONObject) itemsArr.get(i);
                PartEntity partEntity = new PartEntity();
                try {
                    partEntity.setOriginalGoods(items.getString("originalGoods"));
                } catch (Exception e) {

                }
                try {
                    partEntity.setStandardPrice(items.getString("standardPrice"));
                } catch (Exception e) {

                }
                try {
                    ArrayList<String> keyPara = new ArrayList<>();
                    JSONArray keyParaArray = items.getJSONArray("keyParament");
                    for (int m = 0; m < keyParaArray.length(); m++) {
                        keyPara.add(keyParaArray.getString(m));
                    }
                    partEntity.setKeyParament(keyPara);
                } catch (Exception e) {

                }
                try {
                    partEntity.setAvgCommentScore(items.getString("avgCommentScore"));
                } catch (Exception e) {

                }
                try {
                    partEntity.setLevelName(items.getString("levelName"));
                } catch (Exception e) {

                }
                try {
                    partEntity.setPackingUnit(items.getString("packingUnit"));
                } catch (Exception e) {

                }
                try {
                    // If count is absent, the first getInt throws and neither field is set. When
                    // it is present both fields take it, so {"count":2} gives 2 for each.
                    partEntity.setCount(items.getInt("count"));
                    partEntity.setSelectCount(items.getInt("count"));
                } catch (Exception e) {

                }
                try {
                    partEntity.setGoodsId(items.getString("goodsId"));
                } catch (Exception e) {

                }
                try {
                    partEntity.setTitle(items.getString("displayModel"));
                } catch (Exception e) {

                }
                try {
                    partEntity.setSubTitle(items.getString("subTitle"));
                } catch (Exception e) {

                }
                try {
                    partEntity.setContent(items.getString("content"));
                } catch (Exception e) {

                }
                try {
                    partEntity.setPrice(items.getDouble("price"));
                } catch (Exception e) {

                }
                try {
                    partEntity.setSalesCount(items.getInt("salesCount"));
                } catch (Exception e) {

                }
                try {
                    partEntity.setPartTypeName(items.getString("partTypeName"));
                } catch (Exception e) {

                }
                try {
                    // Seeds priceId from goodsPriceId as a fallback, and the next block overwrites
                    // it when priceId exists. {"goodsPriceId":"g1","priceId":"p1"} ends with "p1",
                    // while {"goodsPriceId":"g1"} ends with "g1".
                    partEntity.setPriceId(items.getString("goodsPriceId"));
                } catch (Exception e) {

                }
                try {
                    partEntity.setPriceId(items.getString("priceId"));
                } catch (Exception e) {

                }
                try {
                    partEntity.setNote(items.getString("note"));
                } catch (Exception e) {

                }
                try {
                    partEntity.setPartLevelId(items.getString("partLevelId"));
                } catch (Exception e) {

                }
                try {
                    partEntity.setPartTypeId(items.getString("partTypeId"));
                } catch (Exception e) {

                }
                try {
                    partEntity.setFavoriteId(items.getString("favoriteId"));
                } catch (Exception e) {

                }
                try {
                    partEntity.setStore(items.getInt("store"));
                } catch (Exception e) {

                }
                try {
                    // Falls back to standardPrice when guidingPrice is absent or unreadable; if
                    // both reads fail, guidingPrice stays null.
                    partEntity.setGuidingPrice(items.getString("guidingPrice"));
                } catch (Exception e) {
                    try {
                        partEntity.setGuidingPrice(items.getString("standardPrice"));
                    } catch (Exception ex) {

                    }
                }
                try {
                    // Runs after the count block, so guidingCount takes precedence for
                    // selectCount. {"count":2,"guidingCount":3} ends with count 2, guidingCount 3
                    // and selectCount 3.
                    partEntity.setGuidingCount(items.getInt("guidingCount"));
                    partEntity.setSelectCount(items.getInt("guidingCount"));
                } catch (Exception e) {

                }
                try {
                    // Also keeps goodsPriceId in its own field, independent of the priceId
                    // fallback above.
                    partEntity.setGoodsPriceId(items.getString("goodsPriceId"));
                } catch (Exception e) {

                }

                try {
                    partEntity.setWeight(items.getDouble("weight"));
                } catch (Exception e) {

                }
                try {
                    partEntity.setPhoto(items.getString("photo"));
                } catch (Exception e) {

                }
                try {
                    partEntity.setServiceContent(items.getString("serviceContent"));
                } catch (Exception e) {

                }
                try {
                    partEntity.setServiceType(items.getString("serviceType"));
                } catch (Exception e) {

                }
                try {
                    partEntity.setTypeId(items.getString("typeId"));
                } catch (Exception e) {

                }
                // Reached once all field blocks have run; failures inside them never stop the
                // element from being kept.
                arrayList.add(partEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        return arrayList;
    }

    /**
     * Formats with the Locale.US number format, then strips the grouping ','. 1234.5678 becomes
     * "1,234.568" and then "1234.568", whatever the device locale. The default format keeps at
     * most three fraction digits.
     */
    public static String doubleToString(double d) {
        // replaceAll takes a regular expression, and a comma has no special meaning there, so
        // every comma is removed.
        String s = DecimalFormat.getInstance(Locale.US).format(d).replaceAll(",", "");
        return s;
    }
}
