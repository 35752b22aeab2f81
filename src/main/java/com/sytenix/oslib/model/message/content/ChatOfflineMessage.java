/*
 * Represents the agent-offline event. obtain builds one holding only system info and stores the
 * body's JSON text as extra.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

public class ChatOfflineMessage extends OnlineServiceMessage {

  public ChatOfflineMessage(String extra) {
    super(extra);
  }

  public ChatOfflineMessage(JSONObject messageBody) {
    super(messageBody);
  }

  @Override
  public String getEvent() {
    return "chatOffline";
  }

  public static ChatOfflineMessage obtain() {
    ChatOfflineMessage message = new ChatOfflineMessage("");

    // 设置 sysInfo
    message.setSystemInfo();
    // Set after the system info so the extra text contains it.
    message.setExtra(message.getBody().toString());

    return message;
  }
}
