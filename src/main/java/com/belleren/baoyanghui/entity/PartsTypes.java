package com.belleren.baoyanghui.entity;

import java.util.List;

/**
 * Second level of the parts category tree (missing from the first commit; written from its
 * callers in PartsCategoryInfo and PartsCategoryActivity): a type with its leaf types.
 */
public class PartsTypes {

	private String typeId;
	private String typeName;
	private List<PartsTypes2> subTypes;

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public List<PartsTypes2> getSubTypes() {
		return subTypes;
	}

	public void setSubTypes(List<PartsTypes2> subTypes) {
		this.subTypes = subTypes;
	}
}
