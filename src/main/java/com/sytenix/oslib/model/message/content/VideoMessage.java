/*
 * Defines the video kind of media message; it reports the video type code and builds outgoing
 * visitor messages. obtain fills the message body and then copies the serialized body into extra,
 * so the two constructors and the factory all keep the same JSON layout.
 */
package com.sytenix.oslib.model.message.content;

import com.sytenix.oslib.common.OnlineMessageSenderType;
import com.sytenix.oslib.common.OnlineMessageType;

import org.json.JSONObject;

import java.util.UUID;

/**
 * 视频消息
 */

public class VideoMessage extends OnlineMediaMessage {
    /**
     * 构建
     *
     * @param extra json对象字符串
     */
    public VideoMessage(String extra) {
        super(extra);
    }

    public VideoMessage(JSONObject messageBody) {
        super(messageBody);
    }

    @Override
    public Integer getMessageType() {
        return OnlineMessageType.VIDEO;
    }

    public static VideoMessage obtain(String path) {
        // Starts from an empty extra string and fills the body field by field; setExtra runs last
        // so the stored extra holds every field set above, including path and system info.
        VideoMessage model = new VideoMessage("");
        model.put("senderType", OnlineMessageSenderType.VISITOR);
        model.put("messageType", model.getMessageType());
        model.put("messageUniqueId", java.util.UUID.randomUUID().toString());
        model.setPath(path);
        model.setSystemInfo();
        model.setExtra(model.getBody().toString());
        return model;
    }
}
