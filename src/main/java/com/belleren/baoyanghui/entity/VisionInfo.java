package com.belleren.baoyanghui.entity;

import org.json.JSONObject;

/**
 * The answer of check_app_version: whether a newer version exists (isNew 1), its name, where to
 * download it and whether the update is forced (forceFlg 1).
 */
public class VisionInfo {
	private int isNew;
	private String versionName;
	private String downUrl;
	private int forceFlg;

	public int getIsNew() {
		return isNew;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public int getForceFlg() {
		return forceFlg;
	}

	public void setForceFlg(int forceFlg) {
		this.forceFlg = forceFlg;
	}

	public static VisionInfo getVsionInfo(JSONObject resultData) {
		VisionInfo info = new VisionInfo();
		info.setIsNew(resultData.optInt("isNew"));
		info.setVersionName(resultData.optString("versionName"));
		info.setDownUrl(resultData.optString("downUrl"));
		info.setForceFlg(resultData.optInt("forceFlg"));
		return info;
	}
}
