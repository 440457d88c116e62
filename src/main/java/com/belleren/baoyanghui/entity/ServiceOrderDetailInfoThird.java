/*
 * Describes a service order by vehicle, salesperson, price, status and line items, parsed from a
 * JSON payload. jsonToObjs walks the "items" array of a response and turns each element into one
 * instance through jsonToObj. jsonToObj copies the text fields with optString and builds the item
 * list with this class's own JsonToOrderItem. That item parser reads fewer keys per item than the
 * one in ServiceOrderDetailInfo. None of the static methods keep state between calls.
 */
package com.belleren.baoyanghui.entity;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceOrderDetailInfoThird implements Serializable {
    /**完成时间**/
    private String completedAt;
    /**车牌号**/
    private String licenseNumber;
    /**订单总价*/
    private String orderPrice;
    /**当前里程**/
    private String currentMileage;
    /**订单状态**/
    private String orderStatus;
    /**销售员姓名**/
    private String salesName;
    /**品牌**/
    private String brand;
    /**车系**/
    private String series;
    /**款式年份**/
    private String styleYear;
    /**型号**/
    private String model;
    /**项目列表*/
    private ArrayList<OrderItemInfo> orderItemList;

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getCompletedAt() {
        return completedAt;
    }

    public void setCompletedAt(String completedAt) {
        this.completedAt = completedAt;
    }

    public String getCurrentMileage() {
        return currentMileage;
    }

    public void setCurrentMileage(String currentMileage) {
        this.currentMileage = currentMileage;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getSalesName() {
        return salesName;
    }

    public void setSalesName(String salesName) {
        this.salesName = salesName;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getStyleYear() {
        return styleYear;
    }

    public void setStyleYear(String styleYear) {
        this.styleYear = styleYear;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Null when "itemList" was absent or not an array; otherwise it holds the parsed list, which
     * may be empty.
     */
    public ArrayList<OrderItemInfo> getOrderItemList() {
        return orderItemList;
    }

    public void setOrderItemList(ArrayList<OrderItemInfo> orderItemList) {
        this.orderItemList = orderItemList;
    }

    /**
     * A missing text key is left empty (""); only a missing or mistyped "itemList" skips the
     * setters after it. The object is returned either way, never null.
     */
    public static ServiceOrderDetailInfoThird jsonToObj(JSONObject item) {
        ServiceOrderDetailInfoThird s = new ServiceOrderDetailInfoThird();
        try{
            s.setBrand(item.optString("brand"));
            s.setCompletedAt(item.optString("completedAt"));
            s.setCurrentMileage(item.optString("currentMileage"));
            s.setLicenseNumber(item.optString("licenseNumber"));
            s.setModel(item.optString("model"));
            // Example: without "itemList", brand, completedAt, currentMileage, licenseNumber and
            // model are set, while orderPrice, orderStatus, salesName, series and styleYear stay
            // null rather than empty.
            s.setOrderItemList(JsonToOrderItem(item.getJSONArray("itemList")));
            s.setOrderPrice(item.optString("orderPrice"));
            s.setOrderStatus(item.optString("orderStatus"));
            s.setSalesName(item.optString("salesName"));
            s.setSeries(item.optString("series"));
            s.setStyleYear(item.optString("styleYear"));
        }
        catch(Exception e){
            // The failure is only logged at debug level, so the caller gets no sign that fields
            // were skipped.
            Log.d("-------",e.toString());
        }
        return s;
    }

    /**
     * Returns an empty list rather than null when "items" is missing. A non-object element stops
     * the loop, and the instances built before it are kept. jsonToObj itself does not throw, so
     * each object element reached yields one instance even if its fields are unreadable.
     */
    public static List<ServiceOrderDetailInfoThird> jsonToObjs(JSONObject resultData) {
        List<ServiceOrderDetailInfoThird> cs = new ArrayList<ServiceOrderDetailInfoThird>();
        try {
            JSONArray itemsArr = resultData.getJSONArray("items");
            for (int i=0; i<itemsArr.length(); i++) {
                JSONObject item = (JSONObject)itemsArr.get(i);
                cs.add(jsonToObj(item));
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return cs;
    }

    /**
     * 订单详情列表
     */
    public static ArrayList<OrderItemInfo> JsonToOrderItem(JSONArray jsonArray) {
        ArrayList<OrderItemInfo> lst = new ArrayList<OrderItemInfo>();
        // Only buyCount, itemCategory, itemType, totalPrice and unitPrice are read, so
        // itemContent, itemId and itemImage are never set here, unlike in
        // ServiceOrderDetailInfo.JsonToOrderItem. Stopping at a non-object element and keeping
        // partially read items work the same as there.
        try {
            for (int i=0; i<jsonArray.length(); i++) {
                JSONObject items = (JSONObject)jsonArray.get(i);

                OrderItemInfo info = new OrderItemInfo();

                try {
                    info.setBuyCount(items.getString("buyCount"));
                } catch (Exception e) {}

                try {
                    info.setItemCategory(items.getString("itemCategory"));
                } catch (Exception e) {}

                try {
                    info.setItemType(items.getString("itemType"));
                } catch (Exception e) {}

                try {
                    info.setTotalPrice(items.getString("totalPrice"));
                } catch (Exception e) {}

                try {
                    info.setUnitPrice(items.getString("unitPrice"));
                } catch (Exception e) {}

                lst.add(info);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return lst;
    }
}
