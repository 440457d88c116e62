/*
 * Turns the "items" array of a response into comment lists for a place. JsonToComment builds
 * PlaceCommentInfo entries, and JsonToCommentMsg builds PlaceCommentMsgInfo entries. Both return a
 * list even on failure: they stop at the first entry that lacks a required key and keep the
 * entries already converted. The methods share no state.
 */
package com.belleren.baoyanghui.service;

import com.belleren.baoyanghui.entity.PlaceCommentInfo;
import com.belleren.baoyanghui.entity.PlaceCommentMsgInfo;
import com.belleren.baoyanghui.util.JsonO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 传入JsonO 转化成评论列表
 */
public class PlaceCommentService {
    /**
     * 将JsonO转换成List<PlaceCommentInfo>对象
     *
     * @param resultData:需要转换的JsonO
     * @return 转换完成的PlaceCommentInfo的列表
     */
    public static List<PlaceCommentInfo> JsonToComment(JsonO resultData) {
        // resultData is used only through getJSONArray, so any failure to get "items" leaves this
        // list empty.
        List<PlaceCommentInfo> lst = new ArrayList<PlaceCommentInfo>();
        JSONArray itemsArr;
        try {
            itemsArr = resultData.getJSONArray("items");
            for (int i = 0; i < itemsArr.length(); i++) {
                JSONObject items = (JSONObject) itemsArr.get(i);
                PlaceCommentInfo storeInfo = new PlaceCommentInfo();

                // Required keys, all read as strings: placeCommentId, commentTime, comment,
                // manner, response, quality, avgscore and generalSatisfaction. Only customerName,
                // orderInfo and iconName are optional.
                storeInfo.setPlaceCommentId(items.getString("placeCommentId"));
                storeInfo.setCommentTime(items.getString("commentTime"));
                try {
                    storeInfo.setCustomerName(items.getString("customerName"));
                } catch (Exception e) {

                }
                storeInfo.setComment(items.getString("comment"));
                storeInfo.setManner(items.getString("manner"));
                storeInfo.setResponse(items.getString("response"));
                storeInfo.setQuality(items.getString("quality"));
                storeInfo.setAvgscore(items.getString("avgscore"));
                storeInfo.setGeneralSatisfaction(items
                        .getString("generalSatisfaction"));
                try {
                    storeInfo.setOrderInfo(items.getString("orderInfo"));
                } catch (Exception e) {

                }
                try {
                    storeInfo.setIconName(items.getString("iconName"));
                } catch (Exception e) {

                }
                lst.add(storeInfo);
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so callers get a possibly shortened list rather
            // than an exception.
            e.printStackTrace();
        }
        return lst;
    }

    /**
     * 将JSONObject转化成网点留言
     */
    public static List<PlaceCommentMsgInfo> JsonToCommentMsg(JSONObject resultData) {
        // All five keys below are required, so an entry missing any of them ends the loop with the
        // earlier messages kept.
        List<PlaceCommentMsgInfo> lst = new ArrayList<PlaceCommentMsgInfo>();
        JSONArray itemsArr;
        try {
            itemsArr = resultData.getJSONArray("items");
            for (int i = 0; i < itemsArr.length(); i++) {
                JSONObject items = (JSONObject) itemsArr.get(i);
                PlaceCommentMsgInfo storeInfo = new PlaceCommentMsgInfo();

                storeInfo.setPlaceMessageId(items.getString("placeMessageId"));
                storeInfo.setCustomerName(items.getString("customerName"));
                storeInfo.setMessage(items.getString("message"));
                storeInfo.setReleaseTime(items.getString("releaseTime"));
                // The JSON key "iconName" is stored as headImg.
                storeInfo.setHeadImg(items.getString("iconName"));
                lst.add(storeInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lst;
    }


}
