/*
 * Reads the text of one quick reply from JSON.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

/**
 * 快捷回复: one quick reply tag.
 */
public class QuickReplyTagInfo {
    private static final String TEXT = "text";
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * A missing "text" gives an empty string; a null object throws.
     */
    public static QuickReplyTagInfo fromJson(JSONObject obj) {
        QuickReplyTagInfo quickReplyTagInfo = new QuickReplyTagInfo();
        quickReplyTagInfo.setText(obj.optString(TEXT));
        return quickReplyTagInfo;
    }
}
