/*
 * Links a resource upload back to the send flow of one chat message. Each upload event first sets
 * the message's send status, then reports to the wrapped OnlineSendMessageCallback if one was
 * given. On success, the uploaded file key and name are copied into the message content for image,
 * file, video and voice types before success is reported. The same message object is changed and
 * passed along on every call.
 */
package com.sytenix.oslib.listener.impl;

import com.sytenix.oslib.common.OnlineMessageType;
import com.sytenix.oslib.listener.OnlineSendMessageCallback;
import com.sytenix.oslib.listener.SendResourceListener;
import com.sytenix.oslib.model.bean.ResourceInfo;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.FileMessage;
import com.sytenix.oslib.model.message.content.ImageMessage;
import com.sytenix.oslib.model.message.content.OnlineServiceMessage;
import com.sytenix.oslib.model.message.content.VideoMessage;
import com.sytenix.oslib.model.message.content.VoiceMessage;
import com.sytenix.timclientlib.common.constans.TMessageStatus;

public class SendResourceListenerImpl implements SendResourceListener {

    private OnlineSendMessageCallback onlineSendMessageCallback;
    private OnlineMessage message;

    public SendResourceListenerImpl(OnlineMessage message, OnlineSendMessageCallback onlineSendMessageCallback) {
        this.message = message;
        this.onlineSendMessageCallback = onlineSendMessageCallback;
    }

    @Override
    public void onSuccess(ResourceInfo result) {
        message.setStatus(TMessageStatus.MSG_STATUS_SEND_SUCCESS);
        OnlineServiceMessage serviceMessage = message.getOnlineContent();
        // A null type, or any type other than the four media types, skips the copy, but the
        // message still gets success status and is still reported.
        if (serviceMessage.getMessageType() != null) {
            switch (serviceMessage.getMessageType()) {
                case OnlineMessageType.IMAGE:
                    // The cast assumes the content object's class matches its message type; a
                    // mismatch throws ClassCastException.
                    ImageMessage imageMessage = (ImageMessage) serviceMessage;
                    imageMessage.setFileKey(result.getFileKey());
                    imageMessage.setFileName(result.getFileName());
                    break;
                case OnlineMessageType.FILE:
                    FileMessage fileMessage = (FileMessage) serviceMessage;
                    fileMessage.setFileKey(result.getFileKey());
                    fileMessage.setFileName(result.getFileName());
                    break;
                case OnlineMessageType.VIDEO:
                    VideoMessage videoMessage = (VideoMessage) serviceMessage;
                    videoMessage.setFileKey(result.getFileKey());
                    videoMessage.setFileName(result.getFileName());
                    break;
                case OnlineMessageType.VOICE:
                    VoiceMessage voiceMessage = (VoiceMessage) serviceMessage;
                    voiceMessage.setFileKey(result.getFileKey());
                    voiceMessage.setFileName(result.getFileName());
                    break;
            }
        }
        if (null != onlineSendMessageCallback) {
            onlineSendMessageCallback.onSuccess(message);
        }
    }

    @Override
    public void onProgress(float progress, long resourceSize) {
        message.setStatus(TMessageStatus.MSG_STATUS_SENDING);
        if (null != onlineSendMessageCallback) {
            // Converts the upload fraction to a whole percent by truncation, e.g. 0.457 × 100 =
            // 45.7, which becomes 45.
            onlineSendMessageCallback.onProgress(message, (int) (progress * 100));
        }
    }

    @Override
    public void onFailure(Exception e) {
        message.setStatus(TMessageStatus.MSG_STATUS_SEND_FAIL);
        if (null != onlineSendMessageCallback) {
            // Failures are reported with error code -1 and the exception's message, which can be
            // null.
            onlineSendMessageCallback.onError(message, -1, e.getMessage());
        }
    }
}
