/*
 * Gives the session-opened message its own type over the shared body, with no added fields.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

/**
 * 会话开启类
 */

public class ChatOpenMessage extends OnlineServiceMessage {

  public ChatOpenMessage(String extra) {
    super(extra);
  }

  public ChatOpenMessage(JSONObject messageBody) {
    super(messageBody);
  }
}
