/*
 * Carries one service order's details, its line items and its operating records between a JSON
 * response and the rest of the app. JsonToServiceOrderDetail creates an empty instance and copies
 * each value over by key through the setters. It hands the two nested arrays to JsonToOrderItem
 * and JsonToOrderOperating, which build fresh lists of OrderItemInfo and orderOperatingRecordInfo.
 * Each read is wrapped so that absent or malformed data leaves a default in place instead of
 * aborting the parse. The three static parsers keep no state between calls.
 */
package com.belleren.baoyanghui.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All values except payPrice are held as the text getString returns, so a numeric JSON value such
 * as 199 is stored as the string "199". A field whose key was never read stays null, and payPrice
 * stays 0.0. Serializing an instance also writes both lists, which requires OrderItemInfo and
 * orderOperatingRecordInfo to be Serializable as well.
 */
public class ServiceOrderDetailInfo implements Serializable {
	/**
	 * 订单ID
	 */
	private String orderId;
	/**
	 * 订单类型
	 */
	private String orderType;
	/**
	 * 付款方式
	 */
	private String payType;
	/**
	 * 客户ID
	 */
	private String customerId;
	/**
	 * 客户姓名
	 */
	private String custonerName;
	/**
	 * 客户联系方式
	 */
	private String customerMobile;
	/**
	 * 外部交易号
	 */
	private String outTradeNo;
	/**
	 * 订单总价
	 */
	private String orderPrice;
	/**
	 * 订单状态
	 */
	private String orderStatus;
	/**
	 * 收件地址
	 */
	private String consigneeAddress;
	/**
	 * 收件人
	 */
	private String consigneeName;
	/**
	 * 收件人手机号
	 */
	private String consigneeMobile;
	/**
	 * 备注
	 */
	private String note;
	/**
	 * 支付时间
	 */
	private String payTime;
	/**
	 * 下单时间
	 */
	private String createdAt;

    /**
     * Set only from the "usedAt" key by JsonToServiceOrderDetail, and null when the response lacks
     * that key.
     */
    private String usedAt;

	/**
	 * 服务时间
	 */
	private String serviceTime;
	/**
	 * 消费积分
	 */
	private String usePoint;
	/**
	 * 积分抵扣
	 */
	private String pointDeduction;
	/**
	 * 商品图片
	 */
	private String itemImage;

    /**商户店铺名称**/
    private String merchantName;
    /**商户简称**/
    private String placeName;

    /**区域编码**/
    private String areaNum;
    /**商户电话 **/
     private String officePhone;
    /**商户电话 **/
    private String mobile;
    /**商户地址**/
    private String address;

    /**实付款**/
     private double payPrice;


    /**
     * 详情列表
     */
    private ArrayList<OrderItemInfo> orderItemList;

    /**
     * 操作记录
     */
    private ArrayList<orderOperatingRecordInfo> orderOperatingRecordList;

    /**
     * Returns 0.0 both when the response carried a zero amount and when "payPrice" was absent or
     * not numeric, so callers cannot tell those cases apart from this value alone.
     */
    public double getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(double payPrice) {
        this.payPrice = payPrice;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustonerName() {
        return custonerName;
    }

    public void setCustonerName(String custonerName) {
        this.custonerName = custonerName;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public void setConsigneeAddress(String consigneeAddress) {
        this.consigneeAddress = consigneeAddress;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public void setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName;
    }

    public String getConsigneeMobile() {
        return consigneeMobile;
    }

    public void setConsigneeMobile(String consigneeMobile) {
        this.consigneeMobile = consigneeMobile;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getUsePoint() {
        return usePoint;
    }

    public void setUsePoint(String usePoint) {
        this.usePoint = usePoint;
    }

    public String getPointDeduction() {
        return pointDeduction;
    }

    public void setPointDeduction(String pointDeduction) {
        this.pointDeduction = pointDeduction;
    }

    /**
     * Null when the response had no "orderItemList" array, and empty when the array was empty. The
     * list is returned by reference, so changes made by a caller change this instance.
     */
    public ArrayList<OrderItemInfo> getOrderItemList() {
        return orderItemList;
    }

    public void setOrderItemList(ArrayList<OrderItemInfo> orderItemList) {
        this.orderItemList = orderItemList;
    }

    public String getItemImage() {
        return itemImage;
    }

    public void setItemImage(String itemImage) {
        this.itemImage = itemImage;
    }

    public String getUsedAt() {
        return usedAt;
    }

    public void setUsedAt(String usedAt) {
        this.usedAt = usedAt;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getAreaNum() {
        return areaNum;
    }

    public void setAreaNum(String areaNum) {
        this.areaNum = areaNum;
    }

    public String getOfficePhone() {
        return officePhone;
    }

    public void setOfficePhone(String officePhone) {
        this.officePhone = officePhone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Null if "orderOperatingRecordList" was absent or not an array; otherwise it is the list
     * JsonToOrderOperating built, returned by reference.
     */
    public ArrayList<orderOperatingRecordInfo> getOrderOperatingRecordList() {
        return orderOperatingRecordList;
    }

    public void setOrderOperatingRecordList(ArrayList<orderOperatingRecordInfo> orderOperatingRecordList) {
        this.orderOperatingRecordList = orderOperatingRecordList;
    }

    /**
     * Never returns null, because each key sits in its own try block. A missing key, a value of
     * the wrong type, or even a null resultData (every call then throws NullPointerException,
     * which is swallowed) only leaves that field at its default, and the remaining keys are still
     * read. Failures are silent, so a misspelled key shows up only as a null field. Example:
     * {"orderId":"A1","payPrice":"x"} yields orderId "A1", payPrice 0.0 and every other field
     * null.
     */
    public static ServiceOrderDetailInfo JsonToServiceOrderDetail(JSONObject resultData) {

        ServiceOrderDetailInfo info = new ServiceOrderDetailInfo();
        try {
            info.setOrderId(resultData.getString("orderId"));
        } catch (Exception e){}

        try {
            info.setOrderType(resultData.getString("orderType"));
        } catch (Exception e){}

        try {
            info.setPayType(resultData.getString("payType"));
        } catch (Exception e){}

        try {
            info.setCustomerId(resultData.getString("customerId"));
        } catch (Exception e){}

        // The key is "customerName" while the field and accessors use custonerName; only this
        // string ties the field to the response.
        try {
            info.setCustonerName(resultData.getString("customerName"));
        } catch (Exception e){}

        try{
            info.setCustomerMobile(resultData.getString("customerMobile"));
        }catch (Exception e){}



        try {
            info.setOutTradeNo(resultData.getString("outTradeNo"));
        } catch (Exception e){}

        try {
            info.setOrderPrice(resultData.getString("orderPrice"));
        } catch (Exception e){}

        try {
            info.setOrderStatus(resultData.getString("orderStatus"));
        } catch (Exception e){}

        try {
            info.setConsigneeAddress(resultData.getString("consigneeAddress"));
        } catch (Exception e){}

        try {
            info.setConsigneeName(resultData.getString("consigneeName"));
        } catch (Exception e){}

        try {
            info.setConsigneeMobile(resultData.getString("consigneeMobile"));
        } catch (Exception e){}

        try {
            info.setNote(resultData.getString("note"));
        } catch (Exception e){}

        try {
            info.setPayTime(resultData.getString("payTime"));
        } catch (Exception e){}

        try {
            info.setCreatedAt(resultData.getString("createdAt"));
        } catch (Exception e){}

        try {
            info.setServiceTime(resultData.getString("serviceTime"));
        } catch (Exception e){}
        // completedAt is parsed here even though its field and accessors are declared after the
        // static parsers at the bottom of the class; where the field sits in the source has no
        // effect on this.
        try {
            info.setCompletedAt(resultData.getString("completedAt"));
        } catch (Exception e){}

        try {
            info.setUsePoint(resultData.getString("usePoint"));
        } catch (Exception e){}

        try {
            info.setPointDeduction(resultData.getString("pointDeduction"));
        } catch (Exception e){}

        // getJSONArray throws when the key is missing or not an array, so setOrderItemList is
        // skipped and the field stays null. If an array is found, JsonToOrderItem does not throw,
        // but it may hand back a list that stops short of the array's end.
        try {
            info.setOrderItemList(JsonToOrderItem(resultData.getJSONArray("orderItemList")));
        } catch (Exception e){}

        try {
            info.setItemImage(resultData.getString("itemImage"));
        } catch (Exception e){}

        try{
            info.setUsedAt(resultData.getString("usedAt"));
        }catch (Exception e){}
        try{
            info.setMerchantName(resultData.getString("merchantName"));
        }catch(Exception e){}

        try {
            info.setPlaceName(resultData.getString("placeName"));
        } catch (Exception e){}

        try {
            info.setAreaNum(resultData.getString("areaNum"));
        } catch (Exception e){}

        try {
            info.setOfficePhone(resultData.getString("officePhone"));
        } catch (Exception e){}

        try {
            info.setMobile(resultData.getString("mobile"));
        } catch (Exception e){}

        try {
            info.setAddress(resultData.getString("address"));
        } catch (Exception e){}
        // Same pattern as the item list: a missing array leaves the field null, and a present one
        // yields whatever JsonToOrderOperating could read.
        try {
            info.setOrderOperatingRecordList(JsonToOrderOperating(resultData.getJSONArray("orderOperatingRecordList")));
        } catch (Exception e){}
        // getDouble accepts a number or a numeric string; anything else throws, and payPrice keeps
        // its 0.0 default.
        try {
            info.setPayPrice(resultData.getDouble("payPrice"));
        } catch (Exception e){}
        return info;
    }

	/**
	 * 订单详情列表
	 */
	public static ArrayList<OrderItemInfo> JsonToOrderItem(JSONArray jsonArray) {
		ArrayList<OrderItemInfo> lst = new ArrayList<OrderItemInfo>();
		// The outer try wraps the whole loop. If an element is not a JSONObject, the cast throws,
		// the loop stops, a stack trace is printed and the items read so far are returned.
		// Example: an array of object, object, "x", object gives a list of two items. A null
		// jsonArray gives an empty list.
		try {
			for (int i=0; i<jsonArray.length(); i++) {
                JSONObject items = (JSONObject)jsonArray.get(i);

                OrderItemInfo info = new OrderItemInfo();

                // Each key has its own try, so an element missing some keys is still added with
                // those fields unset. Even an object with none of these keys becomes an entry in
                // the list.
                try {
                    info.setBuyCount(items.getString("buyCount"));
                } catch (Exception e) {}

                try {
                    info.setItemCategory(items.getString("itemCategory"));
                } catch (Exception e) {}

                try {
                    info.setItemContent(items.getString("itemContent"));
                } catch (Exception e) {}

                try {
                    info.setItemId(items.getString("itemId"));
                } catch (Exception e) {}

                try {
                    info.setItemImage(items.getString("itemImage"));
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

    /**
     * 操作记录
     */
    public static ArrayList<orderOperatingRecordInfo> JsonToOrderOperating(JSONArray jsonArray) {
        ArrayList<orderOperatingRecordInfo> lst = new ArrayList<orderOperatingRecordInfo>();
        // Works like JsonToOrderItem except that the outer catch is silent: a non-object element
        // ends the loop and returns the records parsed before it, with no log output. A null
        // jsonArray yields an empty list.
        try {
            for (int i=0; i<jsonArray.length(); i++) {
                JSONObject items = (JSONObject)jsonArray.get(i);

                orderOperatingRecordInfo info = new orderOperatingRecordInfo();

                // Per-key try blocks keep a record even when some of its keys are missing, so the
                // list holds one record per object element read before the first non-object
                // element.
                try {
                    info.setCreatedAt(items.getString("createdAt"));
                } catch (Exception e) {}

                try {
                    info.setId(items.getString("id"));
                } catch (Exception e) {}

                try {
                    info.setNote(items.getString("note"));
                } catch (Exception e) {}

                try {
                    info.setOperator(items.getString("operator"));
                } catch (Exception e) {}

                try {
                    info.setOrderId(items.getString("orderId"));
                } catch (Exception e) {}

                try {
                    info.setOrderStatus(items.getString("orderStatus"));
                } catch (Exception e) {}

                try {
                    info.setUserName(items.getString("userName"));
                } catch (Exception e) {}

                lst.add(info);
            }
        } catch(Exception e) {}
        return lst;
    }

    /**完成时间**/
    private String completedAt;

    /**
     * Filled from the "completedAt" key, and stays null when the response has none.
     */
    public String getCompletedAt() {
        return completedAt;
    }

    public void setCompletedAt(String completedAt) {
        this.completedAt = completedAt;
    }
}
