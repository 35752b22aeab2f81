/*
 * Holds one scheme's id, title and URI and builds instances from JSON whose keys all carry a
 * "scheme_" prefix. The string overload parses a JSON array and maps each element through the
 * object overload, so both use the same keys and defaults.
 */
package com.sytenix.oslib.model.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 方案信息
 */
public class SchemeInfo {

    private long schemeId;
    private String schemeTitle, schemeUri;
    private static final String SCHEME_ID = "scheme_schemeId";
    private static final String SCHEME_TITLE = "scheme_schemeTitle";
    private static final String SCHEME_URI = "scheme_schemeUri";

    public SchemeInfo() {
    }

    public long getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(long schemeId) {
        this.schemeId = schemeId;
    }

    public String getSchemeTitle() {
        return schemeTitle;
    }

    public void setSchemeTitle(String schemeTitle) {
        this.schemeTitle = schemeTitle;
    }

    public String getSchemeUri() {
        return schemeUri;
    }

    public void setSchemeUri(String schemeUri) {
        this.schemeUri = schemeUri;
    }

    /**
     * Absent keys fall back to the opt defaults: 0 for the id and an empty string for the title
     * and URI.
     */
    public static SchemeInfo fromJson(JSONObject obj) {
        SchemeInfo info = new SchemeInfo();
        info.setSchemeId(obj.optLong(SCHEME_ID));
        info.setSchemeTitle(obj.optString(SCHEME_TITLE));
        info.setSchemeUri(obj.optString(SCHEME_URI));
        return info;
    }

    public static ArrayList<SchemeInfo> fromJson(String json) {
        ArrayList<SchemeInfo> schemes = new ArrayList<>();
        // A JSONException, from malformed text or from an element that is not an object, ends the
        // loop. The schemes collected before it are still returned, so bad input yields an empty
        // or partial list instead of an exception.
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                schemes.add(fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
        }
        return schemes;
    }

}
