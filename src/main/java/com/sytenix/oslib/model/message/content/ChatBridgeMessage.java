/*
 * Reads an agent greeting made of a list of welcome lines and a client introduction. It also holds
 * a local display flag that is not part of the body. isEmpty reports whether either part has
 * anything to show.
 */
package com.sytenix.oslib.model.message.content;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 客服应答消息类
 */
public class ChatBridgeMessage extends OnlineServiceMessage{

  private static final String WELCOME = "welcome";
  private static final String CLIENT_INTRODUCE = "clientIntroduce";

  public ChatBridgeMessage(String extra) {
    super(extra);

  }

   /**
    * Starts true and is never written to the body, so it is lost if the message is rebuilt from
    * extra.
    */
   private boolean isShowWelcome = true;

  public ChatBridgeMessage(JSONObject messageBody) {
    super(messageBody);
  }

  public List<String> getWelcome() {
    return getStringArray(WELCOME);
  }

  public String getClientIntroduce() {
    return getString(CLIENT_INTRODUCE);
  }

  /**
   * 是否可以展示。
   * @param showWelcome
   */
  public void setShowWelcome(boolean showWelcome){
    isShowWelcome = showWelcome;
  }

  /**
   * 用于不展示
   * @return
   */
  public boolean isShowWelcome(){
    return isShowWelcome;
  }

  public boolean isEmpty(){

    List<String> welcomes = getWelcome();
    String clientIntroduce = getClientIntroduce();
    // The literal word null is treated the same as a missing introduction.
    if("null".equals(clientIntroduce)){
      clientIntroduce = null;
    }
    // Empty only when both parts are missing. For example, no introduction but one welcome line
    // gives false.
    if((TextUtils.isEmpty(clientIntroduce) && (welcomes == null || welcomes.size() == 0))){

      return  true;

    }
    return false;

  }
}
