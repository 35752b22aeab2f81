/*
 * Reads three strings describing a sender from one JSON object: cno, clientName and clientAvatar.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

/**
 * 客户信息: the agent or robot behind a sender.
 */
public class OnlineClientInfo {
    private static final String CNO = "cno";
    private static final String CLIENT_NAME = "clientName";
    private static final String CLIENT_AVATAR = "clientAvatar";
    private String cno;
    private String clientName;
    private String clientAvatar;

    public String getCno() {
        return cno;
    }

    public void setCno(String cno) {
        this.cno = cno;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientAvatar() {
        return clientAvatar;
    }

    public void setClientAvatar(String clientAvatar) {
        this.clientAvatar = clientAvatar;
    }

    /**
     * Each missing key gives an empty string, so no field is null afterwards; a null object throws
     * NullPointerException instead of returning null.
     */
    public static OnlineClientInfo fromJson(JSONObject obj) {
        OnlineClientInfo onlineClientInfo = new OnlineClientInfo();
        onlineClientInfo.setCno(obj.optString(CNO));
        onlineClientInfo.setClientName(obj.optString(CLIENT_NAME));
        onlineClientInfo.setClientAvatar(obj.optString(CLIENT_AVATAR));
        return onlineClientInfo;
    }
}
