/*
 * Holds one session's main unique id, start time, status, enterprise id and visitor id. fromJson
 * fills them field by field from a JSON object whose keys match the field names.
 */
package com.sytenix.oslib.model.bean;

import com.sytenix.timclientlib.utils.TLogUtils;

import org.json.JSONObject;

/**
 * 会话信息
 */
public class SessionInfo {

    private String mainUniqueId;
    private long startTime;
    /**
     * Stays 0 when the key is absent, so a status of 0 cannot be told apart from a missing one.
     */
    private int status;
    private String enterpriseId;
    private String visitorId;
    private static final String MAIN_UNIQUE_ID = "mainUniqueId";
    private static final String START_TIME = "startTime";
    private static final String STATUS = "status";
    private static final String ENTERPRISE_ID = "enterpriseId";
    private static final String VISITOR_ID = "visitorId";

    public SessionInfo() {
    }

    public String getMainUniqueId() {
        return mainUniqueId;
    }

    public void setMainUniqueId(String mainUniqueId) {
        this.mainUniqueId = mainUniqueId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getVisitorId() {
        return visitorId;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }

    /**
     * Logs the raw object first, then reads each key with an opt getter so an absent key never
     * throws. Strings become empty and startTime and status become 0. For example, {"status":2}
     * gives status 2, startTime 0 and three empty ids.
     */
    public static SessionInfo fromJson(JSONObject obj) {
        TLogUtils.i("SessionInfo:" + obj.toString());
        SessionInfo info = new SessionInfo();
        info.setMainUniqueId(obj.optString(MAIN_UNIQUE_ID));
        info.setStartTime(obj.optLong(START_TIME));
        info.setStatus(obj.optInt(STATUS));
        info.setEnterpriseId(obj.optString(ENTERPRISE_ID));
        info.setVisitorId(obj.optString(VISITOR_ID));
        return info;
    }

}
