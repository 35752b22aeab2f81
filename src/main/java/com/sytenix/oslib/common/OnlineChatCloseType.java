package com.sytenix.oslib.common;

/**
 * 会话关闭来源
 * <p>
 * 1:系统关闭; 2:客服关闭; 3:客户关闭; 4:机器人关闭
 */
public class OnlineChatCloseType {
    /**
     * 系统关闭
     */
    public final static int SYSTEM_CLSOE = 1;
    /**
     * 客服关闭
     */
    public final static int ONLINE_CLSOE = 2;
    /**
     * 客户关闭
     */
    public final static int VISITOR_CLSOE = 3;

    /**
     * 机器人关闭
     */
    public final static int ROBOT_CLOSE = 4;
}
