/*
 * Holds the full detail of one order: payment figures, discount and points, the service car and
 * place, the technician, an attached part order, shipping data and the item list. Setters fill
 * every field from a parser. The object moves between screens by serialization, so every field
 * type has to be Serializable, including the OrderItems in orderItemList.
 */
package com.belleren.baoyanghui.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The detail of one order (get_order_detail, OrderService.JsonToOrderDetial); passed to the cashiers as
 * the extra "ordersDetail".
 */
public class OrdersDetail implements Serializable {
	/**
	 * orderId is a String here while OrdersInfo keeps it as an int, so moving between a list order
	 * and its detail needs String.valueOf or Integer.parseInt.
	 */
	private String orderId;
	private int orderType;
	private int orderStatus;
	/**
	 * orderPrice and payPrice are stored separately. This class does not compute payPrice from the
	 * discount, points or fees, so each must be set from the data.
	 */
	private double orderPrice;
	private double payPrice;
	private int payType;
	private String outTradeNo;
	private int usePoint;
	/**
	 * Amounts are doubles, so sums can carry binary rounding: 0.1 + 0.2 gives 0.30000000000000004.
	 * Format to two decimals before display.
	 */
	private double pointDeduction;
	/**
	 * discountType is an int code and discountCount a double; this class does not say how the
	 * count applies for a given type.
	 */
	private int discountType;
	private double discountCount;
	private String createdAt;
	private String completeTime;
	private String note;
	private String imageName;
	/**
	 * The list reference is kept as given, not copied, so later changes to the caller's list show
	 * up here. It stays null if never set.
	 */
	private ArrayList<OrderItems> orderItemList;
	/**
	 * carId is an int here but a String in OrdersInfo; a value such as "12" must be parsed when
	 * copying between them.
	 */
	private int carId;
	private String carModel;
	private String licenseNumber;
	/**
	 * serviceTime and the time fields above stay as the strings received; no date parsing happens
	 * here.
	 */
	private String serviceTime;
	private String placeId;
	private String placeName;
	private String placeAddress;
	private String businessHours;
	private String technicianRealName;
	/**
	 * additionFee, additionRate and originalAdditionFee are three separate doubles; none is
	 * derived from another here.
	 */
	private double additionFee;
	private double additionRate;
	private double originalAdditionFee;
	/**
	 * partOrderId is 0 when no part order was set, so here 0 cannot be told apart from an unset
	 * value.
	 */
	private int partOrderId;
	private double partPrice;
	private String partPlaceName;
	private String consigneeName;
	/**
	 * Consignee and express fields hold shipping data as plain text. expressFee is a double that
	 * this class does not add into orderPrice or payPrice.
	 */
	private String consigneeAddress;
	private String consigneeMobile;
	private String expressComName;
	private String expressNo;
	private double expressFee;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public double getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(double orderPrice) {
		this.orderPrice = orderPrice;
	}

	public double getPayPrice() {
		return payPrice;
	}

	public void setPayPrice(double payPrice) {
		this.payPrice = payPrice;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	public int getUsePoint() {
		return usePoint;
	}

	public void setUsePoint(int usePoint) {
		this.usePoint = usePoint;
	}

	public double getPointDeduction() {
		return pointDeduction;
	}

	public void setPointDeduction(double pointDeduction) {
		this.pointDeduction = pointDeduction;
	}

	public int getDiscountType() {
		return discountType;
	}

	public void setDiscountType(int discountType) {
		this.discountType = discountType;
	}

	public double getDiscountCount() {
		return discountCount;
	}

	public void setDiscountCount(double discountCount) {
		this.discountCount = discountCount;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getCompleteTime() {
		return completeTime;
	}

	public void setCompleteTime(String completeTime) {
		this.completeTime = completeTime;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public ArrayList<OrderItems> getOrderItemList() {
		return orderItemList;
	}

	public void setOrderItemList(ArrayList<OrderItems> orderItemList) {
		this.orderItemList = orderItemList;
	}

	public int getCarId() {
		return carId;
	}

	public void setCarId(int carId) {
		this.carId = carId;
	}

	public String getCarModel() {
		return carModel;
	}

	public void setCarModel(String carModel) {
		this.carModel = carModel;
	}

	public String getLicenseNumber() {
		return licenseNumber;
	}

	public void setLicenseNumber(String licenseNumber) {
		this.licenseNumber = licenseNumber;
	}

	public String getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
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

	public String getPlaceAddress() {
		return placeAddress;
	}

	public void setPlaceAddress(String placeAddress) {
		this.placeAddress = placeAddress;
	}

	public String getBusinessHours() {
		return businessHours;
	}

	public void setBusinessHours(String businessHours) {
		this.businessHours = businessHours;
	}

	public String getTechnicianRealName() {
		return technicianRealName;
	}

	public void setTechnicianRealName(String technicianRealName) {
		this.technicianRealName = technicianRealName;
	}

	public void setAdditionFee(double additionFee) {
		this.additionFee = additionFee;
	}

	public double getAdditionRate() {
		return additionRate;
	}

	public void setAdditionRate(double additionRate) {
		this.additionRate = additionRate;
	}

	public double getOriginalAdditionFee() {
		return originalAdditionFee;
	}

	public void setOriginalAdditionFee(double originalAdditionFee) {
		this.originalAdditionFee = originalAdditionFee;
	}

	public int getPartOrderId() {
		return partOrderId;
	}

	public void setPartOrderId(int partOrderId) {
		this.partOrderId = partOrderId;
	}

	public void setPartPrice(double partPrice) {
		this.partPrice = partPrice;
	}

	public String getPartPlaceName() {
		return partPlaceName;
	}

	public void setPartPlaceName(String partPlaceName) {
		this.partPlaceName = partPlaceName;
	}

	public String getConsigneeName() {
		return consigneeName;
	}

	public void setConsigneeName(String consigneeName) {
		this.consigneeName = consigneeName;
	}

	public String getConsigneeAddress() {
		return consigneeAddress;
	}

	public void setConsigneeAddress(String consigneeAddress) {
		this.consigneeAddress = consigneeAddress;
	}

	public String getConsigneeMobile() {
		return consigneeMobile;
	}

	public void setConsigneeMobile(String consigneeMobile) {
		this.consigneeMobile = consigneeMobile;
	}

	public String getExpressComName() {
		return expressComName;
	}

	public void setExpressComName(String expressComName) {
		this.expressComName = expressComName;
	}

	public String getExpressNo() {
		return expressNo;
	}

	public void setExpressNo(String expressNo) {
		this.expressNo = expressNo;
	}

	public double getExpressFee() {
		return expressFee;
	}

	public void setExpressFee(double expressFee) {
		this.expressFee = expressFee;
	}
}
