package com.sytenix.oslib.common;

/**
 * 消息类型
 */
public class OnlineMessageType {
    /**
     * 文字
     */
    public final static int TEXT = 1;
    /**
     * 图片
     */
    public final static int IMAGE = 2;
    /**
     * 文件
     */
    public final static int FILE = 3;
    /**
     * 视频
     */
    public final static int VIDEO = 4;

    /**
     * 知识库图文
     */
    public final static int ROBOT_HTML = 5;

    /**
     * 机器人自定义消息
     */
    public final static int ROBOT_CHOOSE = 6;

    /**
     * 语音消息
     */
    public final static int VOICE = 7;

    /**
     * 知识库文件
     */
    public final static int KNOWLEDGE_FILE = 8;

    /**
     * 卡片消息
     */
    public final static int CARD = 10;

    /**
     * 留言消息
     */
    public final static int CHAT_LEAVE_RECEIVE_MESSAGE = 12;

    /**
     * 小程序卡片
     */
    public final static int MINI_PROGRAM_CARD = 13;

    /**
     * 机器人问题列表
     */
    public final static int ROBOT_GROUP = 14;

    /**
     * 机器人关于问题
     */
    public final static int ROBOT_ABOUT_QUESTION = 15;

    /**
     * 机器人猜你想问
     */
    public final static int ROBOT_GUESS_QUESTION = 16;

    /**
     * 机器人公共问题
     */
    public final static int ROBOT_COMMON_QUESTION = 17;

    /**
     * 机器人近似问题
     */
    public final static int ROBOT_APPROX_QUESTION = 18;

    /**
     * 机器人点评
     */
    public final static int ROBOT_COMMENT_QUESTION = 19;

    /**
     * 经典版机器人公共问题
     */
    public final static int ROBOT_COMMON_QUESTION_CLASSIC = 20;

    /**
     * 纵向布局的机器人公共问题
     */
    public final static int ROBOT_COMMON_QUESTION_VERTICAL = 31;


    /**
     * 知识库通用消息
     */
    public final static int KNOWLEDGE_COMMON = 26;

    /**
     * 满意度调查
     */
    public final static int INVESTIGATION = 27;

    /**
     * 快捷回复
     */
    public final static int ROBOT_QUICK_REPLY = 30;

    /**
     * 卡片消息，分组样式
     */
    public final static int SENDOUT_CARD = 100;
}
