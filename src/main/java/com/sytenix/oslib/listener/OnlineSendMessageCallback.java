/*
 * Adapts the TIMMessage-based send callback to OnlineMessage. Each of the three overridden methods
 * wraps the incoming TIMMessage in a new OnlineMessage and forwards it to the matching abstract
 * overload, so subclasses implement only the OnlineMessage versions. Because a new wrapper is
 * built on every call, progress, success and error calls for one send each receive a separate
 * OnlineMessage object.
 */
package com.sytenix.oslib.listener;

import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.timclientlib.callback.TSendMessageCallback;
import com.sytenix.timclientlib.model.bean.TIMMessage;

public abstract class OnlineSendMessageCallback extends TSendMessageCallback {


    /**
     * @param timMessage 发送的消息实例
     * @param progress   上传进度 0~100
     */
    @Override
    public void onProgress(TIMMessage timMessage, int progress) {
        OnlineMessage message = new OnlineMessage(timMessage);
        onProgress(message, progress);
    }

    /**
     * The progress value is passed through unchanged, documented as 0 to 100.
     */
    public abstract void onProgress(OnlineMessage message, int progress);

    /**
     * 发送成功回调
     *
     * @param timMessage 返回发送成功的消息
     */
    @Override
    public void onSuccess(TIMMessage timMessage) {
        OnlineMessage message = new OnlineMessage(timMessage);

        onSuccess(message);
    }


    public abstract void onSuccess(OnlineMessage message);

    /**
     * 错误回调
     *
     * @param timMessage 发送的消息实例
     * @param errCode    错误码
     * @param errMsg     错误消息
     */
    @Override
    public void onError(TIMMessage timMessage, int errCode, String errMsg) {
        OnlineMessage message = new OnlineMessage(timMessage);
        onError(message, errCode, errMsg);
    }

    public abstract void onError(OnlineMessage message, int errCode, String errMsg);
}
