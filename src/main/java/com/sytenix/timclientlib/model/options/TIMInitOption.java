/*
 * Holds the settings read when the SDK starts: a debug flag, the API base URL, an API-version
 * switch, two video service URLs and a free-form map of extra parameters. Only the API URL getter
 * adds logic; the other members store and return their values as given.
 */
package com.sytenix.timclientlib.model.options;

import com.sytenix.timclientlib.utils.TStringUtils;

import java.util.HashMap;
import java.util.Map;

public class TIMInitOption {
    private boolean debug;
    private String apiUrl;
    private boolean isApiVersion2 = false;
    private String octopusVideoUrl;
    private String octopusVideoWssUrl;
    private Map<String, Object> advanceParams = new HashMap<>();

    public TIMInitOption() {
    }

    public TIMInitOption(boolean debug, String apiUrl) {
        this.debug = debug;
        this.apiUrl = apiUrl;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * When TStringUtils.isEmpty reports the stored URL empty, a fixed default endpoint is returned
     * instead, so callers such as TOperatorLog, which appends the log-report path, still get a
     * base URL.
     */
    public String getApiUrl() {
        return TStringUtils.isEmpty(apiUrl) ? "http://203.0.113.10:8081/api/sdk/v1" : apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public boolean isApiVersion2() {
        return isApiVersion2;
    }

    public void setApiVersion2(boolean apiVersion2) {
        isApiVersion2 = apiVersion2;
    }

    public String getOctopusVideoUrl() {
        return octopusVideoUrl;
    }

    public void setOctopusVideoUrl(String octopusVideoUrl) {
        this.octopusVideoUrl = octopusVideoUrl;
    }

    public String getOctopusVideoWssUrl() {
        return octopusVideoWssUrl;
    }

    public void setOctopusVideoWssUrl(String octopusVideoWssUrl) {
        this.octopusVideoWssUrl = octopusVideoWssUrl;
    }

    /**
     * Returns the live map, so a caller's changes alter this option; it starts empty, but the
     * setter may swap in any map, null included.
     */
    public Map<String, Object> getAdvanceParams() {
        return advanceParams;
    }

    public void setAdvanceParams(Map<String, Object> advanceParams) {
        this.advanceParams = advanceParams;
    }
}
