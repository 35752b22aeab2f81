/*
 * Reads the quoted message's integer type, its content and its sender name from JSON.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

/**
 * 引用消息: the message that another one quotes.
 */
public class RepliedMessage {
    private static final String MESSAGE_TYPE = "messageType";
    private static final String CONTENT = "content";
    private static final String SEND_NAME = "sendName";
    private int messageType;
    private String content;
    private String sendName;

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    /**
     * A missing type gives 0 and missing strings give empty strings; unlike the null-checking
     * readers, a null object throws NullPointerException here.
     */
    public static RepliedMessage fromJson(JSONObject obj) {
        RepliedMessage repliedMessage = new RepliedMessage();
        repliedMessage.setMessageType(obj.optInt(MESSAGE_TYPE));
        repliedMessage.setContent(obj.optString(CONTENT));
        repliedMessage.setSendName(obj.optString(SEND_NAME));
        return repliedMessage;
    }
}
