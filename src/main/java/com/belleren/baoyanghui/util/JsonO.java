/*
 * Wraps JSON text and parses it into a JSONObject on the first accessor call, then reuses that
 * object. Accessors return "", 0 or null instead of throwing when the text is invalid or a key is
 * missing or of the wrong type. getJSONObject returns a child wrapper with its object already set,
 * so nested lookups chain without reparsing.
 */
package com.belleren.baoyanghui.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonO {


    String json;
    JSONObject object;


    public JsonO(String object) {
        this.json = object;
    }

    public String getString(String name) {
        String s = "";
        try {
            if (object==null){
                this.object =new JSONObject(json);
            }
            // Invalid JSON, a missing key or a null value all fall through to the "" default.
            s = object.getString(name);
        } catch (Exception e) {

        }
        return s;
    }

    public JSONArray getJSONArray(String string){
        JSONArray jsonArray;
        try {
            if (object==null){
                this.object =new JSONObject(json);
            }
             jsonArray = object.getJSONArray(string);

        }catch (Exception e){
            e.printStackTrace();
            jsonArray =null;
        }
        return jsonArray;
    }

    public JsonO getJSONObject(String string){
        JsonO o;
        try {
            if (object==null){
                this.object =new JSONObject(json);
            }
            JSONObject jsonObject = object.getJSONObject(string);
            // The child keeps the root text, but its object is preset, so its lazy parse never
            // runs.
            o=new JsonO(json);
            o.object =jsonObject;
        }catch (Exception e){
            e.printStackTrace();
            o=null;
        }
        return o;
    }

    public int getInt(String string){
        int i = 0;
        try {
            if (object==null){
                this.object =new JSONObject(json);
            }
            // Returns 0 both for a real zero and for any failure, so callers cannot tell them
            // apart.
            i = object.getInt(string);
        } catch (Exception e) {

        }
        return i;
    }
}
