/*
 * Handles a knowledge-base reply whose content string is itself JSON holding a head and a list of
 * entries. getHead and getClickList parse that string again on every call. getRichContent parses
 * the head as HTML once and caches the result. Parse errors are printed and turned into an empty
 * string or null.
 */
package com.sytenix.oslib.model.message.content;

import android.text.TextUtils;

import com.sytenix.spanhtml.JsoupUtil;
import com.sytenix.spanhtml.bean.Html;
import com.sytenix.timclientlib.utils.TStringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 知识库单聊类
 */

public class ChatKnowledgeCommonMessage extends OnlineServiceMessage {

  public static final String CLICK = "click";
  public static final String TYPE = "type";

  public ChatKnowledgeCommonMessage(String extra) {
    super(extra);
  }

  public ChatKnowledgeCommonMessage(JSONObject messageBody) {
    super(messageBody);
  }

  /** 消息头 */
  public String getHead() {
    return getContentString("head");
  }

  /**
   * Empty content, a missing or empty key, and malformed JSON all return an empty string rather
   * than null.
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

  public JSONArray getClickList(){
    String content = getContent();
    try {
      if (!TStringUtils.isNotEmpty(content)) {
        return null;
      }
      JSONObject jsonObject = new JSONObject(content);

      JSONArray jsonArray = jsonObject.optJSONArray("list");
      if (jsonArray == null) {
        return null;
      }

      // Walks backwards so that removing index i does not shift entries still to be checked. For
      // types [click, link, click], only index 1 is removed, leaving two entries. An entry that is
      // not an object throws, and the whole call then returns null.
      for(int i = jsonArray.length() - 1; i >= 0; i--) {
        JSONObject jsonObj = jsonArray.getJSONObject(i);
        if(!jsonObj.has(TYPE) || !jsonObj.optString(TYPE).equals(CLICK)) {
          jsonArray.remove(i);
        }
      }

      return jsonArray;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Filled on the first successful parse. While the head is empty it stays null, so each call
   * tries again.
   */
  private ArrayList<Html> richContent = null;

  /**
   * 获取富文本内容
   * @return ArrayList<Html>
   */
  @Override
  public ArrayList<Html> getRichContent() {
    if (null != richContent) {
      return richContent;
    }
    String content = getHead();
    if (TextUtils.isEmpty(content)) {
      return null;
    }
    richContent = JsoupUtil.parseHtml(content);
    return richContent;
  }
}
