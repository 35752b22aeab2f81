/*
 * Carries the session-close event, with a close type, a reason and an optional end message read
 * from the body. obtain builds an outgoing close message that holds only the system info, whose
 * JSON text is stored as extra.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

public class ChatCloseMessage extends OnlineServiceMessage {
  private static final String CLOSE_TYPE = "closeType";
  private static final String REASON = "reason";
  private static final String ENDMESSAGE = "endMessage";
  public ChatCloseMessage(String extra) {
    super(extra);
  }

  public ChatCloseMessage(JSONObject messageBody) {
    super(messageBody);
  }

  /**
  * 会话关闭类型
  */
  public int getCloseType(){
    return getInteger(CLOSE_TYPE);
  }
  @Override
  public String getEvent() {
    return "chatClose";
  }

  public boolean hasEndMessage(){
    JSONObject messageBody = getBody();
    // Tests only that the key is present, so an empty endMessage value still counts as having one.
    if(messageBody.has(ENDMESSAGE)){
      return  true;
    }
    return  false;
  }
  public String getEndMessage(){
    return getString(ENDMESSAGE);
  }

  public String getReason() {
    return getString(REASON);
  }

  public static ChatCloseMessage obtain() {
    ChatCloseMessage message = new ChatCloseMessage("");

    // 设置 sysInfo
    message.setSystemInfo();

    message.setExtra(message.getBody().toString());

    return message;
  }
}
