/*
 * Holds the settings for OnlineServiceClient.init, filled by setters before the call. Strings stay
 * null and flags false until they are set, and enterpriseId starts at 0. setAdvanceParams replaces
 * the map outright, so entries added earlier through the getter are dropped.
 */
package com.sytenix.oslib.config;

import java.util.HashMap;
import java.util.Map;

/**
 * What OnlineServiceClient.init needs: the access values, the IM API url and the online url.
 * advanceParams starts as an empty map (e.g. "ntpServer" -> "host:port").
 */
public class TOSInitOption {
    private String accessId;
    private String accessSecret;
    private long enterpriseId;
    private boolean apiVersion2;
    private String apiUrl;
    private boolean debug;
    /**
     * Each option gets its own map here, and the getter hands back this same instance rather than
     * a copy.
     */
    private Map<String, Object> advanceParams = new HashMap<>();
    private String onlineUrl;

    public String getAccessId() {
        return accessId;
    }

    public void setAccessId(String accessId) {
        this.accessId = accessId;
    }

    public String getAccessSecret() {
        return accessSecret;
    }

    public void setAccessSecret(String accessSecret) {
        this.accessSecret = accessSecret;
    }

    public long getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public boolean isApiVersion2() {
        return apiVersion2;
    }

    public void setApiVersion2(boolean apiVersion2) {
        this.apiVersion2 = apiVersion2;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public Map<String, Object> getAdvanceParams() {
        return advanceParams;
    }

    public void setAdvanceParams(Map<String, Object> advanceParams) {
        this.advanceParams = advanceParams;
    }

    public String getOnlineUrl() {
        return onlineUrl;
    }

    public void setOnlineUrl(String onlineUrl) {
        this.onlineUrl = onlineUrl;
    }
}
