/*
 * Reads a satisfaction-survey push: the invitation text, the survey link, whether it was already
 * answered, whether the session is closed, and an optional end message. copyPrompt makes a second
 * instance from the body's JSON text with flag set to true. The received instance keeps flag
 * false.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

/**
 * 推送满意度消息
 */

public class ChatInvestigationMessage extends OnlineServiceMessage {
  private static final String INVESTIGATION_WELCOME = "investigationWelcome";
  private static final String INVESTIGATION_URL = "investigationUrl";
  public static final String ALREADYINVESTIGATION = "alreadyInvestigation";
  public static final String UNIQUEID = "uniqueId";
  public static final String MAINUNIQUEID = "mainUniqueId";
  private static final String IS_CLOSE = "isClose";
  private static final String ENDMESSAGE = "endMessage";

  public ChatInvestigationMessage(String extra) {
    super(extra);
  }

  public ChatInvestigationMessage(JSONObject messageBody) {
    super(messageBody);
  }

  /**
   * 满意度邀评语
   * @return
   */
  public String getInvestigationWelcome() {
    return getString(INVESTIGATION_WELCOME);
  }

  /**
   * 详情链接
   * @return
   */
  public String getInvestigationUrl() {
    return getString(INVESTIGATION_URL);
  }

  /**
   * 是否调查过
   * @return
   */
  public int getAlreadyInvestigation(){
    return getInteger(ALREADYINVESTIGATION);
  }

  /**
   * Kept only in memory, not in the body. It stays false unless the instance came from copyPrompt
   * or a caller sets it.
   */
  public boolean flag = false;
  public ChatInvestigationMessage copyPrompt() {
    ChatInvestigationMessage message = new ChatInvestigationMessage(getBody().toString());
    message.flag = true;
    return message;
  }

  public boolean isClose() {
    // When getBoolean returns null, the message counts as not closed.
    Boolean result = getBoolean(IS_CLOSE);
    if(null != result) {
      return result;
    }
    return false;
  }

  public boolean hasEndMessage(){
    JSONObject messageBody = getBody();
    // Tests only that the key is present, so an empty endMessage still returns true.
    if(messageBody.has(ENDMESSAGE)){
      return  true;
    }
    return  false;
  }
  public String getEndMessage(){
    return getString(ENDMESSAGE);
  }
}
