package com.belleren.baoyanghui.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One consignee address of the customer's address book (missing from the first commit; written
 * from its callers in ConsigneesActivity, ConsigneesEditActivity, PartConsigneesAdapter and
 * SubmitPartOrdersActivity). consigneeAddress is the whole address (region names followed by the
 * detailed address), address the detailed part only.
 */
public class ConsigneesInfo implements Serializable {

	private String consigneeId;
	private String consigneeName;
	private String consigneeMobile;
	private String consigneeAddress;
	private String address;
	private String provinceId;
	private String cityId;
	private String district_id;
	private String zipCode;
	private int isDefault;
	private boolean select;

	public String getConsigneeId() {
		return consigneeId;
	}

	public void setConsigneeId(String consigneeId) {
		this.consigneeId = consigneeId;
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

	public String getConsigneeAddress() {
		return consigneeAddress;
	}

	public void setConsigneeAddress(String consigneeAddress) {
		this.consigneeAddress = consigneeAddress;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getDistrict_id() {
		return district_id;
	}

	public void setDistrict_id(String district_id) {
		this.district_id = district_id;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	/** True for the address the picking screen was opened with. */
	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	/**
	 * Reads the "items" array of get_consignees. The entry whose consigneeId equals consigneeId is
	 * marked selected. An entry that fails to parse is skipped.
	 */
	public static List<ConsigneesInfo> getConsigneeListByJson(JSONArray items, String consigneeId) {
		List<ConsigneesInfo> list = new ArrayList<ConsigneesInfo>();
		for (int i = 0; i < items.length(); i++) {
			try {
				JSONObject item = items.getJSONObject(i);
				ConsigneesInfo info = new ConsigneesInfo();
				info.setConsigneeId(item.getString("consigneeId"));
				info.setConsigneeName(item.getString("consigneeName"));
				info.setConsigneeMobile(item.getString("consigneeMobile"));
				info.setConsigneeAddress(item.getString("consigneeAddress"));
				info.setAddress(item.optString("address"));
				info.setProvinceId(item.optString("provinceId"));
				info.setCityId(item.optString("cityId"));
				info.setDistrict_id(item.optString("districtId"));
				info.setZipCode(item.optString("zipCode"));
				info.setIsDefault(item.optInt("isDefault"));
				info.setSelect(info.getConsigneeId().equals(consigneeId));
				list.add(info);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
