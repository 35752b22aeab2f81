package com.sytenix.oslib.common;

/**
 * 当前会话状态
 */
public class SessionInfoStatus {
    /**
     * 重新排队
     */
    public final static int NEWOPEN = 1;

    /**
     * 客户已分配话务员
     */
    public final static int ROUTING = 2;

    /**
     * 坐席已连接到客户
     */
    public final static int INLINE = 3;

    /**
     * 分配话务员给客户
     */
    public final static int CONNECTTHESEAT = 4;

    /**
     * 进入留言流程
     */
    public final static int INTHEMESSAGE = 5;

    /**
     * 调查满意度
     */
    public final static int SATISFACTION = 6;

    /**
     * 会话已结束
     */
    public final static int CLOSE = 7;

    /**
     * 切换至机器人
     */
    public final static int SWITCHONTHEROBOT = 8;

    /**
     * 主动发起会话
     */
    public final static int INITIATIVEINITIATION = 9;
}
