/*
 * Keeps one shared helper that tracks whether the chat connection is up and drives visitor
 * sign-in. A status listener, registered when the helper is created, flips isConnected as the
 * client reports connection changes. authentication either fetches a token and connects, reports
 * success when the same visitor is already connected, or disconnects (keeping push) and retries
 * when a different visitor signs in. authenticationNotConnect follows the same steps but stops
 * after fetching the token. isFirstAuth is shared by all paths so each call reports to its
 * caller's listener at most once.
 */
package com.sytenix.oslib.utils;

import android.os.Build;
import android.text.TextUtils;

import com.sytenix.oslib.OnlineServiceClient;
import com.sytenix.oslib.listener.GetTokenListener;
import com.sytenix.oslib.listener.OnlineConnectResultCallback;
import com.sytenix.oslib.listener.OnlineConnectStatusListener;
import com.sytenix.oslib.listener.OnlineDisconnectListener;
import com.sytenix.oslib.model.bean.TokenInfo;
import com.sytenix.oslib.model.bean.UserInfo;
import com.sytenix.threepart.tools.TSPUtils;
import com.sytenix.timclientlib.TIMClient;
import com.sytenix.timclientlib.callback.TConnectResultCallback;
import com.sytenix.timclientlib.manager.TIMBaseManager;
import com.sytenix.timclientlib.model.options.TIMConnectOption;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TNtpUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 连接的帮助类
 */

public class ConnectHelper {
    /**
     * The shared instance. disConnect sets it to null when releasing resources, so the next
     * getConnectHelper builds a new one and registers a fresh status listener.
     */
    private static ConnectHelper connectHelper;
    /**
     * Preference keys under which onAuthentication saves the raw sign-in JSON and the time it was
     * saved.
     */
    private static final String AUTHENTICATION = "sytenix_authentication";
    private static final String AUTHENTICATION_TIME = "sytenix_authentication_time";

    //是否连接成功，默认false
    private boolean isConnected = false;

    /**
     * Set to true at the start of each authentication call and cleared by whichever result reaches
     * the caller first.
     */
    private boolean isFirstAuth;

    private ConnectHelper() {

    }

    public static ConnectHelper getConnectHelper() {
        // The instance is created and initialised under the class lock, so only one status
        // listener is registered per instance.
        if (null == connectHelper) {
            synchronized (ConnectHelper.class) {
                if (null == connectHelper) {
                    connectHelper = new ConnectHelper();
                    connectHelper.init();
                }
            }
        }
        return connectHelper;
    }

    /**
     * isConnected becomes true only on connected or reconnected; every other state clears it.
     */
    private OnlineConnectStatusListener mOnlineConnectStatusListener = new OnlineConnectStatusListener() {
        @Override
        public void onConnecting() {
            isConnected = false;
        }

        @Override
        public void onConnected() {
            isConnected = true;
        }

        @Override
        public void onDisconnected() {
            isConnected = false;
        }

        @Override
        public void onReConnecting() {
            isConnected = false;
        }

        @Override
        public void onReconnected() {
            isConnected = true;
        }

        @Override
        public void onKickOut() {
            isConnected = false;
            // After a kick-out the connection is dropped without keeping push and without
            // releasing the helper, and no one is called back.
            disConnect(false, false, null);
        }
    };

    /**
     * 初始化
     */
    private void init() {
        OnlineServiceClient.addOnlineConntectStatusListener(mOnlineConnectStatusListener);
    }

    /**
     * Null-safe equality: both null gives true, exactly one null gives false.
     */
    private boolean isSameString(String str1, String str2) {
        if (str1 == null) {
            if (str2 == null) {
                return true;
            } else {
                return false;
            }
        } else {
            return str1.equals(str2);
        }
    }


    /**
     * 鉴权并连接
     *
     * @param userId       用户Id
     * @param userNickname 用户名称
     * @param headerUrl    用户头像地址
     * @param mobile       手机
     * @param extraInfo    其他信息
     * @param listener     结果回调
     */
    public void authentication(String userId, final String userNickname, final String headerUrl, final String mobile, Map<String, Object> extraInfo, final OnlineConnectResultCallback listener) {
        // A null or empty id is replaced by a random UUID with its dashes removed, which leaves 32
        // hex characters; each such call therefore signs in as a new visitor.
        if (TextUtils.isEmpty(userId)) {
            userId = UUID.randomUUID().toString().replace("-", "");
        }

        // A map passed in by the caller is changed in place by the device entries below.
        if (extraInfo == null) {
            extraInfo = new HashMap<>();
        }

        // Device details are written after the caller's entries, so they overwrite any caller
        // values under the same keys.
        extraInfo.put("手机系统版本", Build.VERSION.RELEASE);
        extraInfo.put("手机型号", Build.MODEL);
        extraInfo.put("手机类型", Build.BRAND);
        extraInfo.put("SDK版本", "1.7.0.1");

        TLogUtils.i("开始调用 authentication");
        isFirstAuth = true;

        //判断当前有没有连接
        if (isConnected) {
            // Only id, nickname and avatar URL are compared; a change to mobile or extraInfo alone
            // still counts as the same visitor.
            UserInfo userInfo = OnlineServiceClient.getCurrentUserInfo();
            //判断连接的是否是同一个用户，如果是同一个，则不需要任何处理，如果不是，则需要切换
            if (userId.equals(userInfo.getVisitorId())
                    && isSameString(userNickname, userInfo.getVisitorName())
                    && isSameString(headerUrl, userInfo.getHeaderUrl())
            ) {
                TLogUtils.d("同一个用户不需要重复进行信息鉴权");
                if (null != listener) {
                    if (isFirstAuth) {
                        listener.onSuccess();
                        isFirstAuth = false;
                    }
                }
            } else {
                TLogUtils.d("信息鉴权:切换用户,老用户为：userId=" + userInfo.getVisitorId() + ",nickname=" + userInfo.getVisitorName() + ",headerUrl=" + userInfo.getHeaderUrl() +
                        ",新用户为：userId=" + userId + ",nickname=" + userNickname + ",headerUrl=" + headerUrl);
                final String finalUserId = userId;
                final Map<String, Object> finalExtraInfo = extraInfo;
                //不一样，需要切换用户之后才能连接上
                disConnect(true, false, new OnlineDisconnectListener() {
                    @Override
                    public void onSuccess() {
                        authentication(finalUserId, userNickname, headerUrl, mobile, finalExtraInfo, listener);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (null != listener) {
                            if (isFirstAuth) {
                                listener.onError(-1, e.toString());
                                isFirstAuth = false;
                            }
                        }
                    }
                });
            }
        } else {
            TLogUtils.i("开始获取token");
            // Not connected: fetch a token for this visitor, then connect with it.
            OnlineServiceClient.getToken(userId, userNickname, headerUrl, mobile, extraInfo, new GetTokenListener() {
                @Override
                public void onSuccess(TokenInfo info) {
                    TLogUtils.i("getToken 成功");
                    // autoInit is true, so connect reports a successful connection through
                    // onSuccess.
                    connect(info, true, new OnlineConnectResultCallback() {
                        @Override
                        public void onSuccess() {
                            TLogUtils.i("连接成功");
                            if (null != listener) {
                                if (isFirstAuth) {
                                    listener.onSuccess();
                                    isFirstAuth = false;
                                    //鉴权之后清空上次ntp的同步时间,重新同步
                                    TNtpUtils.startGetNtpTimeAndSyncLocal();
                                }
                            }
                        }

                        @Override
                        public void onAuthentication(String json) {
                            super.onAuthentication(json);
                            // The save time is written before the JSON; both go to the preference
                            // store of the client's base context.
                            TSPUtils.getInstance(TIMBaseManager.getInstance().getContext()).putLong(AUTHENTICATION_TIME, TNtpUtils.getRealTimeMillis());
                            TSPUtils.getInstance(TIMBaseManager.getInstance().getContext()).putString(AUTHENTICATION, json);
                            if (null != listener) {
                                if (isFirstAuth) {
                                    listener.onSuccess();
                                    isFirstAuth = false;
                                }
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorDesc) {
                            if (null != listener) {
                                if (isFirstAuth) {
                                    // The connect error code is replaced by -1; only the
                                    // description reaches the caller.
                                    listener.onError(-1, errorDesc);
                                    isFirstAuth = false;
                                }
                            }
                        }
                    });
                }

                @Override
                public void onError(Exception e) {
                    if (null != listener) {
                        if (isFirstAuth) {
                            listener.onError(-1, e.toString());
                            isFirstAuth = false;
                        }
                    }
                }
            });
        }
    }

    /**
     * 仅鉴权
     *
     * @param userId       用户Id
     * @param userNickname 用户名称
     * @param headerUrl    用户头像地址
     * @param mobile       手机
     * @param extraInfo    其他信息
     * @param listener     鉴权结果的回调
     */
    public void authenticationNotConnect(String userId, final String userNickname, final String headerUrl, final String mobile, Map<String, Object> extraInfo, final OnlineConnectResultCallback listener) {
        // Same preparation and same-visitor check as authentication, but on the token path nothing
        // connects, so isConnected stays false afterwards.
        if (TextUtils.isEmpty(userId)) {
            userId = UUID.randomUUID().toString().replace("-", "");
        }

        if (extraInfo == null) {
            extraInfo = new HashMap<>();
        }

        extraInfo.put("手机系统版本", Build.VERSION.RELEASE);
        extraInfo.put("手机型号", Build.MODEL);
        extraInfo.put("手机类型", Build.BRAND);
        extraInfo.put("SDK版本", "1.7.0.1");

        TLogUtils.i("开始调用 authentication");
        isFirstAuth = true;
        //判断当前有没有连接
        if (isConnected) {
            UserInfo userInfo = OnlineServiceClient.getCurrentUserInfo();
            //判断连接的是否是同一个用户，如果是同一个，则不需要任何处理，如果不是，则需要切换
            if (userId.equals(userInfo.getVisitorId())
                    && isSameString(userNickname, userInfo.getVisitorName())
                    && isSameString(headerUrl, userInfo.getHeaderUrl())
            ) {
                TLogUtils.d("同一个用户不需要重复进行信息鉴权");
                if (null != listener) {
                    if (isFirstAuth) {
                        listener.onSuccess();
                        isFirstAuth = false;
                    }
                }
            } else {
                TLogUtils.d("信息鉴权:切换用户,老用户为：userId=" + userInfo.getVisitorId() + ",nickname=" + userInfo.getVisitorName() + ",headerUrl=" + userInfo.getHeaderUrl() +
                        ",新用户为：userId=" + userId + ",nickname=" + userNickname + ",headerUrl=" + headerUrl);
                final String finalUserId = userId;
                final Map<String, Object> finalExtraInfo = extraInfo;
                //不一样，需要切换用户之后才能连接上
                disConnect(true, false, new OnlineDisconnectListener() {
                    @Override
                    public void onSuccess() {
                        // After the previous visitor is disconnected, the call runs again and now
                        // takes the token-only path.
                        authenticationNotConnect(finalUserId, userNickname, headerUrl, mobile, finalExtraInfo, listener);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (null != listener) {
                            if (isFirstAuth) {
                                listener.onError(-1, e.toString());
                                isFirstAuth = false;
                            }
                        }
                    }
                });
            }
        } else {
            TLogUtils.i("开始获取token");
            OnlineServiceClient.getToken(userId, userNickname, headerUrl, mobile, extraInfo, new GetTokenListener() {
                @Override
                public void onSuccess(TokenInfo info) {
                    // The token itself is not used here; fetching it successfully is what counts
                    // as success.
                    if (null != listener) {
                        if (isFirstAuth) {
                            listener.onSuccess();
                            isFirstAuth = false;
                            //鉴权之后清空上次ntp的同步时间,重新同步
                            TNtpUtils.startGetNtpTimeAndSyncLocal();
                        }
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (null != listener) {
                        if (isFirstAuth) {
                            listener.onError(-1, e.toString());
                            isFirstAuth = false;
                        }
                    }
                }
            });
        }
    }

    /**
     * 断开连接,根据isReceivePush参数确定是否要接收push消息
     */
    public void disConnect(boolean isReceivePush, final boolean isReleaseResource, final OnlineDisconnectListener listener) {
        // With isReceivePush set, the push channel stays open after the disconnect; kick-out
        // passes false.
        TLogUtils.d("访客主动断开连接，推送服务保留：" + isReceivePush);
        // Cleared before the asynchronous disconnect, so any authentication started meanwhile
        // takes the token path even if the disconnect later fails.
        isConnected = false;
        TIMClient.disconnect(isReceivePush, new OnlineDisconnectListener() {
            @Override
            public void onSuccess() {
                if (null != listener) {
                    listener.onSuccess();
                }
                // The release happens after the caller's onSuccess. It drops the shared instance
                // and unregisters its listener, so an old reference no longer tracks connection
                // state.
                if (isReleaseResource) {
                    connectHelper = null;
                    OnlineServiceClient.removeOnlineConnectStatusListener(mOnlineConnectStatusListener);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (null != listener) {
                    listener.onFailure(e);
                }
            }
        });
    }

    /**
     * 连接
     *
     * @param info      token
     * @param autoInit  是否自动初始化本地的消息服务
     * @param listener  连接结果的回调
     */
    private void connect(TokenInfo info, final boolean autoInit, final OnlineConnectResultCallback listener) {
        // Every connection option comes from the token: access token, app id, user id, and the
        // endpoint id as a tag.
        TIMConnectOption connectOption = new TIMConnectOption();
        connectOption.setAccessToken(info.getAccessToken());
        connectOption.setAppId(info.getAppId());
        connectOption.setUserId(info.getUserId());
        connectOption.setTag("endpointId", info.getEndpointId());
        TIMClient.connect(connectOption, autoInit, new TConnectResultCallback() {
            @Override
            public void onSuccess(String data) {
                // autoInit true reports plain success; false hands the server's data string to
                // onAuthentication instead.
                if (autoInit) {
                    if (null != listener) {
                        listener.onSuccess();
                    }
                } else {
                    if (null != listener) {
                        listener.onAuthentication(data);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                // The raw error code and description are passed through unchanged; authentication
                // replaces the code with -1.
                if (listener != null) {
                    listener.onError(errorCode, errorDesc);
                }
            }
        });
    }
}
