/*
 * Builds and reads plain chat text messages. Both obtain methods run setSystemInfo, fix the event
 * to chatMessage and the type to TEXT, and set the content; one also stores a knowledge string.
 * extra is serialized from the body last.
 */
package com.sytenix.oslib.model.message.content;

import com.sytenix.oslib.common.OnlineMessageType;

import org.json.JSONObject;

public class TextMessage extends OnlineServiceMessage {

    public TextMessage(String str) {
        super(str);
    }

    public TextMessage(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public String getContent() {
        return getString(CONTENT);
    }

    @Override
    public Integer getMessageType() {
        return getInteger(MESSAGE_TYPE);
    }

    /**
     * Always writes TEXT, whatever messageType held before.
     */
    public void setMessageType() {
        put(MESSAGE_TYPE, OnlineMessageType.TEXT);
    }

    @Override
    public String getEvent() {
        return "chatMessage";
    }

    @Override
    public void setContent(String content) {
        put(CONTENT, content);
    }

    public static TextMessage obtain(String content) {
        TextMessage textMessage = new TextMessage("");
        textMessage.setSystemInfo();
        // setSystemInfo has already written this event through the override, so this call writes
        // the same value again.
        textMessage.setEvent(textMessage.getEvent());
        textMessage.setMessageType();
        // putOpt skips a null content, so the body then has no content key.
        textMessage.setContent(content);
        textMessage.setExtra(textMessage.getBody().toString());
        return textMessage;
    }

    public static TextMessage obtain(String content, String knowledge) {
        TextMessage textMessage = new TextMessage("");
        textMessage.setSystemInfo();
        textMessage.setEvent(textMessage.getEvent());
        textMessage.setMessageType();
        textMessage.setContent(content);
        // A null knowledge is skipped the same way and leaves no knowledge key.
        textMessage.setKnowledgeStr(knowledge);
        textMessage.setExtra(textMessage.getBody().toString());
        return textMessage;
    }
}
