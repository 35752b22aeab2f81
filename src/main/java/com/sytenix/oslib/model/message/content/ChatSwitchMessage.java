/*
 * Reads an agent-transfer notice made of the endpoint, the content text, and a switchValue array
 * turned into ChatIdNext entries.
 */
package com.sytenix.oslib.model.message.content;

import com.sytenix.oslib.model.bean.ChatIdNext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示客服转接消息提示
 *
 */
public class ChatSwitchMessage extends OnlineServiceMessage {

  private static final String ENDPOINT = "endpoint";
  private static final String SWITCH_VALUE = "switchValue";

  public ChatSwitchMessage(String extra) {
    super(extra);
  }
  public ChatSwitchMessage(JSONObject messageBody) {
    super(messageBody);
  }

  public String getEndpoint() {
    return getString(ENDPOINT);
  }
  @Override
  public String getContent(){
    return getString("content");
  }

  public List<ChatIdNext> getSwitchValue(){

    List<ChatIdNext> list = new ArrayList<>();

    // A missing or empty array gives an empty list, never null.
    JSONArray array = getJSONArray(SWITCH_VALUE);
    if(null != array && array.length() > 0){
      for(int i = 0 ; i< array.length() ; i++){
        try {
          // An entry that is not a JSON object is skipped without notice, so the list can be
          // shorter than the array. For example, three entries where one is a string give two
          // items.
          JSONObject obj =array.getJSONObject(i);
          list.add(ChatIdNext.fromJson(obj));
        } catch (JSONException e) {

        }
      }
    }

    return list;
  }
}
