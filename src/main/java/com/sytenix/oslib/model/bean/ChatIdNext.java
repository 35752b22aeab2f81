/*
 * Plain holder filled by fromJson from one JSON object.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

/**
 * One transfer choice of a chatSwitch: the endpoint and its label.
 */
public class ChatIdNext {
    private static final String ENDPOINT = "endpoint";
    private static final String CONTENT = "content";
    private String endpoint;
    private String content;

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * A missing key gives an empty string, not null; a null object throws NullPointerException.
     */
    public static ChatIdNext fromJson(JSONObject obj) {
        ChatIdNext chatIdNext = new ChatIdNext();
        chatIdNext.setEndpoint(obj.optString(ENDPOINT));
        chatIdNext.setContent(obj.optString(CONTENT));
        return chatIdNext;
    }
}
