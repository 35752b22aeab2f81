/*
 * Gives welcome-greeting messages their own type over the shared body, with no added fields or
 * behaviour.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

/**
 * 客服欢迎语消息类
 */

public class ChatLeadingWordsMessage extends OnlineServiceMessage {
  public ChatLeadingWordsMessage(String extra) {
    super(extra);
  }

  public ChatLeadingWordsMessage(JSONObject messageBody) {
    super(messageBody);
  }

}
