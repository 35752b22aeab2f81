package com.sytenix.oslib.listener;

public interface OnLastMessageListener {
    /**
     * messageType takes OnlineMessageType codes. The content is passed as a plain string.
     */
    void onLastMessage(int messageType, String content);
}
