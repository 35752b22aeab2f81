/*
 * Describes a knowledge-base file by its fileKey and fileName and turns them into a download
 * address. The message type and event are fixed in code rather than read from the body. getUri
 * joins the base address, both fields and a signature into one query string.
 */
package com.sytenix.oslib.model.message.content;

import android.net.Uri;

import com.sytenix.oslib.Api;
import com.sytenix.oslib.common.OnlineMessageType;
import com.sytenix.oslib.utils.HttpParameterUtils;

import org.json.JSONObject;

/**
 * 获取下载文件链接
 */
public class ChatAttachmentMessage extends OnlineServiceMessage {

  public ChatAttachmentMessage(String extra) {
    super(extra);
  }
  public ChatAttachmentMessage(JSONObject messageBody) {
    super(messageBody);
  }

  @Override
  public Integer getMessageType() {
    // Taken from a constant, so any messageType inside the received body is ignored here.
    return OnlineMessageType.KNOWLEDGE_FILE;
  }
  @Override
  public String getEvent() {
    return "chatMessage";
  }
  /**
   * 文件标识
   */
  public String getFileKey() {
    return getString("fileKey");
  }
  public void setFileKey(String content) {
    put("fileKey", content);
  }
  /**
   * 文件名
   */
  public String getFileName() {
    return getString("fileName");
  }
  public void setFileName(String content) {
    put("fileName", content);
  }

  /**
   * Builds a download link with a freshly generated signature on every call. fileKey and fileName
   * are URL-encoded.
   */
  public String getUri(){
    String signature = HttpParameterUtils.generatorSignature();
    // Encoding keeps a & or = inside a value from splitting the query; for example a name a&b.pdf
    // is sent as a%26b.pdf.
    return Api.BASE_URL + "/api/kb/files/attachment" + "?fileKey=" + Uri.encode(getFileKey()) + "&fileName=" + Uri.encode(getFileName()) +"&" + signature;
  }
}
