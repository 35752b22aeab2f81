/*
 * Reads one timeout step, a number of seconds and a message, from JSON.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

/**
 * One visitor timeout step: after time seconds the msg is shown.
 */
public class VisitorTimeoutContent {
    private static final String TIME = "time";
    private static final String MSG = "msg";
    private int time;
    private String msg;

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
     * A null object gives null.
     */
    public static VisitorTimeoutContent fromJson(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        VisitorTimeoutContent visitorTimeoutContent = new VisitorTimeoutContent();
        // A missing "time" gives 0 and a missing "msg" an empty string.
        visitorTimeoutContent.setTime(obj.optInt(TIME));
        visitorTimeoutContent.setMsg(obj.optString(MSG));
        return visitorTimeoutContent;
    }
}
