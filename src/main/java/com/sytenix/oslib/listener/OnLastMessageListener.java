package com.sytenix.oslib.listener;

public interface OnLastMessageListener {
    /**
     * unreadCount is the session's unread count; content is the last message's preview text.
     */
    void onLastMessage(int unreadCount, String content);
}
