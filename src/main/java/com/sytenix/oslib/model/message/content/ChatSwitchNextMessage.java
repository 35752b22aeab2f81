/*
 * Builds the visitor's request to switch chats: a message whose event is always chatSwitchNext and
 * whose JSON body carries an endpoint and a content string next to the shared system fields.
 * obtain fills the body first and serializes it into extra last, so the extra text matches every
 * field set before it.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

public class ChatSwitchNextMessage extends OnlineServiceMessage {

    private static final String ENDPOINT = "endpoint";
    private static final String CONTENT = "content";

    public ChatSwitchNextMessage(String str) {
        super(str);
    }

    public ChatSwitchNextMessage(JSONObject jsonObject) {
        super(jsonObject);
    }

    public void setEndpoint(String endpoint) {
        put(ENDPOINT, endpoint);
    }

    @Override
    public void setContent(String content) {
        put(CONTENT, content);
    }

    @Override
    public String getEvent() {
        return "chatSwitchNext";
    }

    public static ChatSwitchNextMessage obtain(String endpoint, String content) {
        ChatSwitchNextMessage csn = new ChatSwitchNextMessage("");
        csn.setSystemInfo();
        csn.setEndpoint(endpoint);
        csn.setContent(content);
        // put only changes the cached body object, so extra is serialized again after the last
        // field; a setter called after this line would change the body but not extra.
        csn.setExtra(csn.getBody().toString());
        return csn;
    }
}
