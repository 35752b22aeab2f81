/*
 * Wraps a chat message whose body holds a content object and a message type. obtain fills a fresh
 * body with system info, event, type and content, then stores the body's JSON text as extra.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

/**
 * 显示卡片
 */
public class CardMessage extends OnlineServiceMessage {

  public CardMessage(String extra) {
    super(extra);
  }
  public CardMessage(JSONObject messageBody) {
    super(messageBody);
  }

  @Override
  public String getContent() {
    return getString("content");
  }

  @Override
  public Integer getMessageType() {
    return getInteger("messageType");
  }
  public void setMessageType(int type) {
    put("messageType", type);
  }
  @Override
  public String getEvent() {
    return "chatMessage";
  }
  public void setContent(JSONObject content) {
    put("content", content);
  }

  public static CardMessage obtain(JSONObject text, int type) {
    CardMessage message = new CardMessage("");

    // 设置 sysInfo
    message.setSystemInfo();
    // The event comes from the overridden getEvent, so built cards always carry chatMessage.
    message.setEvent(message.getEvent());
    message.setMessageType(type);
    message.setContent(text);

    // Done last because extra is a text copy of the body; any put after this line would be missing
    // from it.
    message.setExtra(message.getBody().toString());
    return message;
  }

}
