/*
 * Reads a mini-program card pushed into the chat. The content string is parsed as JSON separately
 * for every field asked for, so reading several fields parses the same text several times. Every
 * getter goes through getContentString and gets its defaults from there.
 */
package com.sytenix.oslib.model.message.content;

import com.sytenix.timclientlib.utils.TStringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送的小程序卡片消息类
 * message.content
 * {"cardType":"miniprogrampage","title":"小程序标题","pagepath":"pages/index/index","picurl":"","appid":"app123 123","appLogo":"","appName"："","appSecret":""}
 */

public class ChatMiniProgramCardMessage extends OnlineServiceMessage {
  public ChatMiniProgramCardMessage(String extra) {
    super(extra);
  }

  public ChatMiniProgramCardMessage(JSONObject messageBody) {
    super(messageBody);
  }

  public String getCardType() { return getContentString("cardType"); }

  public String getTitle() {
    return getContentString("title");
  }

  public String getPagePath() {
    return getContentString("pagepath");
  }

  public String getPicUrl() {
    return getContentString("picurl");
  }

  public String getAppId() {
    return getContentString("appid");
  }

  public String getAppLogo() {
    return getContentString("appLogo");
  }

  public String getAppName() {
    return getContentString("appName");
  }

  public String getAppSecret() {
    return getContentString("appSecret");
  }

  /**
   * Missing content, a missing or empty key, and malformed JSON all come back as an empty string,
   * so callers never get null from the getters.
   */
  protected String getContentString(String key) {
    String content = getContent();
    try {
      if (!TStringUtils.isNotEmpty(content)) {
        return "";
      }
      JSONObject jsonObject = new JSONObject(content);
      String value = jsonObject.optString(key);
      if (!TStringUtils.isNotEmpty(value)) {
        return "";
      }
      return value;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return "";
  }
}
