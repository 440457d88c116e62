package com.belleren.baoyanghui.entity;

/**
 * Leaf of the parts category tree (missing from the first commit; written from its callers in
 * PartsCategoryInfo, PartsCategoryActivity and HotPartsItemView): a part type with its icon and
 * whether the merchant carries it.
 */
public class PartsTypes2 {

	private String typeId;
	private String typeName;
	private String typeIcon;
	private boolean hasPart;

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeIcon() {
		return typeIcon;
	}

	public void setTypeIcon(String typeIcon) {
		this.typeIcon = typeIcon;
	}

	public boolean getHasPart() {
		return hasPart;
	}

	public void setHasPart(boolean hasPart) {
		this.hasPart = hasPart;
	}
}
