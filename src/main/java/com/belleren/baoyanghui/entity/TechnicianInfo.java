/*
 * Holds one technician's profile as a Serializable object and builds the signed request bodies for
 * three GET calls: single info, paged search and detail. Parsing and request building are
 * independent. jsonToTechnicianInfos walks a JSON array and hands each element to
 * jsonToTechnicianInfo, which fills a new instance field by field through the setters. The three
 * request builders share one pattern: collect name/value pairs, add them as body parameters, then
 * append a "sign" value that StringUtil computes from the same pair list.
 */
package com.belleren.baoyanghui.entity;

import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TechnicianInfo implements Serializable {

	/**
	 * Fields that start as an empty string keep it when the JSON lacks the key. Those without an
	 * initializer (iconName, userId, cityId, merchantId, placeName, priceAdditionRate,
	 * technicianId) stay null, and numeric fields stay 0.
	 */
	private String levelName = "";
	private String techLevelId = "";
	private double evaluation;
	private String mobile = "";
	private String workPlace = "";
	private String iconName;
	private String nickname = "";
	private String realname = "";
	private String email = "";
	private String sex = "";
	private String carBrands = "";
	private String startWorkAt = "";
	private String note = "";
	private String userId;
	private String cityId;
	private String merchantId;
	private String technicianPhotoNum = "";
	private int status;
	private int commentCount;
	private int workYear;
	private int praiseCount;
	private String placeName;
	private String priceAdditionRate;

	/**
	 * Starts as an empty list, so the getter returns a non-null list unless the setter was given
	 * null. The getter hands out the live list, not a copy.
	 */
	private ArrayList<String> carBrandNames = new ArrayList<String>();
	private String technicianId;
	private String gpsLocation = "";

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getPriceAdditionRate() {
		return priceAdditionRate;
	}

	public void setPriceAdditionRate(String priceAdditionRate) {
		this.priceAdditionRate = priceAdditionRate;
	}

	public String getPlaceName() {
		return placeName;
	}

	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}

	public int getWorkYear() {
		return workYear;
	}

	public void setWorkYear(int workYear) {
		this.workYear = workYear;
	}

	public String getGpsLocation() {
		return gpsLocation;
	}

	public void setGpsLocation(String gpsLocation) {
		this.gpsLocation = gpsLocation;
	}

	public String getTechnicianId() {
		return technicianId;
	}

	public void setTechnicianId(String technicianId) {
		this.technicianId = technicianId;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getUserId() {
		return userId;
	}

	public double getEvaluation() {
		return evaluation;
	}

	public void setEvaluation(double evaluation) {
		this.evaluation = evaluation;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public String getTechLevelId() {
		return techLevelId;
	}

	public void setTechLevelId(String techLevelId) {
		this.techLevelId = techLevelId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getWorkPlace() {
		return workPlace;
	}

	public void setWorkPlace(String workPlace) {
		this.workPlace = workPlace;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getCarBrands() {
		return carBrands;
	}

	public void setCarBrands(String carBrands) {
		this.carBrands = carBrands;
	}

	public String getStartWorkAt() {
		return startWorkAt;
	}

	public void setStartWorkAt(String startWorkAt) {
		this.startWorkAt = startWorkAt;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getTechnicianPhotoNum() {
		return technicianPhotoNum;
	}

	public void setTechnicianPhotoNum(String technicianPhotoNum) {
		this.technicianPhotoNum = technicianPhotoNum;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public ArrayList<String> getCarBrandNames() {
		return carBrandNames;
	}

	public void setCarBrandNames(ArrayList<String> carBrandNames) {
		this.carBrandNames = carBrandNames;
	}

	/**
	 * Reads the "items" array and parses its elements in order, and the first exception ends the
	 * loop. A missing "items" key yields an empty list, and a non-object element at index 3
	 * returns only the entries from indexes 0 to 2. The result is never null.
	 */
	public static List<TechnicianInfo> jsonToTechnicianInfos(JSONObject item) {
		List<TechnicianInfo> technicianInfos = new ArrayList<TechnicianInfo>();
		try {
			JSONArray itemsArr = item.getJSONArray("items");
			for (int i = 0; i < itemsArr.length(); i++) {
				JSONObject itemObject = (JSONObject) itemsArr.get(i);
				technicianInfos.add(jsonToTechnicianInfo(itemObject));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return technicianInfos;
	}

	/**
	 * Same as the JSONObject overload but takes the array directly. A null array gives an empty
	 * list, because the resulting NullPointerException is caught as well.
	 */
	public static List<TechnicianInfo> jsonToTechnicianInfos(JSONArray itemsArr) {
		List<TechnicianInfo> technicianInfos = new ArrayList<TechnicianInfo>();
		try {
			for (int i = 0; i < itemsArr.length(); i++) {
				JSONObject itemObject = (JSONObject) itemsArr.get(i);
				technicianInfos.add(jsonToTechnicianInfo(itemObject));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return technicianInfos;
	}

	/**
	 * Each field is read in its own try block, so a missing or mistyped key skips only that field
	 * and leaves its default. No error reaches the caller and the result is never null. The
	 * numeric getters accept values the JSON library can coerce, such as the string "5" for
	 * getInt.
	 */
	public static TechnicianInfo jsonToTechnicianInfo(JSONObject item) {
		TechnicianInfo technicianInfo = new TechnicianInfo();
		try {
			technicianInfo.setPraiseCount(item.getInt("praiseCount"));
		} catch (Exception e) {
		}
		// Only JSONException is caught here, which is what a missing key raises.
		try {
			technicianInfo.setCityId(item.getString("cityId"));
		} catch (JSONException e) {
		}
		try {
			technicianInfo.setEmail(item.getString("email"));
		} catch (Exception e) {
		}
		try {
			technicianInfo.setMobile(item.getString("mobile"));
		} catch (Exception e) {
		}
		try {
			technicianInfo.setStatus(item.getInt("status"));
		} catch (Exception e) {
		}
		try {
			technicianInfo.setTechnicianId(item.getString("technicianId"));
		} catch (Exception e) {
		}
		try {
			technicianInfo.setTechnicianPhotoNum(item
					.getString("technicianPhotoNum"));
		} catch (Exception e) {
		}
		try {
			technicianInfo.setUserId(item.getString("userId"));
		} catch (Exception e) {
		}
		try {
			technicianInfo.setWorkPlace(item.getString("workPlace"));
		} catch (Exception e) {
		}
		try {
			technicianInfo.setCommentCount(item.getInt("commentCount"));
		} catch (Exception e) {
		}
		try {
			technicianInfo.setCarBrands(item.getString("carBrands"));
		} catch (Exception e) {
		}
		try {
			technicianInfo.setTechLevelId(item.getString("techLevelId"));
		} catch (Exception e) {
		}
		try {
			technicianInfo.setStartWorkAt(item.getString("startWorkAt"));
		} catch (Exception e) {
		}
		try {
			technicianInfo.setSex(item.getString("sex"));
		} catch (Exception e) {
		}
		try {
			technicianInfo.setRealname(item.getString("realname"));
		} catch (Exception e) {
		}
		try {
			technicianInfo.setNote(item.getString("note"));
		} catch (Exception e) {
		}
		try {
			technicianInfo.setNickname(item.getString("nickname"));
		} catch (Exception e) {
		}
		try {
			technicianInfo.setMerchantId(item.getString("merchantId"));
		} catch (Exception e) {
		}
		try {
			technicianInfo.setIconName(item.getString("iconName"));
		} catch (Exception e) {
		}
		try {
			technicianInfo.setLevelName(item.getString("levelName"));
		} catch (Exception e) {
		}
		try {
			technicianInfo.setEvaluation(item.getDouble("evaluation"));
		} catch (Exception e) {
		}
		try {
			technicianInfo.setGpsLocation(item.getString("gpsLocation"));
		} catch (Exception e) {
		}
		try {
			technicianInfo.setWorkYear(item.getInt("workYear"));
		} catch (Exception e) {
		}
		try {
			technicianInfo.setPlaceName(item.getString("placeName"));
		} catch (Exception e) {
		}
		try {
			technicianInfo.setPriceAdditionRate(item
					.getString("priceAdditionRate"));
		} catch (Exception e) {
		}
		// The list is built locally and stored only after every element is read. Any failure
		// therefore keeps the earlier list (initially empty) rather than a partial one, and the
		// error is logged.
		try {
			ArrayList<String> carBrands = new ArrayList<String>();
			JSONArray carBrandNames = item.getJSONArray("carBrandNames");
			for (int i = 0; i < carBrandNames.length(); i++) {
				carBrands.add(carBrandNames.getString(i));
			}
			technicianInfo.setCarBrandNames(carBrands);
		} catch (Exception e) {
			Log.e("--------json brands", e.toString());
		}
		return technicianInfo;
	}

	/**
	 * The signature is computed from the finished pair list plus technician_id, so every pair must
	 * be in the list before getSignString is called. "sign" itself is added separately and is not
	 * part of what gets signed.
	 */
	public static RequestParams getTechnicainInfoParams(String technician_id) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "GET"));
		valuePairs.add(new BasicNameValuePair("request_content",
				"get_technician_info"));
		valuePairs.add(new BasicNameValuePair("technician_id", technician_id));
		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		params.addBodyParameter("sign",
				StringUtil.getSignString(valuePairs, technician_id));
		return params;
	}

	/**
	 * The city comes from the application singleton at the moment of the call. The signature's
	 * second argument is an empty string rather than an id.
	 */
	public static RequestParams getFindTechnicainInfoParams(int pageSize,
			int currentPageNum, String orderType, String district_id,
			String gpsLocation, String tech_level_ids, String key_word,
			String status, String car_brand_id) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "GET"));
		valuePairs.add(new BasicNameValuePair("request_content",
				"get_technicians"));
		// Integers become decimal strings, e.g. pageSize 20 gives "20".
		valuePairs.add(new BasicNameValuePair("page_size", "" + pageSize));
		valuePairs.add(new BasicNameValuePair("current_page_num", ""
				+ currentPageNum));
		valuePairs.add(new BasicNameValuePair("order_type", orderType));
		valuePairs.add(new BasicNameValuePair("status", status));
		// Concatenating with "" turns a null gpsLocation or district_id into the text "null". The
		// other string arguments are passed as given, null included.
		valuePairs.add(new BasicNameValuePair("gps_location", ""
				+ gpsLocation));
		valuePairs.add(new BasicNameValuePair("tech_level_ids", tech_level_ids));
		valuePairs.add(new BasicNameValuePair("district_id", ""
				+ district_id));
		valuePairs.add(new BasicNameValuePair("key_word", key_word));
		valuePairs.add(new BasicNameValuePair("car_brand_id", car_brand_id));
		valuePairs.add(new BasicNameValuePair("city_id", MyApplication
				.getInstance().getCityId()));
		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
		return params;
	}

	public static RequestParams getFindTechnicainDetailInfoParams(
			String technician_id) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "GET"));
		valuePairs.add(new BasicNameValuePair("request_content",
				"get_technician_detail"));
		// A null technician_id becomes the text "null" in this pair, while getSignString receives
		// the raw value.
		valuePairs.add(new BasicNameValuePair("technician_id", ""
				+ technician_id));
		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		params.addBodyParameter("sign",
				StringUtil.getSignString(valuePairs, technician_id));
		return params;
	}
}
