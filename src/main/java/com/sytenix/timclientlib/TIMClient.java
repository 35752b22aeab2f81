/*
 * Static entry point for the TIM messaging client that forwards each call to one shared instance
 * holding the base and message managers. Init, connect, disconnect and the listener setters go to
 * the base manager, and sendMessage goes to the message manager. Before connecting, the current
 * network-time milliseconds are written into the connect option's tag under
 * TTagKey.KEY_TIME_MILLIS.
 */
package com.sytenix.timclientlib;

import android.content.Context;

import com.sytenix.timclientlib.callback.TConnectResultCallback;
import com.sytenix.timclientlib.callback.TSendMessageCallback;
import com.sytenix.timclientlib.common.constans.TTagKey;
import com.sytenix.timclientlib.listener.TIMConnectStatusListener;
import com.sytenix.timclientlib.listener.TIMDisconnectListener;
import com.sytenix.timclientlib.listener.TIMReceiveMessageListener;
import com.sytenix.timclientlib.manager.TIMBaseManager;
import com.sytenix.timclientlib.manager.TIMMessageManager;
import com.sytenix.timclientlib.model.options.TIMConnectOption;
import com.sytenix.timclientlib.model.options.TIMInitOption;
import com.sytenix.timclientlib.model.options.TIMMessageSendOption;
import com.sytenix.timclientlib.utils.TNtpUtils;

public class TIMClient {

    private TIMBaseManager mTimBaseManager;

    private final TIMMessageManager mTimMessageManager;

    /**
     * The constructor is public, but the static methods only use the holder's instance, so other
     * instances do not affect them.
     */
    public TIMClient() {
        this.mTimBaseManager = TIMBaseManager.getInstance();
        this.mTimMessageManager = TIMMessageManager.getInstance();
    }

    /**
     * The holder class is initialised on the first call to getInstance or any static method, which
     * creates the shared client lazily and thread-safely.
     */
    static class SingletonHolder {
        static TIMClient sInstance = new TIMClient();
    }

    public static TIMClient getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * tim 初始化
     * @param context           Context
     * @param initOption        tim 初始化参数
     */
    public static void init(Context context, TIMInitOption initOption) {
        SingletonHolder.sInstance.mTimBaseManager.init(context, initOption);
    }

    /**
     * 连接tim服务器
     * @param connectOption                 tim 连接初始参数
     * @param tConnectResultCallback        tim 连接状态回调
     */
    public static void connect(TIMConnectOption connectOption, TConnectResultCallback tConnectResultCallback) {
        // The short form never auto-reconnects, because it passes autoConnect as false.
        connect(connectOption, false, tConnectResultCallback);
    }

    /**
     * 连接tim服务器
     * @param connectOption                 tim 连接初始参数
     * @param autoConnect                   是否自动重连
     * @param tConnectResultCallback        tim 连接状态回调
     */
    public static void connect(TIMConnectOption connectOption, boolean autoConnect, TConnectResultCallback tConnectResultCallback) {
        connectReal(connectOption, autoConnect, tConnectResultCallback);
    }

    /**
     * 断开连接
     *
     * @param isReceivePush true: 接收推送、false: 不再接收推送
     * @param listener      回调
     */
    public static void disconnect(final boolean isReceivePush, TIMDisconnectListener listener) {
        SingletonHolder.sInstance.mTimBaseManager.disconnect(isReceivePush, listener);
    }
    /**
     * 设置TIM消息监听
     * @param listener 接收新的消息的时候回调
     */
    public static void setTIMReceiveMessageListener(TIMReceiveMessageListener listener) {
        SingletonHolder.sInstance.mTimBaseManager.setReceiveMessageListener(listener);
    }

    /**
     * 设置TIMConnectStatusListener 监听
     * @param listener 连接状态变化回调
     */
    public static void setTIMConnectStatusListener(TIMConnectStatusListener listener) {
        SingletonHolder.sInstance.mTimBaseManager.setTIMConnectStatusListener(listener);
    }
    /**
     * 发送消息
     * @param messageSendOption 消息参数
     * @param tSendMessageCallback 消息发送状态回调
     */
    public static void sendMessage(TIMMessageSendOption messageSendOption, TSendMessageCallback tSendMessageCallback) {
        SingletonHolder.sInstance.mTimMessageManager.sendMessage(messageSendOption, tSendMessageCallback);
    }

    /**
     * 获取TIMConnectOption
     * @return connectOption
     */
    public static TIMConnectOption getConnectOption() {
        // Reads from TIMBaseManager.getInstance() directly rather than through the holder's field.
        return TIMBaseManager.getInstance().getConnectOption();
    }

    /**
     * connectOption must be non-null because its tag is set before the connect call. The recorded
     * time replaces any earlier value under the same key.
     */
    private static void connectReal(TIMConnectOption connectOption, boolean autoConnect, TConnectResultCallback tConnectResultCallback) {
        //记录连接时的时间
        connectOption.setTag(TTagKey.KEY_TIME_MILLIS, String.valueOf(TNtpUtils.getRealTimeMillis()));
        SingletonHolder.sInstance.mTimBaseManager.connect(connectOption, autoConnect, tConnectResultCallback);
    }
}
