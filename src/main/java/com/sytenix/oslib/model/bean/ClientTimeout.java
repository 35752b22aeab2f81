/*
 * Holds a timeout setting read from JSON: an enabled flag kept as an int, a time value and a
 * message.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

public class ClientTimeout {
    private static final String ENABLED = "enabled";
    private static final String TIME = "time";
    private static final String MSG = "msg";
    private int enabled;
    private int time;
    private String msg;

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * A missing enabled or time key gives 0 and a missing msg gives "", so the message is never
     * null after parsing.
     */
    public static ClientTimeout fromJson(JSONObject obj) {
        ClientTimeout clientTimeout = new ClientTimeout();
        clientTimeout.setEnabled(obj.optInt(ENABLED));
        clientTimeout.setTime(obj.optInt(TIME));
        clientTimeout.setMsg(obj.optString(MSG));
        return clientTimeout;
    }
}
