/*
 * String names for the chat events exchanged between client and service, covering messages,
 * opening, closing and switching sessions, queueing, transfers, surveys, withdrawals, presence,
 * inquiries, responses and input hints. Each value is a compile-time constant, so incoming event
 * names are matched by string equality against these fields.
 */
package com.sytenix.oslib.common;

/**
 * Most values are camelCase words starting with "chat", but WITHDRAW, ROBOT_BRIDGE, CHAT_RESPONSE
 * and CHAT_INPUT_HINT do not follow that pattern ("withdraw", "robotBridge", "response",
 * "inputHint"), so a value cannot be derived from its field name.
 */
public class OnlineEvent {
    /**
     * 聊天消息
     */
    public final static String CHAT_MESSAGE = "chatMessage";

    /**
     * 转接结果
     */
    public final static String CHAT_BRIDGE = "chatBridge";

    /**
     * 关闭会话事件
     */
    public final static String CHAT_CLOSE = "chatClose";

    /**
     * 留言事件
     */
    public final static String CHAT_LEAVE_MESSAGE = "chatLeaveMessage";

    /**
     * 机器人转接事件
     */
    public final static String ROBOT_BRIDGE = "robotBridge";
    /**
     * 开启会话
     */
    public final static String CHAT_OPEN = "chatOpen";

    /**
     * 排队
     */
    public final static String CHAT_QUEUE = "chatQueue";

    /**
     * 会话位置
     */
    public final static String CHAT_LOCATION = "chatLocation";
    /**
     * 满意度调查
     */
    public final static String CHAT_INVESTIGATION = "chatInvestigation";

    /**
     * 消息撤回
     */
    public final static String WITHDRAW = "withdraw";

    /**
     * 用户切换
     */
    public final static String CHAT_SWITCH = "chatSwitch";

    /**
     * 转接语事件
     */
    public final static String CHAT_LEADING_WORDS = "chatLeadingWords";

    /**
     * 询问事件
     */
    public final static String CHAT_INQUIRY = "chatInquiry";

    /**
     * 离线事件
     */
    public final static String CHAT_OFFLINE = "chatOffline";

    /**
     * 在线事件
     */
    public final static String CHAT_ONLINE = "chatOnline";

    /**
     * 离开排队事件
     */
    public final static String CHAT_LEAVE_QUEUE = "chatLeaveQueue";

    /**
     * 切到下个客服事件
     */
    public final static String CHAT_SWITCH_NEXT = "chatSwitchNext";

    /**
     * 提交满意度调查事件
     */
    public final static String CHAT_SUBMIT_INVESTIGATION = "chatSubmitInvestigation";


    /**
     * 提交询问事件
     */
    public final static String CHAT_SUBMIT_INQUIRY = "chatSubmitInquiry";

    /**
     * 响应事件
     */
    public final static String CHAT_RESPONSE = "response";

    /**
     * 输入状态
     */
    public final static String CHAT_INPUT_HINT = "inputHint";

}
