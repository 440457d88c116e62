// Stand-in for the 56.com video SDK's Video (com.wole56.sdk): that video service can't be reached, so a user's video list is always an empty page.
package com.wole56.sdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class Video {

    private Video() {
    }

    /** Answers {"total":0,"list":{}}. */
    public static JSONObject getUserVideo(Context context, String userId, String pageSize, String pageNum) {
        JSONObject result = new JSONObject();
        try {
            result.put("total", 0);
            result.put("list", new JSONObject());
        } catch (JSONException e) {
        }
        return result;
    }
}
