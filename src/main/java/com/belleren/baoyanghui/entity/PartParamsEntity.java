/*
 * Holds one attribute (an id, a name and its list of values) and builds lists of them from JSON in
 * two layouts. getPartParamsList reads a flat array of attribute objects. getPartParamsList2 reads
 * the parItems array nested in the first element. Both put the fixed string "全部" ahead of the
 * values taken from attrValueList.
 */
package com.belleren.baoyanghui.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartParamsEntity implements Serializable {
    int id;
    String attrName ;
    /**
     * Holds the raw JSON values from get(j), not converted to strings, after the leading entry. It
     * is null when attrValueList was missing.
     */
    ArrayList<Object> attrValueList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public ArrayList<Object> getAttrValueList() {
        return attrValueList;
    }

    public void setAttrValueList(ArrayList<Object> attrValueList) {
        this.attrValueList = attrValueList;
    }

    /**
     * attrName and id are required: if either is missing, the JSONException drops that element. A
     * missing attrValueList only leaves that field null. A non-object element raises
     * ClassCastException, which this catch does not handle, so it reaches the caller.
     */
    public static ArrayList<PartParamsEntity> getPartParamsList(JSONArray jsonArray){
        ArrayList<PartParamsEntity> arrayList = new ArrayList<>();
        for (int i = 0; i<jsonArray.length(); i++){
            PartParamsEntity paramsEntity = new PartParamsEntity();
            try {
                JSONObject object = (JSONObject) jsonArray.get(i);
                paramsEntity.setAttrName(object.getString("attrName"));
                paramsEntity.setId(object.getInt("id"));
                try {
                    JSONArray jsonArray1 = object.getJSONArray("attrValueList");
                    ArrayList<Object> strings = new ArrayList<>();
                    // Inserted first, so index 0 holds "全部" and the JSON values start at index 1;
                    // ["red","blue"] becomes ["全部","red","blue"].
                    strings.add("全部");
                    for (int j = 0; j < jsonArray1.length(); j ++){
                        strings.add(jsonArray1.get(j));
                    }
                    paramsEntity.setAttrValueList(strings);

                }catch (Exception e){

                }
                arrayList.add(paramsEntity);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    /**
     * One JSONException ends the whole parse, but entities already added are kept. If the second
     * of three parItems lacks id, the result holds only the first. An empty input array throws at
     * get(0) and yields an empty list.
     */
    public static ArrayList<PartParamsEntity> getPartParamsList2(JSONArray jsonArray){
        ArrayList<PartParamsEntity> arrayList = new ArrayList<>();
        try {
            JSONObject object1 = (JSONObject) jsonArray.get(0);
            JSONArray jsonArray2 = object1.getJSONArray("parItems");
            for (int i = 0; i<jsonArray2.length(); i++){
                PartParamsEntity paramsEntity = new PartParamsEntity();
                JSONObject object = jsonArray2.getJSONObject(i);
                paramsEntity.setAttrName(object.getString("attrName"));
                paramsEntity.setId(object.getInt("id"));
                try {
                    JSONArray jsonArray1 = object.getJSONArray("attrValueList");
                    ArrayList<Object> strings = new ArrayList<>();
                    strings.add("全部");
                    for (int j = 0; j < jsonArray1.length(); j ++){
                        strings.add(jsonArray1.get(j));
                    }
                    paramsEntity.setAttrValueList(strings);

                }catch (Exception e){

                }
                arrayList.add(paramsEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

}
