/*
 * Model for one comment on a technician, plus a static parser that turns a response's "items"
 * array into a list of these models. The parser fills each model through its setters with one
 * guarded lookup per field. A bad optional field therefore costs only that field, while a bad
 * element ends the loop.
 */
package com.belleren.baoyanghui.entity;

import com.belleren.baoyanghui.util.JsonO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TecCommentInfo {
    private String id;
    private String orderId;
    private String customerName;
    private String content;
    /**
     * Primitive double, so a comment with no usable score reads as 0.0 and cannot be told apart
     * from a real score of zero.
     */
    private double score;
    private String createdAt;
    private String iconName;
    private String orderInfo;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getOrderId() {
        return orderId;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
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
    public String getCreatedAt() {
        return createdAt;
    }
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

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

    /**
     * Builds one entry per object in the "items" array. Only "id" is required: if it is missing,
     * that entry and every one after it are dropped, while earlier entries are kept. Every other
     * field is optional and stays null (0.0 for score) when absent or of the wrong type. Returns
     * an empty list, never null, when "items" is missing.
     */
    public static List<TecCommentInfo> JsonToComments(JsonO resultData){
        List<TecCommentInfo> lst = new ArrayList<TecCommentInfo>();
        try {
            JSONArray itemsArr = resultData.getJSONArray("items");
            for (int i = 0; i < itemsArr.length(); i++) {
                // A non-object element makes this cast throw ClassCastException, which reaches the
                // outer catch and ends the loop in the same way as a missing id.
                JSONObject items = (JSONObject) itemsArr.get(i);
                TecCommentInfo t = new TecCommentInfo();
                t.setId(items.getString("id"));
                try {
                    t.setCustomerName(items.getString("customerName"));
                } catch (Exception e) {
                }
                try {
                    // getDouble also accepts a numeric string, so "4.5" gives 4.5; text such as
                    // "good" throws, the exception is swallowed, and the score stays 0.0.
                    t.setScore(items.getDouble("score"));
                } catch (Exception e) {
                }
                try {
                    t.setContent(items.getString("content"));
                } catch (Exception e) {
                }
                try {
                    t.setOrderInfo(items.getString("orderInfo"));
                } catch (Exception e) {
                }
                try {
                    t.setIconName(items.getString("iconName"));
                } catch (Exception e) {
                }
                try {
                    t.setCreatedAt(items.getString("createdAt"));
                } catch (Exception e) {
                }
                try {
                    t.setOrderId(items.getString("orderId"));
                } catch (Exception e) {
                }
                // The entry is added only after all lookups have run, so an element that throws
                // before this point contributes nothing to the list.
                lst.add(t);
            }
        }catch (Exception e) {
            // Logs the failure and falls through, so the caller still gets the entries parsed
            // before the error instead of an exception.
            e.printStackTrace();
        }
        return lst;
    }
}
