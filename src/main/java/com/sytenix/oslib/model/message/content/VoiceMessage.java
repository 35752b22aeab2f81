/*
 * Defines the voice kind of media message, with its own type code and a factory for outgoing
 * visitor messages. getUri prefers a local file path and otherwise resolves a playable URI from
 * the file key, file name, robot provider and sender type. The resolved URI is cached in the
 * instance for later calls.
 */
package com.sytenix.oslib.model.message.content;

import android.text.TextUtils;

import com.sytenix.oslib.common.OnlineMessageSenderType;
import com.sytenix.oslib.common.OnlineMessageType;
import com.sytenix.oslib.utils.ResourceUtils;

import org.json.JSONObject;

import java.util.UUID;

/**
 * 语音消息
 */

public class VoiceMessage extends OnlineMediaMessage {
    /**
     * 播放语音uri
     */
    private String videoPlayUri;

    /**
     * 构建
     *
     * @param extra json对象字符串
     */
    public VoiceMessage(String extra) {
        super(extra);
    }

    public VoiceMessage(JSONObject messageBody) {
        super(messageBody);
    }

    @Override
    public Integer getMessageType() {
        return OnlineMessageType.VOICE;
    }

    @Override
    public String getUri() {
        // A local path, as set by obtain for messages recorded on this device, wins over any
        // remote lookup.
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        // Only resolves when the cache is null or empty, so an empty result is looked up again on
        // the next call.
        if (TextUtils.isEmpty(videoPlayUri)) {
            videoPlayUri = ResourceUtils.getUri(getFileKey(), getFileName(), getRobotProvider(), false, getSenderType(), false);
        }
        return videoPlayUri;
    }


    public static VoiceMessage obtain(String path) {
        // Same build order as the other media factories: identity fields first, path and system
        // info next, and extra copied from the body last.
        VoiceMessage model = new VoiceMessage("");
        model.put("senderType", OnlineMessageSenderType.VISITOR);
        model.put("messageType", model.getMessageType());
        model.put("messageUniqueId", java.util.UUID.randomUUID().toString());
        model.setPath(path);
        model.setSystemInfo();
        model.setExtra(model.getBody().toString());
        return model;
    }
}
