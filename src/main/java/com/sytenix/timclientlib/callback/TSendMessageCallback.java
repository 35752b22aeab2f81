/*
 * Send-message callback whose progress, success and error handlers each post the matching abstract
 * method to the main thread through a shared Handler.
 */
package com.sytenix.timclientlib.callback;

import android.os.Handler;
import android.os.Looper;

import com.sytenix.timclientlib.common.constans.TMessageStatus;
import com.sytenix.timclientlib.model.bean.TIMMessage;
import com.sytenix.timclientlib.utils.TNtpUtils;
import com.sytenix.timclientlib.utils.TStringUtils;

public abstract class TSendMessageCallback {
    private static Handler mMainHandler = new Handler(Looper.getMainLooper());

    public TSendMessageCallback(){
    }

    public abstract void onProgress(TIMMessage message, int loadProgress);

    public final void onProgressHandler(final TIMMessage timMessage, final int loadProgress) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onProgress(timMessage,loadProgress);
            }
        });
    }

    public abstract void onSuccess(TIMMessage message);

    public abstract void onError(TIMMessage message, int errorCode, String errorDesc);

    public final void onSuccessHandler(final TIMMessage timMessage) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(timMessage);
            }
        });
    }

    public final void onErrorHandler(final TIMMessage timMessage, final int errorCode, final String errorDesc) {
        // Before posting, a failed message is changed on the caller's thread. Its status becomes
        // MSG_STATUS_SEND_FAIL (-1), and when it has no msgId it gets the NTP-based current time
        // in milliseconds plus -0, so at 12345 ms the id is 12345-0. A null message skips this
        // step, and onError still receives null.
        if (timMessage != null) {
            timMessage.setStatus(TMessageStatus.MSG_STATUS_SEND_FAIL);
            if (TStringUtils.isEmpty(timMessage.getMsgId())) {
                timMessage.setMsgId(TNtpUtils.getRealTimeMillis() +  "-0");
            }
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onError(timMessage,errorCode,errorDesc);
            }
        });
    }
}
