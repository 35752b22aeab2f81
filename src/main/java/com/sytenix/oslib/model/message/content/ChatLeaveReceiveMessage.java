/*
 * Reads the receipt for a submitted message, whose content is a JSON text that maps field names to
 * values.
 */
package com.sytenix.oslib.model.message.content;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 留言回执消息类
 */
public class ChatLeaveReceiveMessage extends OnlineServiceMessage {
  public ChatLeaveReceiveMessage(String extra) {
    super(extra);
  }

  public ChatLeaveReceiveMessage(JSONObject messageBody) {
    super(messageBody);
  }

  /**
   * content: {"name":"","email":"","phone":""}
   * @return
   */
  public Map<String, String> getLeaveMessage(){

    // A new map is made on each call. Empty content or unparsable JSON leaves it empty.
    Map<String, String> map = new HashMap<>();

    String content = super.getContent();

    if(!TextUtils.isEmpty(content)){
      try {

        JSONObject object = new JSONObject(content);

        Iterator<String> keys = object.keys();
        if(null != keys){
          while (keys.hasNext()){
            String key = keys.next();
            // getString turns non-string values into text. Any exception ends the loop but keeps
            // the pairs already copied.
            String value = object.getString(key);
            map.put(key, value);
          }
        }


      }catch (Exception e){

      }
    }

    return map;
  }
}
