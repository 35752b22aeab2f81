package com.sytenix.timclientlib.model.options;

import java.util.HashMap;
import java.util.Map;

/**
 * Who connects: app id, access token and user id, which are also the login form fields, plus
 * tags (see TTagKey) that callers stamp onto the option.
 */
public class TIMConnectOption {
    private String appId;
    private String accessToken;
    private String userId;
    private Map<String, Object> tags = new HashMap<>();

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTag(String key, Object value) {
        tags.put(key, value);
    }

    /**
     * Null when the tag was never set.
     */
    public Object getTag(String key) {
        return tags.get(key);
    }
}
