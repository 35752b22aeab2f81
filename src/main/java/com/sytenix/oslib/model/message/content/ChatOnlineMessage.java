/*
 * Represents the agent-online event. obtain builds one holding only system info and stores the
 * body's JSON text as extra.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

public class ChatOnlineMessage extends OnlineServiceMessage {
  public ChatOnlineMessage(String extra) {
    super(extra);
  }

  public ChatOnlineMessage(JSONObject messageBody) {
    super(messageBody);
  }

  @Override
  public String getEvent() {
    return "chatOnline";
  }

  public static ChatOnlineMessage obtain() {
    ChatOnlineMessage message = new ChatOnlineMessage("");

    // 设置 sysInfo
    message.setSystemInfo();
    // Set after the system info so the extra text contains it.
    message.setExtra(message.getBody().toString());

    return message;
  }

}
