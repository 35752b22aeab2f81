/*
 * Shared string constants: a vendor name and a connect-failure hint.
 */
package com.sytenix.timclientlib.common.constans;

public class TLibCommonConstants {
    public final static String VENDER_NAME = "android";
    public final static String SDK_CONNECT_ERROR_HINT = "连接失败，请重新登录";

}
