/*
 * Holds one insurance company's name and phone; jsonToObjects builds them in bulk from the items
 * array of a result object.
 */
package com.belleren.baoyanghui.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An insurance company of the help menu (HomeInsuranceSelectDialog): its name and help phone.
 */
public class InsuranceCompanieInfo {
	private String companyName;
	private String phone;

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/** resultData {items:[{companyName, phone}]} */
	public static List<InsuranceCompanieInfo> jsonToObjects(JSONObject resultData) {
		List<InsuranceCompanieInfo> list = new ArrayList<InsuranceCompanieInfo>();
		// optJSONArray gives null when items is absent or not an array; the loop condition checks
		// for that, so such a result yields an empty list instead of an exception.
		JSONArray items = resultData.optJSONArray("items");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			InsuranceCompanieInfo info = new InsuranceCompanieInfo();
			// optString fills a missing key with an empty string: {companyName:"A"} gives
			// companyName "A" and phone "".
			info.setCompanyName(item.optString("companyName"));
			info.setPhone(item.optString("phone"));
			list.add(info);
		}
		return list;
	}
}
