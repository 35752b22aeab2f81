/*
 * Queues outgoing message sends with their callbacks and matches later status reports back to
 * them. sendMessage(option, callback) checks the request and appends it, then sendMessageFromLocal
 * starts the first queued option not yet started. sendMessage(option) sets the sender, receiver,
 * time, status, direction and UUID, then either fails the message at once or reports progress and
 * publishes it through TIMMessageDistributionManager. notifyMessageSendStatus finds the queued
 * entry by UUID and calls its callback; a success or failure removes the entry and starts the next
 * one. The two lists and the started set are shared state, kept in step under the instance lock.
 */
package com.sytenix.timclientlib.manager;

import android.text.TextUtils;

import com.sytenix.timclientlib.callback.TSendMessageCallback;
import com.sytenix.timclientlib.common.constans.TMessageDirection;
import com.sytenix.timclientlib.common.constans.TMessageStatus;
import com.sytenix.timclientlib.common.enums.TResultCode;
import com.sytenix.timclientlib.model.bean.TIMMessage;
import com.sytenix.timclientlib.model.options.TIMMessageSendOption;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TNetWorkUtil;
import com.sytenix.timclientlib.utils.TNtpUtils;
import com.sytenix.timclientlib.utils.TStringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

public class TIMMessageManager {
    /**
     * Parallel to tSendMessageCallbacks: the option at index i is answered through the callback at
     * index i, so every add and remove must touch both lists at the same index.
     */
    private List<TIMMessageSendOption> mSendMessageList = new ArrayList();
    private List<TSendMessageCallback> tSendMessageCallbacks = new ArrayList();
    /**
     * Options already handed to sendMessage(option) and still queued; scans skip them so an
     * in-flight message is not sent twice, and entries must leave this set together with the
     * lists.
     */
    private HashSet<TIMMessageSendOption> hasAddToSend = new HashSet<>();


    /**
     * Drops every queued option and callback without notifying any callback.
     */
    public synchronized void clearUnSendMessageAndListener() {
        mSendMessageList.clear();
        tSendMessageCallbacks.clear();
        hasAddToSend.clear();
    }

    public synchronized void sendMessage(TIMMessageSendOption messageSendOption, TSendMessageCallback tSendMessageCallback) {
        if (messageSendOption == null) {
            // A failed check is reported to the callback at once and nothing is queued; the
            // message argument is null for the first two checks.
            tSendMessageCallback.onErrorHandler(null,
                    TResultCode.INVALID_PARAMETER.getCode(),
                    String.format(TResultCode.INVALID_PARAMETER.getDescription(), "messageSendOption"));
            return;
        }
        if (TStringUtils.isEmpty(messageSendOption.getTargetId())) {
            tSendMessageCallback.onErrorHandler(null,
                    TResultCode.INVALID_PARAMETER.getCode(),
                    String.format(TResultCode.INVALID_PARAMETER.getDescription(), "targetId"));
            return;
        }
        TIMMessage timMessage = messageSendOption.getContent();
        if (timMessage == null) {
            tSendMessageCallback.onErrorHandler(timMessage,
                    TResultCode.INVALID_PARAMETER.getCode(),
                    String.format(TResultCode.INVALID_PARAMETER.getDescription(), "tIMMessage"));
            return;
        }
        if (timMessage.getContent() == null) {
            tSendMessageCallback.onErrorHandler(timMessage,
                    TResultCode.INVALID_PARAMETER.getCode(),
                    String.format(TResultCode.INVALID_PARAMETER.getDescription(), "tIMMesageContent"));
            return;
        }
        // Appended at the end, so queue order is scan order; sendMessageFromLocal then starts the
        // first entry not yet in hasAddToSend.
        mSendMessageList.add(messageSendOption);
        tSendMessageCallbacks.add(tSendMessageCallback);
        if (mSendMessageList.size() > 0) {
            sendMessageFromLocal();
        }
    }

    /**
     * Starts at most one entry per call: the first queued option missing from hasAddToSend is
     * marked, then sent, so later scans skip it.
     */
    private synchronized void sendMessageFromLocal() {
        TIMMessageSendOption mTIMMessageSendOption = null;
        try {
            for (int i = 0; i < mSendMessageList.size(); i++) {
                mTIMMessageSendOption = mSendMessageList.get(i);
                if (!hasAddToSend.contains(mTIMMessageSendOption)) {
                    hasAddToSend.add(mTIMMessageSendOption);
                    sendMessage(mTIMMessageSendOption);
                    // Stops after one send, because the nested status notification may already
                    // have removed this entry and started the next, which leaves the loop index
                    // invalid.
                    break;
                }
            }
        } catch (Exception e) {
            // The option that threw is dropped and its callback told, and the queue goes on.
            int index = mSendMessageList.indexOf(mTIMMessageSendOption);
            if (index != -1) {
                mSendMessageList.remove(index);
                hasAddToSend.remove(mTIMMessageSendOption);
                tSendMessageCallbacks.remove(index).onErrorHandler(mTIMMessageSendOption.getContent(),
                        TResultCode.FAILED.getCode(), String.format(TResultCode.FAILED.getDescription(), e.toString()));
                // Continues with the next unstarted entry; each failure removes one entry, so the
                // recursion ends when the list runs out.
                sendMessageFromLocal();
            }
        }

    }

    /**
     * Not synchronized itself, but it is reached from the locked sendMessageFromLocal. Results
     * come back only through notifyMessageSendStatus, keyed by the message UUID, so an option that
     * was never queued gets no callback.
     */
    public void sendMessage(TIMMessageSendOption messageSendOption) {
        TIMMessage timMessage = messageSendOption.getContent();
        timMessage.setSenderId(TIMBaseManager.getInstance().getConnectOption().getUserId());
        timMessage.setReceiverId(messageSendOption.getTargetId());
        timMessage.setSendTime(TNtpUtils.getRealTimeMillis());
        timMessage.setStatus(TMessageStatus.MSG_STATUS_SENDING);
        timMessage.setMessageDirection(TMessageDirection.SEND);
        // An existing UUID is kept, so notifyMessageSendStatus can match the queued entry by that
        // same key.
        if (TextUtils.isEmpty(timMessage.getMessageUUID())) {
            timMessage.setMessageUUID(UUID.randomUUID().toString());
        }
        // Without a network or a login the message fails synchronously: the notification calls
        // onErrorHandler, removes the entry and starts the next one before this method returns.
        if(!TNetWorkUtil.isNetworkConnected(TIMBaseManager.getInstance().getContext())){
            notifyMessageSendStatus(timMessage.getMessageUUID(), timMessage.getMsgId(), TMessageStatus.MSG_STATUS_SEND_FAIL);
            return;
        }
        if (!TIMBaseManager.getInstance().checkLoginStatus()) {
            notifyMessageSendStatus(timMessage.getMessageUUID(), timMessage.getMsgId(), TMessageStatus.MSG_STATUS_SEND_FAIL);
            return;
        }
        // Reports progress 0 and leaves the entry queued; a later success or fail notification for
        // this UUID finishes it.
        notifyMessageSendStatus(timMessage.getMessageUUID(), timMessage.getMsgId(), TMessageStatus.MSG_STATUS_SENDING);
        TIMMessageDistributionManager.getInstance().publishMessage(timMessage);

    }

    static class SingletonHolder {
        static TIMMessageManager sInstance = new TIMMessageManager();
    }

    public static TIMMessageManager getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Finds the first queued entry whose message UUID equals messageUuid, stores msgId and status
     * on it, then calls the matching callback. Success and fail are final: the entry leaves all
     * three collections and the next unstarted entry is sent. Any other status reports progress 0
     * and keeps the entry. An empty or unknown UUID is only logged or ignored.
     */
    public synchronized void notifyMessageSendStatus(String messageUuid, String msgId, int status) {
        if (TextUtils.isEmpty(messageUuid)) {
            return;
        }
        boolean isSending = false;
        int messageIndex = -1;
        for (int i = 0; i < mSendMessageList.size(); i++) {
            if (messageUuid.equals(mSendMessageList.get(i).getContent().getMessageUUID())) {
                messageIndex = i;
                break;
            }
        }
        if (messageIndex == -1) {
            TLogUtils.d("未找到" + messageUuid + "消息");
            return;
        }
        TIMMessageSendOption mTIMMessageSendOption = mSendMessageList.get(messageIndex);
        TIMMessage message = mTIMMessageSendOption.getContent();
        TSendMessageCallback listener = tSendMessageCallbacks.get(messageIndex);
        message.setMsgId(msgId);
        message.setStatus(status);
        if (message.getStatus() == TMessageStatus.MSG_STATUS_SEND_SUCCESS) {
            listener.onSuccessHandler(message);
        } else if (message.getStatus() == TMessageStatus.MSG_STATUS_SEND_FAIL) {
            // Failures carry code -1 and an empty message.
            listener.onErrorHandler(message, -1, "");
        } else {
            isSending = true;
            listener.onProgressHandler(message, 0);
        }
        if (!isSending) {
            mSendMessageList.remove(messageIndex);
            tSendMessageCallbacks.remove(messageIndex);
            hasAddToSend.remove(mTIMMessageSendOption);
            if (mSendMessageList.size() > 0) {
                sendMessageFromLocal();
            }
        }

    }

}
