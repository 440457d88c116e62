/*
 * Holds one priced goods or service option and builds a list of them from a JSON array.
 * getGoodsPriceDetail reads each element's keys into a fresh instance one at a time, and any key
 * that is missing or of the wrong type leaves its field at the Java default. selected and
 * selectCount are never filled from JSON. They start as false and 0 and change only through their
 * setters, so they hold client-side choice state alongside the server data.
 */
package com.belleren.baoyanghui.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Every field is a String or a primitive, so Java serialization needs nothing more; a field of a
 * non-serializable type would make it throw NotSerializableException.
 */
public class GoodsPriceDetail implements Serializable{
	
	String displayModel;
	String subTitle;
	/**
	 * Read with getDouble, while guidingPrice and packingAmount are kept as raw text.
	 */
	double price;
	String photo;
	String content;
	String typeId;
	int guidingCount;
	String serviceType;
	public String getGuidingPrice() {
		return guidingPrice;
	}
	public void setGuidingPrice(String guidingPrice) {
		this.guidingPrice = guidingPrice;
	}
	String guidingPrice;
	String goodsPriceId;
	String goodsId;
	String serviceContent;
	int store;
	String partTypeId;
	String partTypeName;
	String packingAmount;
	boolean selected;
	int  selectCount;
	/**
	 * Filled through getDouble like price, and stays 0.0 when the key is absent.
	 */
	double weight;
	
	
	public double getWeight() {
		return weight;
	}
	public void setWeight(double weight) {
		this.weight = weight;
	}
	public int getSelectCount() {
		return selectCount;
	}
	public void setSelectCount(int selectCount) {
		this.selectCount = selectCount;
	}
	public int getStore() {
		return store;
	}
	public void setStore(int store) {
		this.store = store;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public String getPackingAmount() {
		return packingAmount;
	}
	public void setPackingAmount(String packingAmount) {
		this.packingAmount = packingAmount;
	}
	public String getPartTypeId() {
		return partTypeId;
	}
	public void setPartTypeId(String partTypeId) {
		this.partTypeId = partTypeId;
	}
	public String getPartTypeName() {
		return partTypeName;
	}
	public void setPartTypeName(String partTypeName) {
		this.partTypeName = partTypeName;
	}
	public String getServiceType() {
		return serviceType;
	}
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}
	public String getServiceContent() {
		return serviceContent;
	}
	public void setServiceContent(String serviceContent) {
		this.serviceContent = serviceContent;
	}
	public String getTypeId() {
		return typeId;
	}
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getGuidingCount() {
		return guidingCount;
	}
	public void setGuidingCount(int guidingCount) {
		this.guidingCount = guidingCount;
	}
	public String getGoodsPriceId() {
		return goodsPriceId;
	}
	public void setGoodsPriceId(String goodsPriceId) {
		this.goodsPriceId = goodsPriceId;
	}
	public String getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public String getDisplayModel() {
		return displayModel;
	}
	public void setDisplayModel(String displayModel) {
		this.displayModel = displayModel;
	}
	public String getSubTitle() {
		return subTitle;
	}
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	/*
	 * jsonArray 转成goodsPriceDetail list
	 */
	public static List<GoodsPriceDetail> getGoodsPriceDetail(JSONArray jsonArray){
		// Exactly one entry is added for each array element, in array order, even when every field
		// fails to read.
		List<GoodsPriceDetail> list=new ArrayList<GoodsPriceDetail>();
		// jsonArray must not be null: length() is outside any try, so a null array throws out of
		// the method.
		for (int i = 0; i <jsonArray.length(); i++) {
			GoodsPriceDetail goodsPriceDetail=new GoodsPriceDetail();
			try {
				// Element i is fetched again for each key, so an element that is not an object
				// fails every read and still yields an all-default entry.
				goodsPriceDetail.setDisplayModel(jsonArray.getJSONObject(i).getString("displayModel"));
			} catch (Exception e1) {
			}
			try {
				goodsPriceDetail.setServiceType(jsonArray.getJSONObject(i).getString("serviceType"));
			} catch (Exception e1) {
			}
			try {
				goodsPriceDetail.setServiceContent(jsonArray.getJSONObject(i).getString("serviceContent"));
			} catch (Exception e1) {
			}
			try {
				goodsPriceDetail.setTypeId(jsonArray.getJSONObject(i).getString("typeId"));
			} catch (Exception e1) {
			}
			try {
				goodsPriceDetail.setContent(jsonArray.getJSONObject(i).getString("content"));
			} catch (Exception e1) {
			}
			try {
				goodsPriceDetail.setGoodsId(jsonArray.getJSONObject(i).getString("goodsId"));
			} catch (Exception e1) {
			}
			try {
				goodsPriceDetail.setGoodsPriceId(jsonArray.getJSONObject(i).getString("goodsPriceId"));
			} catch (Exception e1) {
			}
			try {
				goodsPriceDetail.setPhoto(jsonArray.getJSONObject(i).getString("photo"));
			} catch (Exception e1) {
			}
			try {
				// org.json getDouble also accepts a number written as a string, such as "12.5";
				// text that is not numeric leaves price at 0.0.
				goodsPriceDetail.setPrice(jsonArray.getJSONObject(i).getDouble("price"));
			} catch (Exception e1) {
			}
			try {
				goodsPriceDetail.setGuidingPrice(jsonArray.getJSONObject(i).getString("guidingPrice"));
			} catch (Exception e1) {
			}
			try {
				// getInt truncates a fractional number, so 3.9 is stored as 3.
				goodsPriceDetail.setGuidingCount(jsonArray.getJSONObject(i).getInt("guidingCount"));
			} catch (Exception e1) {
			}
			try {
				goodsPriceDetail.setSubTitle(jsonArray.getJSONObject(i).getString("subTitle"));
			} catch (Exception e1) {
			}
			try {
				// A missing store stays 0, which cannot be told apart from a real stock of zero.
				goodsPriceDetail.setStore(jsonArray.getJSONObject(i).getInt("store"));
			}catch(Exception ex) {
				
			}
			
			try {
				goodsPriceDetail.setWeight(jsonArray.getJSONObject(i).getDouble("weight"));
			}catch(Exception ex) {
				
			}
			try {
				goodsPriceDetail.setPackingAmount(jsonArray.getJSONObject(i).getString("packingAmount"));
			}catch(Exception ex) {
				
			}
			try {
				goodsPriceDetail.setPartTypeId(jsonArray.getJSONObject(i).getString("partTypeId"));
			}catch(Exception ex) {
				
			}
			try {
				goodsPriceDetail.setPartTypeName(jsonArray.getJSONObject(i).getString("partTypeName"));
			}catch(Exception ex) {
				
			}
			list.add(goodsPriceDetail);
		}
		return list;
	}

}
