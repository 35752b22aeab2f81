/*
 * Gives an inquiry message its own type over the shared body, without adding fields.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

public class ChatInquiryMessage extends OnlineServiceMessage {
  public ChatInquiryMessage(String extra) {
    super(extra);
  }

  public ChatInquiryMessage(JSONObject messageBody) {
    super(messageBody);
  }

}
