package com.sytenix.oslib.listener;

import com.sytenix.oslib.model.message.OnlineMessage;

/**
 * One method per event in OnlineEvent, though not every event constant has a handler here.
 */
public interface OnlineEventListener {
    /**
     * 开启会话
     *
     * @param message
     */
    void chatOpen(OnlineMessage message);

    /**
     * 关闭会话
     *
     * @param message
     */
    void chatClose(OnlineMessage message);

    /**
     * 转接结果
     *
     * @param message
     */
    void chatBridge(OnlineMessage message);

    /**
     * 排队状态
     *
     * @param message
     */
    void chatQueue(OnlineMessage message);

    /**
     * 会话位置
     *
     * @param message
     */
    void chatLocation(OnlineMessage message);

    /**
     * 留言
     *
     * @param message
     */
    void chatLeaveMessage(OnlineMessage message);

    /**
     * 满意度调查
     *
     * @param message
     */
    void chatInvestigation(OnlineMessage message);

    /**
     * 机器人转接事件
     *
     * @param message
     */
    void robotBridge(OnlineMessage message);


    /**
     * 撤回事件
     *
     * @param messageId
     */
    void withdraw(String messageId);

    /**
     * 用户切换
     *
     * @param message
     */
    void chatSwitch(OnlineMessage message);

    /**
     * Handles OnlineEvent.CHAT_LEADING_WORDS.
     */
    void chatLeadingWords(OnlineMessage message);

    void chatInquiry(OnlineMessage message);

    /**
     * Handles OnlineEvent.CHAT_RESPONSE, whose event name is "response".
     */
    void chatResponse(OnlineMessage message);
}
