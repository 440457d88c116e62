/*
 * Model for one technician level, with two static parsers: the list parser walks the "items" array
 * and hands each element to the single-object parser, which fills the fields through their
 * setters. All six fields are Strings and none is required. The single-object parser catches every
 * lookup failure itself.
 */
package com.belleren.baoyanghui.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TecLevelInfo {
    private String techLevelId;
    private String levelName;
    private String sortNo;
    private String note;
    private String createdAt;
    private String updatedAt;


    public String getTechLevelId() {
        return techLevelId;
    }

    public void setTechLevelId(String techLevelId) {
        this.techLevelId = techLevelId;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getSortNo() {
        return sortNo;
    }

    public void setSortNo(String sortNo) {
        this.sortNo = sortNo;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public static List<TecLevelInfo> jsonToTecLevelInfos(JSONObject item) {
        List<TecLevelInfo> gs = new ArrayList<TecLevelInfo>();
        try {
            // A missing or non-array "items" key, or a non-object element at the cast below, lands
            // in the catch. Entries already added stay in the returned list, so a failure at index
            // 2 yields the first two levels.
            JSONArray itemsArr = item.getJSONArray("items");
            for (int i = 0; i < itemsArr.length(); i++) {
                JSONObject o = (JSONObject) itemsArr.get(i);
                gs.add(jsonToTecLevelInfo(o));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gs;
    }

    /**
     * Never throws, even for a null item, because every lookup catches Exception; it always
     * returns a new object, and each field that cannot be read keeps its null default.
     */
    public static TecLevelInfo jsonToTecLevelInfo(JSONObject item){
        TecLevelInfo m = new TecLevelInfo();
        try {
            m.setCreatedAt(item.getString("createdAt"));
        } catch (Exception e) {

        }
        try {
            m.setLevelName(item.getString("levelName"));
        } catch (Exception e) {

        }
        try {
            m.setNote(item.getString("note"));
        } catch (Exception e) {

        }
        try {
            m.setSortNo(item.getString("sortNo"));
        } catch (Exception e) {

        }
        try {
            m.setTechLevelId(item.getString("techLevelId"));
        } catch (Exception e) {

        }
        try {
            m.setUpdatedAt(item.getString("updatedAt"));
        } catch (Exception e) {

        }
        return m;
    }
}
