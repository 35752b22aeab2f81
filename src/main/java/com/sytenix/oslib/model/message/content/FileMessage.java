/*
 * Builds and reads file messages sent by the visitor. obtain marks the message as a visitor FILE
 * message with a random unique id, keeps the local path on the object, adds system info and the
 * file name, and then serializes the body into extra.
 */
package com.sytenix.oslib.model.message.content;

import com.sytenix.oslib.common.OnlineMessageSenderType;
import com.sytenix.oslib.common.OnlineMessageType;

import org.json.JSONObject;

public class FileMessage extends OnlineMediaMessage {

    public FileMessage(String extra) {
        super(extra);
    }

    public FileMessage(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public Integer getMessageType() {
        return OnlineMessageType.FILE;
    }

    public static FileMessage obtain(String path, String filename) {
        FileMessage fileMessage = new FileMessage("");
        fileMessage.put("senderType", OnlineMessageSenderType.VISITOR);
        fileMessage.put("messageType", fileMessage.getMessageType());
        fileMessage.put("messageUniqueId", java.util.UUID.randomUUID().toString());
        // The path is kept in a Java field, not in the JSON body, so it never reaches extra; while
        // it is non-empty, getUri returns it instead of a remote address.
        fileMessage.setPath(path);
        fileMessage.setSystemInfo();
        fileMessage.setFileName(filename);
        fileMessage.setExtra(fileMessage.getBody().toString());
        return fileMessage;
    }
}
