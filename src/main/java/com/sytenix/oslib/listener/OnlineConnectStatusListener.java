package com.sytenix.oslib.listener;

/**
 * IM连接状态监听
 */

public interface OnlineConnectStatusListener {
    /**
     * 连接中
     */
    void onConnecting();

    /**
     * 已连接
     */
    void onConnected();

    /**
     * 断开连接
     */
    void onDisconnected();

    /**
     * 重新连接中
     */
    void onReConnecting();

    /**
     * 重新连接成功
     */
    void onReconnected();

    /**
     * 手机被踢下线回调
     */
    void onKickOut();
}
