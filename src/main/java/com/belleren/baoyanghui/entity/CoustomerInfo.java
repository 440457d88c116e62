/*
 * Holds a customer's profile and fills it from one JSON object through jsonToObject. The balance
 * lives in field customerCash but is exposed as getStoreBalance and setStoreBalance, and
 * customerGold is exposed as getCoustomerGold and setCoustomerGold. Errors from missing keys or
 * bad numbers are printed rather than thrown, so the returned object may be only partly filled.
 */
package com.belleren.baoyanghui.entity;

import java.io.Serializable;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class CoustomerInfo implements Serializable {
	private String userId;
	private String mobile;
	private int customerGold;
	private int sex;
	private String name;
	private String city;
	private String iconName;
	private String proviceName;
	private String email;
	private String cityId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getCoustomerGold() {
		return customerGold;
	}

	public void setCoustomerGold(int coustomerGold) {
		this.customerGold = coustomerGold;
	}

	public String getProviceName() {
		return proviceName;
	}

	public void setProviceName(String proviceName) {
		this.proviceName = proviceName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	/**
	 * Optional keys each sit in their own try block. The required keys (city, customerCash,
	 * customerGold, mobile, name, userId) share the outer block, so the first missing one stops
	 * parsing. It also skips the optional proviceName, iconName, email and sex, which are read
	 * after it. cityId is read first, so it is kept even then.
	 */
	public static CoustomerInfo jsonToObject(JSONObject item) {

		CoustomerInfo coustomerInfo = new CoustomerInfo();
		try {
			try {
				coustomerInfo.setCityId("" + item.getInt("cityId"));
			} catch (Exception e) {
			}
			coustomerInfo.setCity(item.getString("city"));
			// toPlainString drops exponent form: "1E+2" becomes "100", and "12.50" stays "12.50".
			// A non-numeric value throws NumberFormatException, which the outer catch handles like
			// a missing key.
			BigDecimal db=new BigDecimal(item.getString("customerCash"));
			coustomerInfo.setStoreBalance(db.toPlainString());
			
			coustomerInfo.setCoustomerGold(item.getInt("customerGold"));

			coustomerInfo.setMobile((item.getString("mobile")));

			coustomerInfo.setName(item.getString("name"));
			coustomerInfo.setUserId(item.getString("userId"));

			try {
				coustomerInfo.setProviceName(item.getString("proviceName"));
			} catch (Exception e) {
			}

			try {
				coustomerInfo.setIconName(item.getString("iconName"));
			} catch (Exception e) {
			}

			try {
				coustomerInfo.setEmail(item.getString("email"));
			} catch (Exception e) {
			}

			try {
				coustomerInfo.setSex(item.getInt("sex"));
			} catch (Exception e) {
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return coustomerInfo;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	/**
	 * Declared after the methods but serialized like any other field. It is read and written only
	 * through the store-balance accessors.
	 */
	private String customerCash;

	public String getStoreBalance() {
		return customerCash;
	}

	public void setStoreBalance(String storeBalance) {
		this.customerCash = storeBalance;
	}

}
