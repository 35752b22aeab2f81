/*
 * Builds the outgoing answer to a satisfaction survey. It holds the chosen options as a JSON
 * array, a free-text remark, and a solved flag stored as 1 or 0. obtain sets these after the
 * system info and finishes by writing the body's JSON text into extra.
 */
package com.sytenix.oslib.model.message.content;

import com.sytenix.oslib.model.bean.ChatInvestigationSaveOption;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提交满意度调查消息类
 */

public class ChatSubmitInvestigationMessage extends OnlineServiceMessage {
  private static final String OPTIONS = "options";
  private static final String REMARK = "remark";
  private static final String SOLVE = "solve";
  private static final int STATUS_SOLVED = 1;
  private static final int STATUS_NOT_SOLVED = 0;

  public ChatSubmitInvestigationMessage(String extra) {
    super(extra);
  }

  public ChatSubmitInvestigationMessage(JSONObject messageBody) {
    super(messageBody);
  }

  public void setOptions(List<ChatInvestigationSaveOption> investigations) {
    // A null or empty list writes no options key at all, rather than an empty array.
    if(null != investigations && investigations.size()> 0){

      JSONArray array = new JSONArray();

      for(ChatInvestigationSaveOption option :  investigations){
        array.put(option.toJson());
      }
      put(OPTIONS, array);
    }

  }

  public void setRemark(String remark) {
    put(REMARK, remark);
  }

  /**
   * Stores solve as a number: true becomes 1 and false becomes 0.
   */
  public void isSolve(Boolean isSolve) {
    put(SOLVE, isSolve ? STATUS_SOLVED : STATUS_NOT_SOLVED);
  }

  @Override
  public String getEvent() {
    return "chatSubmitInvestigation";
  }


  public static ChatSubmitInvestigationMessage obtain(List<ChatInvestigationSaveOption> investigations, String remark, Boolean isSolve) {
    ChatSubmitInvestigationMessage message = new ChatSubmitInvestigationMessage("");

    // 设置 sysInfo
    message.setSystemInfo();

    // 设置满意度调查信息
    message.setOptions(investigations);
    message.setRemark(remark);
    message.isSolve(isSolve);

    // Kept last so the options, remark and solve value are all in the extra text.
    message.setExtra(message.getBody().toString());

    return message;
  }
}
