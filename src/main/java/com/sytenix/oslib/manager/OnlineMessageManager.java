/*
 * Keeps the static state of an online chat session: the current status (offline, robot or agent)
 * with a single status listener, plus lists of event listeners and chat-message listeners.
 * sessionCreate installs a receive listener on TIMClient that wraps each TIMMessage in an
 * OnlineMessage, updates the status from its sender type and then works on its event name. Chat
 * messages go to the message listeners, and some message types update the last message info in
 * OnlineServiceClient. Close and bridge events change the status, and then the event is routed by
 * name to each event listener. sessionDestory removes the receive listener and sends chatClose to
 * the event listeners, while getMessagetype turns a message type into a preview string.
 */
package com.sytenix.oslib.manager;

import android.text.TextUtils;

import com.sytenix.oslib.OnlineServiceClient;
import com.sytenix.oslib.common.OnlineMessageSenderType;
import com.sytenix.oslib.common.OnlineMessageType;
import com.sytenix.oslib.listener.OnlineEventListener;
import com.sytenix.oslib.listener.OnlineMessageListener;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.OnlineServiceMessage;
import com.sytenix.oslib.model.message.content.TextMessage;
import com.sytenix.oslib.model.message.content.WithdrawMessage;
import com.sytenix.timclientlib.TIMClient;
import com.sytenix.timclientlib.listener.TIMReceiveMessageListener;
import com.sytenix.timclientlib.model.bean.TIMMessage;

import java.util.ArrayList;

public class OnlineMessageManager {

    /**
     * Receives every status stored through setCurrentOnlineStatus, including repeats of the same
     * value.
     */
    public interface OnlineStatusListener {
        void onStatusChanged(@OnlineStatus int onlineStatus);
    }

    /**
     * Only one status listener is held, so setting a new one replaces the previous one, and null
     * removes it.
     */
    private static OnlineStatusListener mOnlineStatusListener;

    public static OnlineStatusListener getOnlineStatusListener() {
        return mOnlineStatusListener;
    }

    public static void setOnlineStatusListener(OnlineStatusListener onlineStatusListener) {
        OnlineMessageManager.mOnlineStatusListener = onlineStatusListener;
    }

    /**
     * An annotation with no members that marks ints meant to hold one of the STATUS_ values;
     * nothing here checks the range, so any int is accepted.
     */
    public @interface OnlineStatus {
    }

    public static final int STATUS_OUTLINE = 0;
    public static final int STATUS_ROBOT = 1;
    public static final int STATUS_ONLINE = 2;
    /**
     * Starts offline and changes through sender types, the chatClose, chatBridge and robotBridge
     * events, or direct calls from outside.
     */
    @OnlineStatus
    private static int currentOnlineStatus = STATUS_OUTLINE;

    public static int getCurrentOnlineStatus() {
        return currentOnlineStatus;
    }

    /**
     * Stores the value and notifies the listener on every call, even when the value does not
     * change; handleMessageSenderType checks first to avoid repeats, but the event branches in the
     * receiver do not.
     */
    public static void setCurrentOnlineStatus(@OnlineStatus int currentOnlineStatus) {
        OnlineMessageManager.currentOnlineStatus = currentOnlineStatus;
        if (null != mOnlineStatusListener) {
            mOnlineStatusListener.onStatusChanged(currentOnlineStatus);
        }
    }

    /**
     * Read by the receive listener and by the loops in sessionCreate and sessionDestory; the add
     * methods use a contains check, so each listener, compared by equals, appears at most once.
     */
    private static ArrayList<OnlineEventListener> onlineEventListeners = new ArrayList<>();

    /**
     * A single legacy listener that gets each chat message before the listeners in the list.
     */
    @Deprecated
    private static OnlineMessageListener onlineMessageListener;
    private static ArrayList<OnlineMessageListener> onlineMessageListeners = new ArrayList<>();

    /*
     * 添加/移除 事件消息监听
     */
    public static void addOnlineEventListener(OnlineEventListener onlineEventListener) {
        // The contains check keeps duplicates out, so a listener added twice still gets one
        // callback per event.
        if (!onlineEventListeners.contains(onlineEventListener)) {
            onlineEventListeners.add(onlineEventListener);
        }
    }

    public static void removeOnlineEventListener(OnlineEventListener onlineEventListener) {
        // Removing a listener that was never added does nothing.
        if (onlineEventListeners.contains(onlineEventListener)) {
            onlineEventListeners.remove(onlineEventListener);
        }
    }

    /*
     * 添加/移除 聊天消息监听
     */
    @Deprecated
    public static void setOnlineMessageListener(OnlineMessageListener onlineMessageListener) {
        OnlineMessageManager.onlineMessageListener = onlineMessageListener;
    }

    public static void addOnlineMessageListener(OnlineMessageListener onlineMessageListener) {
        if (!onlineMessageListeners.contains(onlineMessageListener)) {
            onlineMessageListeners.add(onlineMessageListener);
        }
    }

    public static void removeOnlineMessageListener(OnlineMessageListener onlineMessageListener) {
        if (onlineMessageListeners.contains(onlineMessageListener)) {
            onlineMessageListeners.remove(onlineMessageListener);
        }
    }

    /**
     * A robot sender switches to STATUS_ROBOT and an agent to STATUS_ONLINE; a null or other
     * sender type leaves the status as it is. The listener fires only when the status really
     * changes.
     */
    private static void handleMessageSenderType(OnlineMessage message) {
        // The content is used without a null check, so every received message must carry content
        // for this to work.
        OnlineServiceMessage content = message.getOnlineContent();
        Integer senderType = content.getSenderTypeOrNull();
        if (senderType != null) {
            if (senderType == OnlineMessageSenderType.ROBOT) {
                if (currentOnlineStatus != STATUS_ROBOT) {
                    setCurrentOnlineStatus(STATUS_ROBOT);
                }
            } else if (senderType == OnlineMessageSenderType.ONLINE) {
                if (currentOnlineStatus != STATUS_ONLINE) {
                    setCurrentOnlineStatus(STATUS_ONLINE);
                }
            }
        }
    }

    /*
     * 会话创建/销毁调用方法
     */
    public static void sessionCreate() {
        /*
         * 绑定接受消息监听器，监听接受的消息
         * 将接收的消息进行解析，封装为聊天消息实体
         *    聊天消息
         *        调用接口聊天消息监听器的OnMessage方法返回聊天消息实体
         *    事件消息
         *        判断消息事件，并调用对应的接口事件消息监听器的方法返回相对应的消息实体
         */
        TIMClient.setTIMReceiveMessageListener(new TIMReceiveMessageListener() {
            @Override
            public void onReceived(TIMMessage timMessage, int leftCount) {

                // Each incoming message is wrapped first, and the status update runs before the
                // event check, so messages with no event still change the status.
                OnlineMessage onlineMessage = new OnlineMessage(timMessage);
                // 处理当前机器人，机器人接入状态消息
                handleMessageSenderType(onlineMessage);
                String event = onlineMessage.getEvent();
                // Messages with a null or empty event stop here, after the status update; no chat
                // or event listener sees them.
                if (TextUtils.isEmpty(event)) {
                    return;
                }

                /*
                 * chatMessage：聊天消息
                 * chatOpen：会话打开，消息体为空
                 * chatClose：会话关闭，消息体:{evaluationType:评价器类型, category:结束标识; finishType:会话结束结束类型}
                 * chatBridge：通道建立，消息体:{agentNickName:'接入坐席名称'}
                 * chatSwitch：通道转接，消息体:{agentNickName:'来源坐席名称', agentUserName:'上机坐席工号'} 转接客服触发消息
                 * chatQueue：通道入队，消息体:{queueInfo:'入队提示信息', enqueueLimit:'访客的方法队列限制'}
                 * robotBridge：机器人接入，消息体:{robotNickName:'机器人昵称', welcome:'机器人欢迎语', robotType:'机器人类型', robotHeadUrl:'机器人头像'}
                 * chatRefer：转入待接入队列，消息体:{enqueueLimit:'访客的方法队列限制'}
                 * chatEvaluate：评价，无消息体{评价分数或评价项}
                 * chatInvestigation：问卷调查,消息体:{uniqueId:'模版唯一id',sign:'是否有提交'}
                 * chatLocation:本次会话开启定位,消息体:{requestId:'请求唯一Id',location:''}
                 * chatLeaveMessage:触发留言界面
                 * chatReply:纯文本消息模版
                 * */
                if ("chatMessage".equals(event)) {
                    // The legacy listener is called first, then each listener in the list in the
                    // order it was added.
                    if (null != onlineMessageListener) {
                        onlineMessageListener.onMessage(onlineMessage);
                    }
                    if (null != onlineMessageListeners && onlineMessageListeners.size() > 0) {
                        for (OnlineMessageListener onlineMessageListener : onlineMessageListeners) {
                            onlineMessageListener.onMessage(onlineMessage);
                        }
                    }
                }

                // These types match the cases that getMessagetype names; for any other type the last
                // message info is left unchanged.
                Integer messageType = onlineMessage.getOnlineMessageType();
                if (null != messageType
                        && (messageType == OnlineMessageType.TEXT
                        || messageType == OnlineMessageType.IMAGE
                        || messageType == OnlineMessageType.FILE
                        || messageType == OnlineMessageType.VIDEO
                        || messageType == OnlineMessageType.ROBOT_HTML
                        || messageType == OnlineMessageType.VOICE
                        || messageType == OnlineMessageType.CARD)
                ) {
                    // The fallback type 0 is never used here, because messageType has already been
                    // checked as non-null; for example, an IMAGE message stores the image
                    // placeholder and a TEXT message stores its text. This runs for any event
                    // name, not only chatMessage.
                    OnlineServiceClient.setLastMessageInfo(1, getMessagetype(onlineMessage, 0));
                }

                // The status changes before the event listeners are called, so a chatBridge
                // handler already sees STATUS_ONLINE. The switch below has no chatClose case, so
                // on chatClose the event listeners are reached only through sessionDestory, if
                // that is called.
                if ("chatClose".equals(event)) {
                    // 切换状态为离线
                    OnlineMessageManager.setCurrentOnlineStatus(STATUS_OUTLINE);
                    OnlineServiceClient.visitorLeave(onlineMessage);
                } else if ("chatBridge".equals(event)) {
                    // 切换状态为人工
                    OnlineMessageManager.setCurrentOnlineStatus(STATUS_ONLINE);
                } else if ("robotBridge".equals(event)) {
                    // 切换状态为机器人
                    OnlineMessageManager.setCurrentOnlineStatus(STATUS_ROBOT);
                }
                // This return only skips the dispatch by event name; the status and the last
                // message info have already been updated.
                if (null == onlineEventListeners || onlineEventListeners.size() == 0) {
                    return;
                }
                for (OnlineEventListener onlineEventListener : onlineEventListeners) {
                    // Event names without a case, such as chatMessage, chatClose or chatRefer,
                    // pass through without a callback.
                    switch (event) {
                        case "withdraw":
                            // The cast assumes a withdraw event carries WithdrawMessage content;
                            // any other content throws and stops the dispatch to the remaining
                            // listeners.
                            WithdrawMessage withdrawMessage = (WithdrawMessage) onlineMessage.getOnlineContent();
                            onlineEventListener.withdraw(withdrawMessage.getMessageUniqueId());
                            break;
                        case "chatOpen":
                            onlineEventListener.chatOpen(onlineMessage);
                            break;
                        case "chatBridge":
                            onlineEventListener.chatBridge(onlineMessage);
                            break;
                        case "chatSwitch":
                            onlineEventListener.chatSwitch(onlineMessage);
                            break;
                        case "chatQueue":
                            onlineEventListener.chatQueue(onlineMessage);
                            break;
                        case "robotBridge":
                            onlineEventListener.robotBridge(onlineMessage);
                            break;
                        case "chatInvestigation":
                            onlineEventListener.chatInvestigation(onlineMessage);
                            break;
                        case "chatLocation":
                            onlineEventListener.chatLocation(onlineMessage);
                            break;
                        case "chatLeadingWords":
                            onlineEventListener.chatLeadingWords(onlineMessage);
                            break;
                        case "chatInquiry":
                            onlineEventListener.chatInquiry(onlineMessage);
                            break;
                        case "chatLeaveMessage":
                            onlineEventListener.chatLeaveMessage(onlineMessage);
                            break;
                        // The event name "response" is routed to chatResponse.
                        case "response":
                            onlineEventListener.chatResponse(onlineMessage);
                            break;
                    }
                }
            }
        });
        // Right after the receiver is installed, each registered non-null listener gets
        // chatOpen(null), so chatOpen handlers must accept null; a received chatOpen event passes
        // the real message instead.
        for (OnlineEventListener onlineEventListener : onlineEventListeners) {
            if (onlineEventListener != null) {
                onlineEventListener.chatOpen(null);
            }
        }
    }

    public static void sessionDestory(OnlineMessage onlineMessage) {
        // The receiver is cleared before the chatClose callbacks run, so no further incoming
        // message is dispatched while the listeners react.
        TIMClient.setTIMReceiveMessageListener(null);
        for (OnlineEventListener onlineEventListener : onlineEventListeners) {
            if (onlineEventListener != null) {
                onlineEventListener.chatClose(onlineMessage);
            }
        }
    }

    /**
     * The fallback type is used when the message is null or has no type; for example,
     * getMessagetype(null, OnlineMessageType.IMAGE) returns the image placeholder, and an
     * unmatched type returns the unknown-message placeholder.
     */
    public static String getMessagetype(OnlineMessage onlineMessage, int type) {
        int messageType;
        if (onlineMessage != null) {
            messageType = onlineMessage.getOnlineMessageType() == null ? type : onlineMessage.getOnlineMessageType();
        } else {
            messageType = type;
        }
        String text;
        switch (messageType) {
            case OnlineMessageType.TEXT:
                // Text reads the message content and casts it to TextMessage, so it needs a
                // non-null message whose content is a TextMessage.
                OnlineServiceMessage message = onlineMessage.getOnlineContent();
                TextMessage textMessage = (TextMessage) message;
                text = textMessage.getContent();
                break;
            case OnlineMessageType.IMAGE:
                text = "【 图片 】";
                break;
            case OnlineMessageType.FILE:
                text = "【 文件 】";
                break;
            case OnlineMessageType.VIDEO:
                text = "【 视频 】";
                break;
            case OnlineMessageType.VOICE:
                text = "【 语音 】";
                break;
            case OnlineMessageType.ROBOT_HTML:
                text = "【 机器人富文本 】";
                break;
            case OnlineMessageType.CARD:
                text = "【 卡片消息 】";
                break;
            default:
                text = "【 未知消息 】";
        }
        return text;
    }
}
