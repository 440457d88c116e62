/*
 * Stands in for the missing entity KeyDetectInfo (not in the first commit): one one-tap check of
 * a car (KeyDetectionActivity), kept on the device in a serialized ArrayList.
 */
package com.belleren.baoyanghui.entity;

import java.io.Serializable;
import java.util.List;

/**一键检测记录
 */
public class KeyDetectInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String score;//得分
	private String carId;//车辆ID
	private String date;//检测日期
	private String buyTime;//上路时间
	private String mileage;//里程
	private List<RemindItemInfo> remindItem;//提醒项目
	private List<GoodsItemsInfo> goodsItem;//检测配件

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getCarId() {
		return carId;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getBuyTime() {
		return buyTime;
	}

	public void setBuyTime(String buyTime) {
		this.buyTime = buyTime;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public List<RemindItemInfo> getRemindItem() {
		return remindItem;
	}

	public void setRemindItem(List<RemindItemInfo> remindItem) {
		this.remindItem = remindItem;
	}

	public List<GoodsItemsInfo> getGoodsItem() {
		return goodsItem;
	}

	public void setGoodsItem(List<GoodsItemsInfo> goodsItem) {
		this.goodsItem = goodsItem;
	}

	@Override
	public String toString() {
		return "KeyDetectInfo [carId=" + carId + ", date=" + date + ", score=" + score + ", mileage=" + mileage
				+ ", buyTime=" + buyTime + "]";
	}
}
