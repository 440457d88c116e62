package com.belleren.baoyanghui.entity;

/**
 * 门店分类 (a place type of get_place_types: typeId, typeName, typeNameShort).
 * The type id is kept as the very String given: FindStoreActivity and SearchStoreActivity test
 * the "全部分类" row by reference ("999999999" == getTypeId()).
 */
public class StoreTypeInfo {
	private String typeId;
	private String typeName;
	private String typeNameShort;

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

	public void setTypeNameShort(String typeNameShort) {
		this.typeNameShort = typeNameShort;
	}
}
