/*
 * Stands in for the missing entity CarBrandInfo (not in the first commit): a car brand of the
 * technician brand filter (FindTechnicianActivity, SearchTecsActivity, TecSearchFragment,
 * TecBrandPopWindow), read from Constant.BrandServerUrl.
 */
package com.belleren.baoyanghui.entity;

import com.belleren.baoyanghui.util.StringUtil;
import com.lidroid.xutils.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**车辆品牌
 */
public class CarBrandInfo implements Serializable {
	private String id;//品牌ID
	private String brandName;//品牌名称
	private String letter;//首字母 A-Z

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	/* 获得车辆品牌列表 (POST Constant.BrandServerUrl)
	 */
	public static RequestParams getApiParamsOfGetBrand() {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "GET"));
		valuePairs.add(new BasicNameValuePair("request_content", "get_car_brands"));

		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
		return params;
	}

	/**
	 * resultData: {items:[{brandId, brandName, letter}]}. A brand without a letter gets "#" (it
	 * shows under no letter of the picker).
	 */
	public static List<CarBrandInfo> jsonToObjects(JSONObject resultData) {
		List<CarBrandInfo> cs = new ArrayList<CarBrandInfo>();
		try {
			JSONArray itemsArr = resultData.getJSONArray("items");
			for (int i = 0; i < itemsArr.length(); i++) {
				JSONObject item = itemsArr.getJSONObject(i);
				CarBrandInfo c = new CarBrandInfo();
				c.setId(item.getString("brandId"));
				c.setBrandName(item.getString("brandName"));
				c.setLetter(item.optString("letter", "#"));
				cs.add(c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cs;
	}
}
