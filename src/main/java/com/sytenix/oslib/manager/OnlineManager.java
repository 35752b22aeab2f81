/*
 * Wraps the online-service HTTP endpoints. Each static method builds a signed parameter map or
 * query string with HttpParameterUtils, adds its own fields, and calls Api.BASE_URL plus an
 * endpoint path through TOkhttpUtil. The JSON reply is handed, parsed or raw, to a caller-supplied
 * callback. Several methods read or write state kept in OnlineServiceClient, such as the access
 * id, enterprise id, current user and session, and the last-message summary that getSessionInfo
 * fills and visitorReadReceipt resets. Results arrive asynchronously; on missing input, some
 * methods report an error at once and others return without sending a request.
 */
package com.sytenix.oslib.manager;

import android.text.TextUtils;

import com.sytenix.oslib.Api;
import com.sytenix.oslib.OnlineServiceClient;
import com.sytenix.oslib.common.OnlineMessageSenderType;
import com.sytenix.oslib.common.OnlineMessageType;
import com.sytenix.oslib.listener.ChatInfoCallback;
import com.sytenix.oslib.listener.GetTokenListener;
import com.sytenix.oslib.listener.OnlineMessageHistoryCallback;
import com.sytenix.oslib.listener.SettingCallback;
import com.sytenix.oslib.listener.VisitorReadyListener;
import com.sytenix.oslib.model.bean.OnlineSetting;
import com.sytenix.oslib.model.bean.SessionInfo;
import com.sytenix.oslib.model.bean.TokenInfo;
import com.sytenix.oslib.model.bean.UserInfo;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.OnlineServiceMessage;
import com.sytenix.oslib.utils.HttpParameterUtils;
import com.sytenix.timclientlib.common.constans.TMessageDirection;
import com.sytenix.timclientlib.common.constans.TMessageStatus;
import com.sytenix.timclientlib.common.constans.TSessionType;
import com.sytenix.timclientlib.common.http.TOkhttpUtil;
import com.sytenix.timclientlib.model.bean.TIMMessage;
import com.sytenix.timclientlib.utils.TNtpUtils;
import com.sytenix.timclientlib.utils.TStringUtils;
import com.sytenix.timclientlib.utils.TSystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Call;

public class OnlineManager {

    /**
     * Query parameter keys shared by the requests below.
     */
    private static final String ACCESS_ID = "accessId";
    private static final String VISITOR_ID = "visitorId";
    private static final String LAST_TIME = "lastTime";
    private static final String LIMIT = "limit";

    /**
     * An empty registerUser fails synchronously through listener.onError and sends nothing;
     * otherwise the reply JSON is parsed by TokenInfo.fromJson.
     */
    public static void getToken(String registerUser, final GetTokenListener listener) {
        if (TStringUtils.isEmpty(registerUser)) {
            listener.onError(new RuntimeException("register user is null"));
            return;
        }
        Map<String, String> params = new HashMap<>();
        // generatorSignature returns the map used from here on, so the signature fields go in
        // first and the request fields are added to that returned map.
        params = HttpParameterUtils.generatorSignature(params);

        // The register user is sent under the visitorId key.
        params.put(VISITOR_ID, registerUser);
        TOkhttpUtil.okHttpGet(Api.BASE_URL + "/api/app/visitor/access_token",
                params, new HttpParameterUtils.OnlineCallBackJSONObject() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        listener.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject, Boolean success) {
                        listener.onSuccess(TokenInfo.fromJson(jsonObject));
                    }
                });
    }

    /**
     * Posts the user's JSON with an added logReport object; the signature is appended after "?" as
     * the query string, while the body carries the user data. An empty visitor id reports onError
     * without sending a request.
     */
    public static void visitorReady(UserInfo currentUserInfo, final VisitorReadyListener listener) {
        if (TStringUtils.isEmpty(currentUserInfo.getVisitorId())) {
            listener.onError(new RuntimeException("user id is null or empty"));
            return;
        }
        JSONObject json = currentUserInfo.toJson();
        try {
            json.put("logReport", generateLogReport());
        } catch (JSONException e) {
            // A JSONException here is rethrown unchecked to the caller instead of being passed to
            // listener.
            throw new RuntimeException(e);
        }
        TOkhttpUtil.okHttpPostJson(Api.BASE_URL + "/api/app/visitor/visitor_ready" + "?" + HttpParameterUtils.generatorSignature(),
                json.toString(), new HttpParameterUtils.OnlineCallBackJSONObject() {

                    @Override
                    public void onFailure(Call call, Exception e) {
                        listener.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject, Boolean b) {
                        listener.onReady(SessionInfo.fromJson(jsonObject));
                    }
                });
    }

    /**
     * Fetches up to limit chat records for visitorId, sending lastTime as given. Each record
     * becomes an OnlineMessage marked as sent successfully in the ONLINE_SERVICE session type.
     */
    public static void historyMessage(String visitorId, long lastTime, int limit,
                                      final OnlineMessageHistoryCallback listener) {
        if (TextUtils.isEmpty(visitorId)) {
            listener.onError(-1, "visitor id is empty");
            return;
        }
        // A zero or negative limit is refused before any request, with code -1 as for an empty
        // visitor id.
        if (limit <= 0) {
            listener.onError(-1, "limit must > 0");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params = HttpParameterUtils.generatorSignature(params);
        params.put(VISITOR_ID, visitorId);
        params.put(LAST_TIME, String.valueOf(lastTime));
        params.put(LIMIT, String.valueOf(limit));

        TOkhttpUtil.okHttpGet(Api.BASE_URL + "/api/app/chat_record/list", params,
                new HttpParameterUtils.OnlineArrCallBackJSONObject() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        if (null != listener) {
                            // Network failures are reported with code -1 and the exception
                            // message.
                            listener.onError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray, Boolean b) {
                        List<OnlineMessage> list = new ArrayList<>();
                        // A null or empty array still gives onSuccess an empty list. Because the
                        // loop starts at the last index, the list is the server array reversed:
                        // indexes 0, 1, 2 land at list positions 2, 1, 0.
                        if (null != jsonArray && jsonArray.length() > 0) {
                            // 倒序遍历
                            for (int i = jsonArray.length() - 1; i >= 0; i--) {
                                // An element that getJSONObject cannot read is skipped silently,
                                // and the remaining elements are still converted.
                                try {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // The visitor's own messages were sent, all others received;
                                    // direction decides whether visitorId or sender fills each of
                                    // the two user fields below.
                                    int direction = jsonObject.optInt("senderType") == OnlineMessageSenderType.VISITOR
                                            ? TMessageDirection.SEND : TMessageDirection.RECEIVE;
                                    // uniqueId fills both leading id arguments and the type is
                                    // fixed as "text"; the content comes from
                                    // OnlineServiceMessage.fromJson and the time from createTime.
                                    OnlineMessage message = new OnlineMessage(
                                            new TIMMessage(jsonObject.optString("uniqueId"),
                                                    jsonObject.optString("uniqueId"),
                                                    "text",
                                                    OnlineServiceMessage.fromJson(jsonObject),
                                                    direction == TMessageDirection.SEND ?
                                                            jsonObject.optString("visitorId") : jsonObject.optString("sender"),
                                                    direction == TMessageDirection.RECEIVE ?
                                                            jsonObject.optString("visitorId") : jsonObject.optString("sender"),
                                                    TSessionType.ONLINE_SERVICE,
                                                    TMessageStatus.MSG_STATUS_SEND_SUCCESS,
                                                    jsonObject.optLong("createTime"),
                                                    direction));
                                    list.add(message);
                                } catch (JSONException e) {
                                }
                            }
                        }

                        if (null != listener) {
                            listener.onSuccess(list);
                        }
                    }
                });
    }

    /**
     * 游客已读回执
     */
    public static void visitorReadReceipt() {

        // The signed map and enterpriseId are built before the session check, but with no current
        // session the method returns without sending anything.
        Map<String, String> params = new HashMap<>();
        params = HttpParameterUtils.generatorSignature(params);
        params.put("enterpriseId", String.valueOf(OnlineServiceClient.getEnterprisedId()));
        SessionInfo sessionInfo = OnlineServiceClient.getCurrentSessionInfo();
        if (null == sessionInfo) {
            return;
        }
        params.put("mainUniqueId", sessionInfo.getMainUniqueId());
        // readTime comes from TNtpUtils.getRealTimeMillis, in milliseconds.
        params.put("readTime", String.valueOf(TNtpUtils.getRealTimeMillis()));

        TOkhttpUtil.okHttpPost(Api.BASE_URL + "/api/app/chat_record/visitor_read_receipt", params,
                new HttpParameterUtils.OnlineCallBackJSONObject() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject, Boolean b) {
                        // A successful receipt resets the stored unread count to 0 and the
                        // last-message text to empty; failures are ignored and leave both
                        // unchanged.
                        OnlineServiceClient.setLastMessageInfo(0, "");
                    }
                });
    }

    /**
     * 获取游客最近一次会话信息接口
     *
     * @param visitorId 游客id
     */
    public static void getSessionInfo(String visitorId) {
        // mainUniqueId is sent only when a current session exists, while visitorId is always sent.
        // Failures are ignored.
        Map<String, String> params = new HashMap<>();
        params = HttpParameterUtils.generatorSignature(params);

        SessionInfo sessionInfo = OnlineServiceClient.getCurrentSessionInfo();
        if (sessionInfo != null) {
            params.put("mainUniqueId", sessionInfo.getMainUniqueId());
        }
        params.put("visitorId", visitorId);

        TOkhttpUtil.okHttpGet(Api.BASE_URL + "/api/app/chat_record/session_info",
                params, new HttpParameterUtils.OnlineCallBackJSONObject() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject, Boolean b) {
                        try {
                            // lastMessage holds JSON as a string and is parsed a second time
                            // below. A missing lastMessage, messageType or unreadCount throws
                            // JSONException, which is printed and leaves the stored last-message
                            // info unchanged; an empty string also changes nothing.
                            String str = jsonObject.getString("lastMessage");
                            if (TStringUtils.isNotEmpty(str)) {
                                //解析最后一条消息.
                                JSONObject object = new JSONObject(str);
                                int messageType = object.getInt("messageType");
                                // Text shows its text. The types below it show the label from
                                // getMessagetype. Any other type shows an empty text. Every
                                // branch stores unreadCount.
                                if (messageType == OnlineMessageType.TEXT && object.has("text")) {
                                    String lastMessage = object.getString("text");
                                    OnlineServiceClient.setLastMessageInfo(jsonObject.getInt("unreadCount"), lastMessage);
                                } else if (messageType == OnlineMessageType.IMAGE
                                        || messageType == OnlineMessageType.FILE
                                        || messageType == OnlineMessageType.VIDEO
                                        || messageType == OnlineMessageType.ROBOT_HTML
                                        || messageType == OnlineMessageType.VOICE
                                        || messageType == OnlineMessageType.CARD) {
                                    // getMessagetype receives null and the type code, so the label
                                    // depends only on the type.
                                    String lastMessage = OnlineMessageManager.getMessagetype(null, messageType);
                                    OnlineServiceClient.setLastMessageInfo(jsonObject.getInt("unreadCount"), lastMessage);
                                } else {
                                    OnlineServiceClient.setLastMessageInfo(jsonObject.getInt("unreadCount"), "");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 调查问卷获取chatInfo接口
     */
    public static void getChatInfo(String mainUniqueId, String uniqueId, final ChatInfoCallback chatInfoCallback) {
        // The raw reply JSONObject goes to the callback unparsed; mainUniqueId and uniqueId are
        // sent as given.
        Map<String, String> params = new HashMap<>();
        params = HttpParameterUtils.generatorSignature(params);
        params.put("mainUniqueId", mainUniqueId);
        params.put("uniqueId", uniqueId);

        TOkhttpUtil.okHttpGet(Api.BASE_URL + "/api/app/chat_record/getChatInfo", params,
                new HttpParameterUtils.OnlineCallBackJSONObject() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        chatInfoCallback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject, Boolean b) {
                        chatInfoCallback.onSuccess(jsonObject);
                    }
                });
    }

    /**
     * 获取调查问卷接口
     */
    public static void getInvestigationUrl(String mainUniqueId, final ChatInfoCallback chatInfoCallback) {
        Map<String, String> params = new HashMap<>();
        params = HttpParameterUtils.generatorSignature(params);
        params.put("mainUniqueId", mainUniqueId);
        // The visitor id comes from OnlineServiceClient's current user, read when the request is
        // built.
        UserInfo info = OnlineServiceClient.getCurrentUserInfo();
        params.put("visitorId", info.getVisitorId());

        TOkhttpUtil.okHttpGet(Api.BASE_URL + "/api/app/chat_interact/getInvestigationUrl", params,
                new HttpParameterUtils.OnlineCallBackJSONObject() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        chatInfoCallback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject, Boolean b) {
                        chatInfoCallback.onSuccess(jsonObject);
                    }
                });
    }

    /**
     * 获取配置信息
     */
    public static void getSetting(final SettingCallback settingCallback) {
        // Without an access id the call returns silently and settingCallback is never invoked;
        // network failures reach settingCallback.onError.
        if (TStringUtils.isEmpty(OnlineServiceClient.getAccessId())) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params = HttpParameterUtils.generatorSignature(params);
        // The access id checked above is read again for the parameter value.
        params.put(ACCESS_ID, OnlineServiceClient.getAccessId());

        TOkhttpUtil.okHttpGet(Api.BASE_URL + "/api/app/setting",
                params, new HttpParameterUtils.OnlineCallBackJSONObject() {

                    @Override
                    public void onFailure(Call call, Exception e) {
                        settingCallback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject, Boolean b) {
                        settingCallback.onSuccess(OnlineSetting.fromJson(jsonObject));
                    }
                });
    }

    /**
     * 提交答卷接口
     */
    public static void submitInvestigation(String str, final ChatInfoCallback chatInfoCallback) {
        // str is sent verbatim as the JSON body; only the signature goes in the query string, and
        // the reply reaches chatInfoCallback unparsed.
        TOkhttpUtil.okHttpPostJson(Api.BASE_URL + "/api/app/chat_interact/investigation" + "?" + HttpParameterUtils.generatorSignature(),
                str, new HttpParameterUtils.OnlineCallBackJSONObject() {

                    @Override
                    public void onFailure(Call call, Exception e) {
                        chatInfoCallback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject, Boolean b) {
                        chatInfoCallback.onSuccess(jsonObject);
                    }
                });
    }

    /**
     * 评价调查反馈
     */
    public static void RecordInvestigation(final ChatInfoCallback chatInfoCallback) {
        // visitorId comes from the current session, not the current user. startTime is the
        // NTP-based time in whole seconds, so 12345 ms becomes 12.
        Map<String, String> params = new HashMap<>();
        params = HttpParameterUtils.generatorSignature(params);
        params.put("visitorId", OnlineServiceClient.getCurrentSessionInfo().getVisitorId());
        params.put("startTime", String.valueOf(TNtpUtils.getRealTimeMillis() / 1000));

        TOkhttpUtil.okHttpGet(Api.BASE_URL + "/api/app/chat_record/investigation",
                params, new HttpParameterUtils.OnlineCallBackJSONObject() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        chatInfoCallback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject, Boolean b) {

                        chatInfoCallback.onSuccess(jsonObject);
                    }
                });
    }

    /**
     * Builds the logReport object for visitorReady from the SDK version, the enterprise id as a
     * string, the platform, and os_version joined as brand_model_version. A JSONException becomes
     * an unchecked exception.
     */
    private static JSONObject generateLogReport() {
        try {
            JSONObject logReportObj = new JSONObject();
            logReportObj.put("sdk_version", "1.7.0.1");
            logReportObj.put("enterprise_id", OnlineServiceClient.getEnterprisedId() + "");
            logReportObj.put("os_platform", "Android");
            logReportObj.put("os_version", TSystemUtil.getDeviceBrand() + "_" + TSystemUtil.getSystemModel() + "_" + TSystemUtil.getSystemVersion());
            return logReportObj;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
