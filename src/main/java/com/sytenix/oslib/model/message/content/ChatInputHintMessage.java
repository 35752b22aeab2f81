/*
 * Models the typing-indicator event. obtain puts the given text under content, adds system info
 * and stores the body text as extra.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

/**
 * 客服正在输入类
 */
public class ChatInputHintMessage extends OnlineServiceMessage {
  public ChatInputHintMessage(String extra) {
    super(extra);
  }

  public ChatInputHintMessage(JSONObject messageBody) {
    super(messageBody);
  }

  @Override
  public String getEvent() {
    return "inputHint";
  }

  public static ChatInputHintMessage obtain(String content) {
    ChatInputHintMessage message = new ChatInputHintMessage("");
    message.setEvent("inputHint");
    message.put("content", content);

    // 设置 sysInfo
    message.setSystemInfo();
    // Placed after the content and system info are set, so the extra text contains both.
    message.setExtra(message.getBody().toString());

    return message;
  }
}
