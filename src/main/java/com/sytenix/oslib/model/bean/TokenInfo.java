/*
 * Holds four strings read from JSON: access token, app id, user id and endpoint id. Example prints
 * the user id through the current user's token after authentication.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

/**
 * Token of a visitor: the IM login values and the endpoint that messages are sent to.
 */
public class TokenInfo {
    private static final String ACCESS_TOKEN = "accessToken";
    private static final String APP_ID = "appId";
    private static final String USER_ID = "userId";
    private static final String ENDPOINT_ID = "endpointId";
    private String accessToken;
    private String appId;
    private String userId;
    private String endpointId;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEndpointId() {
        return endpointId;
    }

    public void setEndpointId(String endpointId) {
        this.endpointId = endpointId;
    }

    /**
     * Each missing key gives an empty string, so a caller cannot tell an absent value from an
     * empty one; a null object throws NullPointerException.
     */
    public static TokenInfo fromJson(JSONObject obj) {
        TokenInfo tokenInfo = new TokenInfo();
        tokenInfo.setAccessToken(obj.optString(ACCESS_TOKEN));
        tokenInfo.setAppId(obj.optString(APP_ID));
        tokenInfo.setUserId(obj.optString(USER_ID));
        tokenInfo.setEndpointId(obj.optString(ENDPOINT_ID));
        return tokenInfo;
    }
}
