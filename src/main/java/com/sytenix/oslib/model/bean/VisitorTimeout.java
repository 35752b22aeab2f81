/*
 * Holds the visitor-timeout setting as an int enabled flag and a list of content entries. fromJson
 * reads the flag and hands each array element to VisitorTimeoutContent.fromJson.
 */
package com.sytenix.oslib.model.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 访客超时配置
 */
public class VisitorTimeout {

    private int enabled;
    private List<VisitorTimeoutContent> content;
    private static final String ENABLED = "enabled";
    private static final String CONTENT = "content";

    public VisitorTimeout() {
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public List<VisitorTimeoutContent> getContent() {
        return content;
    }

    public void setContent(List<VisitorTimeoutContent> content) {
        this.content = content;
    }

    public static VisitorTimeout fromJson(JSONObject obj) {
        VisitorTimeout visitorTimeout = new VisitorTimeout();
        visitorTimeout.setEnabled(obj.optInt(ENABLED));

        // content is always set to a list, empty when the key is absent or the array is empty, so
        // no null check is needed after fromJson. An element that is not an object is handed over
        // as null by optJSONObject.
        List<VisitorTimeoutContent>  contents = new ArrayList<>();
        JSONArray arr = obj.optJSONArray(CONTENT);
        if (null != arr && arr.length() > 0) {
            for (int i = 0; i < arr.length(); i++) {
                contents.add(VisitorTimeoutContent.fromJson(arr.optJSONObject(i)));
            }
        }

        visitorTimeout.setContent(contents);
        return visitorTimeout;
    }

}
