package com.belleren.baoyanghui.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One merchant place with the parts it offers for a booking (missing from the first commit;
 * written from its callers in PartCompareActivity, PartCompareAdapter, ServiceRecommendPartActivity,
 * ServiceCategoryActivity, ServiceCompareActivity and SeekPartActivity). The JSON keys are the
 * ones StoreService.JsonToStoreService reads for the same kind of merchant item.
 */
public class RecommendPart implements Serializable {

	private String placeId;
	private String merchantId;
	private String placeName;
	private String address;
	private String gpsLocation;
	private String evaluation;
	private String placePhoto;
	private String businessItem;
	private String authLevel;
	private String status;
	private int hasCoupons;
	private int hasDiscountTime;
	private double discountCodeRate;
	private double totalPrice;
	private List<PartEntity> goodsPriceDetails = new ArrayList<PartEntity>();
	private boolean selected;
	private boolean expand;

	public String getPlaceId() {
		return placeId;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public String getPlaceName() {
		return placeName;
	}

	public String getAddress() {
		return address;
	}

	public String getGpsLocation() {
		return gpsLocation;
	}

	public String getEvaluation() {
		return evaluation;
	}

	public String getPlacePhoto() {
		return placePhoto;
	}

	public String getBusinessItem() {
		return businessItem;
	}

	public String getAuthLevel() {
		return authLevel;
	}

	/** "2" for a certified place. */
	public String getStatus() {
		return status;
	}

	public int getHasCoupons() {
		return hasCoupons;
	}

	public int getHasDiscountTime() {
		return hasDiscountTime;
	}

	public double getDiscountCodeRate() {
		return discountCodeRate;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public List<PartEntity> getGoodsPriceDetails() {
		return goodsPriceDetails;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	/**
	 * Reads resultData.items. Each key is read on its own, so a missing one only leaves its field
	 * at the default; a missing "items" gives an empty list.
	 */
	public static ArrayList<RecommendPart> getCommentPart(JSONObject resultData) {
		ArrayList<RecommendPart> list = new ArrayList<RecommendPart>();
		JSONArray items = resultData.optJSONArray("items");
		if (items == null) {
			return list;
		}
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			if (item == null) {
				continue;
			}
			RecommendPart part = new RecommendPart();
			part.placeId = item.optString("placeId");
			part.merchantId = item.optString("merchantId");
			part.placeName = item.optString("placeName");
			part.address = item.optString("address");
			part.gpsLocation = item.optString("gpsLocation");
			part.evaluation = item.optString("evaluation");
			part.placePhoto = item.has("placePhoto") ? item.optString("placePhoto") : null;
			part.businessItem = item.optString("businessItem");
			part.authLevel = item.has("authLevel") ? item.optString("authLevel") : null;
			part.status = item.has("authenticationFlg") ? item.optString("authenticationFlg") : item.optString("status");
			part.hasCoupons = item.optInt("hasCoupon");
			part.hasDiscountTime = item.optInt("hasDiscountTime");
			part.discountCodeRate = item.optDouble("discountCodeRate", 0);
			part.totalPrice = item.optDouble("totalPrice", 0);
			JSONArray details = item.optJSONArray("partGoodsPriceDetail");
			if (details == null) {
				details = item.optJSONArray("details");
			}
			if (details != null) {
				part.goodsPriceDetails = PartEntity.getPartEntity(details);
			}
			list.add(part);
		}
		return list;
	}
}
