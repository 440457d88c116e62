/*
 * Turns a JSON response into a list of part categories, each holding nested part types.
 * jsonToPartsCategoryInfos builds three levels: category, then PartsTypes, then PartsTypes2 leaves
 * that are all marked as available. jsonToHotPartsInfos builds two levels, with PartsTypes2 leaves
 * directly under the category, each flagged by whether its id is in the response's
 * merchantHasPartList. Every parser catches any exception and returns what it built before the
 * failing entry, so a malformed element cuts the result short instead of throwing.
 */
package com.belleren.baoyanghui.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartsCategoryInfo {

	private String typeId;
	private String typeName;
	/**
	 * Only jsonToPartsCategoryInfos fills this list, while the hot-parts parser fills subTypes2
	 * instead, so a caller reads whichever list matches the parser it used.
	 */
	private List<PartsTypes> subTypes;
	private List<PartsTypes2> subTypes2;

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

	public List<PartsTypes> getSubTypes() {
		return subTypes;
	}

	public void setSubTypes(List<PartsTypes> subTypes) {
		this.subTypes = subTypes;
	}

	public List<PartsTypes2> getSubTypes2() {
		return subTypes2;
	}

	public void setSubTypes2(List<PartsTypes2> subTypes2) {
		this.subTypes2 = subTypes2;
	}

	public static List<PartsCategoryInfo> jsonToPartsCategoryInfos(JSONObject resultData) {
		List<PartsCategoryInfo> parts = new ArrayList<PartsCategoryInfo>();
		try {
			// A missing items key or any bad element falls into the empty catch, which returns the
			// categories already added.
			JSONArray itemsArr = resultData.getJSONArray("items");
			for (int i = 0; i < itemsArr.length(); i++) {
				PartsCategoryInfo part = new PartsCategoryInfo();
				JSONObject item = (JSONObject) itemsArr.get(i);
				part.setTypeName(item.getString("typeName"));
				part.setSubTypes(toPartsTypes(item.getJSONArray("subTypes")));
				parts.add(part);
			}
		} catch (Exception e) {

		}
		return parts;
	}

	public static List<PartsCategoryInfo> jsonToHotPartsInfos(JSONObject resultData) {
		List<PartsCategoryInfo> parts = new ArrayList<PartsCategoryInfo>();
		HashSet<Integer> includedParts = new HashSet<Integer>();
		try {
			// Collects the ids the merchant has. If the key is absent or an entry isn't an
			// integer, the set stays empty or partial, and the affected leaves below get hasPart
			// false.
			JSONArray included = resultData.getJSONArray("merchantHasPartList");
			if (included != null && included.length() > 0) {
				for (int i = 0; i < included.length(); i++) {
					includedParts.add(included.getInt(i));
				}
			}
		} catch (Exception e) {

		}

		try {
			JSONArray itemsArr = resultData.getJSONArray("items");
			for (int i = 0; i < itemsArr.length(); i++) {
				PartsCategoryInfo part = new PartsCategoryInfo();
				JSONObject item = (JSONObject) itemsArr.get(i);
				part.setTypeName(item.getString("typeName"));
				part.setTypeId(item.getString("typeId"));
				// Here the leaves go straight under the category, with no PartsTypes level in
				// between.
				part.setSubTypes2(toPartsTypes2(item.getJSONArray("subTypes"), includedParts));
				parts.add(part);
			}
		} catch (Exception e) {

		}
		return parts;
	}

	public static ArrayList<PartsTypes> toPartsTypes(JSONArray jsonArray) {
		ArrayList<PartsTypes> parts = new ArrayList<PartsTypes>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject items = (JSONObject) jsonArray.get(i);
				PartsTypes part = new PartsTypes();
				part.setTypeName(items.getString("typeName"));
				part.setTypeId(items.getString("typeId"));
				part.setSubTypes(toPartsTypes2(items.getJSONArray("subTypes")));
				parts.add(part);
			}
		} catch (Exception e) {

		}
		return parts;
	}

	public static ArrayList<PartsTypes2> toPartsTypes2(JSONArray jsonArray) {
		ArrayList<PartsTypes2> parts = new ArrayList<PartsTypes2>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject items = (JSONObject) jsonArray.get(i);
				PartsTypes2 part = new PartsTypes2();
				part.setTypeName(items.getString("typeName"));
				part.setTypeId(items.getString("typeId"));
				part.setTypeIcon(items.getString("typeIcon"));
				// This overload looks up no id set, so every leaf is marked as available.
				part.setHasPart(true);
				parts.add(part);
			}
		} catch (Exception e) {

		}
		return parts;
	}

	public static ArrayList<PartsTypes> toPartsTypes(JSONArray jsonArray, HashSet<Integer> includedParts) {
		ArrayList<PartsTypes> parts = new ArrayList<PartsTypes>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject items = (JSONObject) jsonArray.get(i);
				PartsTypes part = new PartsTypes();
				part.setTypeName(items.getString("typeName"));
				part.setTypeId(items.getString("typeId"));
				part.setSubTypes(toPartsTypes2(items.getJSONArray("subTypes"), includedParts));
				parts.add(part);
			}
		} catch (Exception e) {

		}
		return parts;
	}

	public static ArrayList<PartsTypes2> toPartsTypes2(JSONArray jsonArray, HashSet<Integer> includedParts) {
		ArrayList<PartsTypes2> parts = new ArrayList<PartsTypes2>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject items = (JSONObject) jsonArray.get(i);
				PartsTypes2 part = new PartsTypes2();
				part.setTypeName(items.getString("typeName"));
				part.setTypeId(items.getString("typeId"));
				part.setTypeIcon(items.getString("typeIcon"));
				// typeId is read a second time, as an int, for the lookup, and org.json converts a
				// numeric string. With merchantHasPartList [3, 7], a leaf with typeId "7" gets
				// true and one with "5" gets false, while a non-numeric id throws and ends the
				// loop.
				if (includedParts.contains(items.getInt("typeId"))) {
					part.setHasPart(true);
				} else {
					part.setHasPart(false);
				}
				parts.add(part);
			}
		} catch (Exception e) {

		}
		return parts;
	}

}
