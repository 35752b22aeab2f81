/*
 * Serves the leave-a-message form in both directions. getFormBean turns the leaveMessageFields
 * array into FormBean objects. obtain packs filled-in beans into a payloads map keyed by field
 * name, then stores the body text as extra.
 */
package com.sytenix.oslib.model.message.content;

import com.sytenix.oslib.model.form.FormBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 显示当前客户编辑留言的消息
 */

public class ChatLeaveMessage extends OnlineServiceMessage {

  private static final String PAYLOADS = "payloads";
  private static final String LEAVE_MESSAGE_FIELDS = "leaveMessageFields";
  private static final String LEAVE_TIP = "leaveTip";
  public ChatLeaveMessage(String extra) {
    super(extra);
  }

  public ChatLeaveMessage(JSONObject messageBody) {
    super(messageBody);
  }

  public String getLeaveTip(){
    return  getString(LEAVE_TIP);
  }
  @Override
  public String getEvent() {
    return "chatLeaveMessage";
  }

  /**
   * Built on the first call and reused afterwards, so later changes to the body are not reflected
   * in it.
   */
  private ArrayList<FormBean> formBeans = null;
  /**
   * 获取表单
   * @return
   */
  public ArrayList<FormBean> getFormBean(){

    if(formBeans != null){
      return  formBeans;
    }
    // Assigned before parsing, so a missing or empty array yields an empty list, and that empty
    // list is cached too.
    formBeans = new ArrayList<>();
    JSONArray array = getJSONArray(LEAVE_MESSAGE_FIELDS);

    if(null != array && array.length()> 0){

      for(int i = 0 ; i< array.length() ;i ++){
        JSONObject obj = array.optJSONObject(i);
        formBeans.add(FormBean.fromJson(obj));
      }


    }

    return formBeans;
  }
  public static ChatLeaveMessage obtain(List<FormBean> formBeans) {
    ChatLeaveMessage message = new ChatLeaveMessage("");

    // 设置 sysInfo
    message.setSystemInfo();

    Map<String, Object> payloads = new HashMap<>();
    if(null != formBeans && formBeans.size()> 0){

      for(FormBean bean : formBeans){
        // Beans that share a name collapse into one entry and the last one wins; two beans named
        // phone keep only the second bean's content.
        payloads.put(bean.getName(), bean.getContent());
      }

    }

    // A null or empty list still writes a payloads key holding an empty map.
    message.putMap(PAYLOADS,payloads);
    message.setExtra(message.getBody().toString());
    return message;
  }
}
