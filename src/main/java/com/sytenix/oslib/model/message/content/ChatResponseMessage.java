/*
 * Reads the server's reply to a sent message: a code, plus a send status and a message UUID nested
 * in a values object. A code of 1 marks the session as closed.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应答消息
 */
public class ChatResponseMessage extends OnlineServiceMessage {

  private static final String MESSAGE_UUID = "messageUUID";
  private static final String VALUES = "values";
  private static final String CODE = "code";

  private static final int SESSION_CLOSE_CODE = 1;

  public static final int SEND_SUCCESS = 0;
  private static final int SEND_FAILURE = -1;

  public ChatResponseMessage(String extra) {
    super(extra);
  }

  public ChatResponseMessage(JSONObject messageBody) {
    super(messageBody);
  }
  public int getCode() {
    return getInteger(CODE);
  }
  /**
   * Returns 0, the success value, when values has no sendStatus or reading it throws.
   */
  @Override
  public Integer getSendStatus(){
    try {
      if(getJSONObject(VALUES).has("sendStatus")){ // 0 表示成功，-1 表示失败
        return getJSONObject(VALUES).getInt("sendStatus");
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return 0;
  }
  public String getMessageUUID() {
    try {
      // Returns null when values has no messageUUID or the lookup throws.
      if(getJSONObject(VALUES).has(MESSAGE_UUID)){
        return getJSONObject(VALUES).getString(MESSAGE_UUID);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  public boolean isSessionClose(){
    return SESSION_CLOSE_CODE == getCode();
  }
}
