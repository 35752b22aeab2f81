package com.sytenix.oslib.common;

/**
 * 在线状态
 */
public class OnlineStatus {
    /**
     * 在线
     */
    public final static int ONLINE = 1;
    /**
     * 离线
     */
    public final static int OFFLINE = 0;
}
