/*
 * Region record with an id, a parent id, a name and a numeric type, plus a parser that turns the
 * items array of a JSON result into a list of them.
 */
package com.belleren.baoyanghui.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegionEntity implements Serializable{
	private String regionId;
	private String parentId;
	private String regionName;
	private int regionType;
	
	public String getRegionId() {
		return regionId;
	}
	public String getParentId() {
		return parentId;
	}
	public String getRegionName() {
		return regionName;
	}
	public int getRegionType() {
		return regionType;
	}
	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}
	public void setRegionType(int regionType) {
		this.regionType = regionType;
	}
	
	public static List<RegionEntity> JsonToRegionEntity(JSONObject resultData) {
		List<RegionEntity> rs = new ArrayList<RegionEntity>();
		try {
			// All four keys are required. The first missing or malformed one prints a stack trace
			// and returns the regions parsed before it, so a bad third item yields two regions.
			JSONArray itemsArr = resultData.getJSONArray("items");
			for (int i = 0; i < itemsArr.length(); i++) {
				JSONObject item = (JSONObject) itemsArr.get(i);
				RegionEntity r = new RegionEntity();
				r.setParentId(item.getString("parentId"));
				r.setRegionId(item.getString("regionId"));
				r.setRegionName(item.getString("regionName"));
				// getInt also accepts a numeric string such as "2", but fails on text that isn't a
				// number.
				r.setRegionType(item.getInt("regionType"));
				rs.add(r);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}
}
