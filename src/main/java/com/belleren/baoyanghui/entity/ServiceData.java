package com.belleren.baoyanghui.entity;

import java.util.Map;

/**
 * One row of the service picker's right list (missing from the first commit; written from
 * ServiceCategoryRightAdapter): the caller's item map itself and the count it had before the last
 * click.
 */
public class ServiceData {
	public Map<String, String> dataList;
	public int number;

	public Map<String, String> getDataList() {
		return dataList;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}
}
