package com.sytenix.oslib.common;

/**
 * 消息发送者类型
 */
public class OnlineMessageSenderType {
    /**
     * 客服
     */
    public final static int ONLINE = 1;
    /**
     * 客户
     */
    public final static int VISITOR = 2;
    /**
     * 系统
     */
    public final static int SYSTEM = 3;
    /**
     * 机器人
     */
    public final static int ROBOT = 4;

    /**
     * 通告消息
     */
    public final static int NOTIFY = 5;
}
