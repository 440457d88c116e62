package com.belleren.baoyanghui.entity;

import java.io.Serializable;

/**
 * One city of an area in the city chooser (MainRegionEntity.citys): its region id and name.
 */
public class MainCityEntity implements Serializable {
	private String regionId;
	private String regionName;

	public String getRegionId() {
		return regionId;
	}

	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}
}
