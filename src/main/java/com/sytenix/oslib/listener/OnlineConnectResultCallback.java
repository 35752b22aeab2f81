package com.sytenix.oslib.listener;

/**
 * IM连接结果回调
 */
public abstract class OnlineConnectResultCallback {

    /**
     * IM连接成功回调
     */
    public abstract void onSuccess();

    /**
     * 用户认证成功回调
     *
     * @param jsonData 用户信息json字符串
     */
    public void onAuthentication(String jsonData) {

    }


    /**
     * IM连接失败回调
     *
     * @param errorCode 错误码
     * @param errorDesc 错误信息描述
     */
    public abstract void onError(int errorCode, String errorDesc);
}
