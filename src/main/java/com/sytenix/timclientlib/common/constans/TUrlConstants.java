/*
 * Endpoint paths appended to the configured API base URL. PUBLIC_RESOURCE is computed once, when
 * this class loads. If the manager has no init option then, or it is not API version 2, the paths
 * keep no /account prefix even after a later init.
 */
package com.sytenix.timclientlib.common.constans;

import com.sytenix.timclientlib.manager.TIMBaseManager;

public class TUrlConstants {
    public final static String DEFAULT_BASE_URL = "http://203.0.113.10:8081/api/sdk/v1";

    public static final String PUBLIC_RESOURCE = TIMBaseManager.getInstance().getInitOption() != null && TIMBaseManager.getInstance().getInitOption().isApiVersion2() ? "/account" : "";

    public static final String LOG_REPORT = PUBLIC_RESOURCE + "/sdk/log/report";
    public static final String USER_LOGIN = PUBLIC_RESOURCE + "/user/login";
    public static final String USER_LOGIN_OUT = PUBLIC_RESOURCE + "/user/logout";

}
