/*
 * Integer codes for a message's state: normal, flagged for sensitive words, or revoked.
 */
package com.sytenix.oslib.common;

public class OnlineMessageStatus {
    /**
     * 正常
     */
    public final static int NORMAL = 1;
    /**
     * 敏感词
     */
    public final static int SENSITIVE_WORDS = 2;
    /**
     * 撤回消息
     */
    public final static int REVOKE_MESSAGE = 3;
}
