/*
 * Represents the leave-queue event. obtain builds an outgoing message that carries only system
 * info and copies its body text into extra.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

public class ChatLeaveQueueMessage extends OnlineServiceMessage {
  public ChatLeaveQueueMessage(String extra) {
    super(extra);
  }

  public ChatLeaveQueueMessage(JSONObject messageBody) {
    super(messageBody);
  }

  @Override
  public String getEvent() {
    return "chatLeaveQueue";
  }

  public static ChatLeaveQueueMessage obtain() {
    ChatLeaveQueueMessage message = new ChatLeaveQueueMessage("");

    // 设置 sysInfo
    message.setSystemInfo();
    // Set last so the extra text includes the system info.
    message.setExtra(message.getBody().toString());

    return message;
  }
}
