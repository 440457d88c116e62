/*
 * Describes one part category: its type id, name, goods count and the parameter entries nested
 * under it. getPartClassList converts a JSON array into these entities. It passes each element's
 * "parItems" array to PartParamsEntity.getPartParamsList. getBrandMapList converts a brand array
 * into string maps, headed by a fixed catch-all entry. Both return ArrayList<Object>, so callers
 * cast the elements back.
 */
package com.belleren.baoyanghui.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartClassEntity implements Serializable{
	int partTypeId;
	String typeName;
	ArrayList<PartParamsEntity> paramsEntities;
    int goodsNum;
	public int getPartTypeId() {
		return partTypeId;
	}
	public void setPartTypeId(int partTypeId) {
		this.partTypeId = partTypeId;
	}
	public String getTypeName() {
		return typeName;
	}
	
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public ArrayList<PartParamsEntity> getParamsEntities() {
		return paramsEntities;
	}
	public void setParamsEntities(ArrayList<PartParamsEntity> paramsEntities) {
		this.paramsEntities = paramsEntities;
	}
	public void setGoodsNum(int goodsNum) {
		this.goodsNum = goodsNum;
	}
	public int getGoodsNum() {
		return goodsNum;
	}
	/**
	 * Each element is handled in its own try. A JSONException from partTypeId, typeName or
	 * goodsNum skips only that element, and the loop moves to the next. Only JSONException is
	 * caught at this level.
	 */
	public static ArrayList<Object> getPartClassList(JSONArray jsonArray){
		 ArrayList<Object> arrayList = new ArrayList<>();
		 PartClassEntity entity = null;
		 for (int i = 0; i < jsonArray.length(); i++) {
			 entity = new PartClassEntity();
			 try {
				JSONObject object = (JSONObject) jsonArray.get(i);
				entity.setPartTypeId(object.getInt("partTypeId"));
				entity.setTypeName(object.getString("typeName"));
				entity.setGoodsNum(object.getInt("goodsNum"));
				// "parItems" is optional. If it is missing or its conversion throws,
				// paramsEntities stays null and the entity is still added.
				try{
					JSONArray jsonArray2 = object.getJSONArray("parItems");
					ArrayList<PartParamsEntity>  pEntities =PartParamsEntity.getPartParamsList(jsonArray2);
					entity.setParamsEntities(pEntities);
				}catch(Exception e){
					
				}
				arrayList.add(entity);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		 return arrayList;
	}
	/**
	 * Index 0 is a fixed entry with empty id and goodsNum, not taken from the JSON. Brand i of the
	 * array lands at index i+1, so a three-brand array gives a list of four maps.
	 */
	public static ArrayList<Object> getBrandMapList(JSONArray jsonArray) {
		ArrayList<Object> arrayList = new ArrayList<Object>();
		Map<String, String> map = null;
		{
			map = new HashMap<>();
			map.put("id", "");
			map.put("goodsNum", "");
			map.put("brandName", "全部");
			arrayList.add(map);
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			 map = new HashMap<>();
			try{
				// Numbers are stored as strings, so a brandId of 7 becomes "7". When a key is
				// missing, the map has no "id" or "goodsNum" entry at all, unlike the "" values in
				// the first map.
				map.put("id", ((JSONObject)jsonArray.get(i)).getInt("brandId")+"");
			}catch(Exception e){
			}
			try {
				map.put("goodsNum",((JSONObject)jsonArray.get(i)).getInt("goodsNum")+"");
			} catch (Exception e) { 
			}
			try{
				// A missing brandName is printed and the map is still added without a "brandName"
				// key.
				map.put("brandName", ((JSONObject)jsonArray.get(i)).getString("brandName"));
				 
			}catch(JSONException e){
				e.printStackTrace();
			}
			arrayList.add(map);
		}
		return arrayList;
	}   
	
	
}
