/*
 * Builds the outgoing submission of an inquiry form. obtain adds system info, stores the given
 * field map under payloads, and then copies the finished body into extra as JSON text.
 */
package com.sytenix.oslib.model.message.content;

import java.util.Map;

import org.json.JSONObject;

/**
 * 提交留言/询前表单消息类
 */
public class ChatSubmitInquiryMessage extends OnlineServiceMessage {

  private static final String PAYLOADS = "payloads";

  public ChatSubmitInquiryMessage(String extra) {
    super(extra);
  }

  public ChatSubmitInquiryMessage(JSONObject messageBody) {
    super(messageBody);
  }

  public void setPayloads(Map<String, Object> payloads) {
    putMap(PAYLOADS, payloads);
  }

  @Override
  public String getEvent() {
    return "chatSubmitInquiry";
  }


  public static ChatSubmitInquiryMessage obtain(Map<String, Object> payloads) {
    ChatSubmitInquiryMessage message = new ChatSubmitInquiryMessage("");

    // 设置 sysInfo
    message.setSystemInfo();

    // 设置表单信息
    message.setPayloads(payloads);

    // Must stay after setPayloads, because extra is a text copy and would otherwise lack the form
    // fields.
    message.setExtra(message.getBody().toString());

    return message;
  }
}
