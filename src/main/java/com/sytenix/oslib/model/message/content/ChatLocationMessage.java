/*
 * Exposes the location and reason strings of a location message, read straight from the body with
 * no parsing or defaults.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

/**
 * 定位消息
 */

public class ChatLocationMessage extends OnlineServiceMessage {

  private static final String LOCATION = "location";
  private static final String REASON = "reason";
  public ChatLocationMessage(String extra) {
    super(extra);
  }
  public ChatLocationMessage(JSONObject messageBody) {
    super(messageBody);
  }

  public String getLocation() {
    return getString(LOCATION);
  }
  public String getReason(){
    return getString(REASON);
  }

}
