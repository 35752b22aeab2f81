/*
 * Integer send states kept on a message; TSendMessageCallback sets -1 on error, and ACK frames
 * yield 1 or -1.
 */
package com.sytenix.timclientlib.common.constans;

/**
 *
 * status 状态
 *      发送中 0
 *      发送失败 -1
 *      命中敏感词 -2
 *      发送成功 1
 */
public class TMessageStatus {
    public static final int MSG_STATUS_SEND_FAIL_SENSITIVE_WORDS = -2;
    public static final int MSG_STATUS_SEND_FAIL = -1;
    public static final int MSG_STATUS_SENDING = 0;
    public static final int MSG_STATUS_SEND_SUCCESS = 1;
}
