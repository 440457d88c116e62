/*
 * Holds one car record parsed from a JSON object. JsonToMyCarInfos walks the "items" array and
 * hands each element to jsonToMyCarInfo, which fills the fields one key at a time. The compareTo
 * method gives a natural order by the isDefault value, so a list built here can be sorted
 * directly. Instances are Serializable and can be passed whole between components.
 */
package com.belleren.baoyanghui.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCarInfo implements Serializable,Comparable<MyCarInfo>{
	private int isDesprated;
	private String carId;
	private String licenseNumber;
	private String buyDate;
	private String modelId;
	private String series;
	private String styleYear;
	private String brand;
	private String liyangId;
	private String modelPhoto;
	private String model;
	private String salesName;
	private int isDefault;
	
	
	
	public int getIsDesprated() {
		return isDesprated;
	}
	public void setIsDesprated(int isDesprated) {
		this.isDesprated = isDesprated;
	}
	public int getIsDefault() {
		return isDefault;
	}
	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}
	public String getLiyangId() {
		return liyangId;
	}
	public void setLiyangId(String liyangId) {
		this.liyangId = liyangId;
	}
	public String getSalesName() {
		return salesName;
	}
	public void setSalesName(String salesName) {
		this.salesName = salesName;
	}
	public String getCarId() {
		return carId;
	}
	public String getLicenseNumber() {
		return licenseNumber;
	}
	public String getModelId() {
		return modelId;
	}
	public String getSeries() {
		return series;
	}
	public String getStyleYear() {
		return styleYear;
	}
	public String getBrand() {
		return brand;
	}
	public String getBuyDate() {
		return buyDate;
	}
	public String getModelPhoto() {
		return modelPhoto;
	}
	public String getModel() {
		return model;
	}
	public void setCarId(String carId) {
		this.carId = carId;
	}
	public void setLicenseNumber(String licenseNumber) {
		this.licenseNumber = licenseNumber;
	}
	public void setModelId(String modelId) {
		this.modelId = modelId;
	}
	public void setSeries(String series) {
		this.series = series;
	}
	public void setStyleYear(String styleYear) {
		this.styleYear = styleYear;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public void setBuyDate(String buyDate) {
		this.buyDate = buyDate;
	}
	public void setModelPhoto(String modelPhoto) {
		this.modelPhoto = modelPhoto;
	}
	public void setModel(String model) {
		this.model = model;
	}
	
	/**
	 * Builds the list from resultData's "items" array, one entry per element, in array order. Any
	 * exception stops the loop, and the list holds only the elements converted before it. That
	 * covers a missing "items" key, a null resultData, or an element that is not a JSONObject. A
	 * null resultData therefore gives an empty list.
	 */
	public static List<MyCarInfo> JsonToMyCarInfos(JSONObject resultData){
		List<MyCarInfo> cs = new ArrayList<MyCarInfo>();
		try{
			JSONArray itemsArr = resultData.getJSONArray("items");
			for(int i = 0;i < itemsArr.length();i ++){
				JSONObject item = (JSONObject) itemsArr.get(i);
				
				cs.add(jsonToMyCarInfo(item));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return cs;
	}
	
	/**
	 * Each key has its own try, so a missing or mistyped key leaves only that field unset: null
	 * for strings, 0 for ints. The other fields still get their values.
	 */
	public static MyCarInfo jsonToMyCarInfo(JSONObject item){
		MyCarInfo c = new MyCarInfo();
		try{c.setBuyDate(item.getString("buyDate"));}catch(Exception e){}
		try{c.setLicenseNumber(item.getString("licenseNumber"));}catch(Exception e){}
		try{c.setCarId(item.getString("carId"));}catch(Exception e){}
		try{c.setModel(item.getString("model"));}catch(Exception e){}
		try{c.setSalesName(item.getString("salesName"));}catch(Exception e){}
		try{c.setIsDefault(item.getInt("isDefault"));}catch(Exception e){}
		// The id is read as a number and stored as text, so a value of 42 becomes "42". A value
		// that getInt cannot read as a number leaves the field null.
		try{c.setLiyangId(""+item.getInt("liyangId"));}catch(Exception e){}
		try{c.setBrand(item.getString("brand"));}catch(Exception e){}
		try{c.setModelId(item.getString("modelId"));}catch(Exception e){}
		
		// Unlike the fields above, these three fall back to "" rather than null. Callers reading
		// photo, series or style year never get null from this parser.
		try{c.setModelPhoto(item.getString("modelPhoto"));}catch(Exception e){c.setModelPhoto("");}
		try{c.setSeries(item.getString("series"));}catch(Exception e){c.setSeries("");}
		try{c.setStyleYear(item.getString("styleYear"));}catch(Exception e){c.setStyleYear("");}
		return c;
	}
	@Override
	public int compareTo(MyCarInfo another) {
		return Integer.valueOf(this.getIsDefault()).compareTo(another.getIsDefault());
	}
}
