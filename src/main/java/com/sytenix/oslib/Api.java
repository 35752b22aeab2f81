/*
 * Collects the request base address and the endpoint paths for the chat service as static strings.
 * BASE_URL is the only non-final field, so callers can point requests at another host at runtime;
 * every other value is a constant path starting with a slash. SEND_FILE and RESOURCE_PATH hold the
 * same path string.
 */
package com.sytenix.oslib;

/**
 * 相关api路径请在这里定义
 * 以api命名为主
 */
public class Api {
    // 请求Base地址
    public static String BASE_URL = "http://service.example";

    // 注册事件
    public static final String LOGIN = "/api/app/visitor/access_token";

    // 点火参数
    public static final String CLIENT_INFO = "/api/app/client_info";

    // 排队列表
    public static final String VISITOR_READY = "/api/app/visitor/visitor_ready";

    // 文档中图片信息
    public static final String ARTICLES_IMAGES = "/api/kb/articles/images";

    // 图片上传
    public static final String SEND_IMAGE = "/api/app/message/image";

    // 文件上传接口
    public static final String SEND_FILE = "/api/app/message/file";

    // 语音上传接口
    public static final String SEND_VOICE = "/api/app/message/voice";

    // 视频上传接口
    public static final String SEND_VIDEO = "/api/app/message/video";

    // 查询历史聊天记录
    public static final String HISTORY_MESSAGE = "/api/app/chat_record/list";

    // 获取文件信息
    public static final String RESOURCE_PATH = "/api/app/message/file";

    // 下载第三方链接附件
    public static final String ATTACHMENT = "/api/kb/files/attachment";

    // 获取业务配置
    public static final String SETTING = "/api/app/setting";

    /**
     * Robot media path, one of two paths outside the /api prefix.
     */
    public static final String ROBOT_RESOURCE = "/bot_media";

    /**
     * Image thumbnail path, also outside the /api prefix.
     */
    public static final String IMAGE_MESSAGE = "/image/thumb";

    // 设置访客的未读取消息为已读
    public static final String VISITOR_READ_RECEIPT = "/api/app/chat_record/visitor_read_receipt";

    // 会话信息
    public static final String SESSION_INFO = "/api/app/chat_record/session_info";

    /**
     * Investigation path under chat_interact, distinct from the chat_record one below.
     */
    public static final String INTERACT_INVESTIGATION = "/api/app/chat_interact/investigation";

    public static final String RECORD_INVESTIGATION = "/api/app/chat_record/investigation";

    /**
     * Chat info path under the chat_record prefix.
     */
    public static final String GETCHATINFO = "/api/app/chat_record/getChatInfo";

    public static final String GETINVESTIGATIONURL = "/api/app/chat_interact/getInvestigationUrl";
}
