/*
 * Pairs each region or test environment with an API base URL and a chat service URL, both set by
 * the constant's constructor. Beijing and Shanghai share one API URL and differ only in chat URL.
 */
package com.sytenix.oslib.common;

/**
 * 平台信息
 */
public enum PlatformDefine {
    /**
     * 北京
     */
    Beijing("https://sdk-api.example/api/sdk/v1", "https://chat-bj.example"),
    /**
     * 上海
     */
    Shanghai("https://sdk-api.example/api/sdk/v1", "https://chat-sh.example"),
    /**
     * 测试
     */
    Test3("https://sdk-api-dev.example/api/sdk/v1", "https://chat-test3.example"),
    /**
     * 测试Kt
     */
    Kt("https://sdk-api-dev.example/api/sdk/v1", "https://chat-dev.example");

    private String apiUrl;
    private String onlineUrl;

    PlatformDefine(String apiUrl, String onlineUrl) {
        this.apiUrl = apiUrl;
        this.onlineUrl = onlineUrl;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    /**
     * Enum constants are single shared instances, so this setter changes the URL for every caller
     * in the process.
     */
    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public String getOnlineUrl() {
        return onlineUrl;
    }

    public void setOnlineUrl(String onlineUrl) {
        this.onlineUrl = onlineUrl;
    }
}
