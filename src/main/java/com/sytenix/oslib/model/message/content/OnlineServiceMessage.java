/*
 * Base for every online-service chat message. It keeps the message as a JSON object, which it
 * parses lazily from the inherited extra string and caches, plus typed getters that return null
 * when a key is absent. Builders call put and setSystemInfo on the cached body and then call
 * setExtra with the serialized body, so extra and body agree. fromJson copies a fixed set of
 * fields from a received JSON object into a new message.
 */
package com.sytenix.oslib.model.message.content;

import android.text.TextUtils;

import com.sytenix.oslib.OnlineServiceClient;
import com.sytenix.oslib.common.OnlineMessageSenderType;
import com.sytenix.oslib.common.OnlineStatus;
import com.sytenix.oslib.model.bean.SessionInfo;
import com.sytenix.oslib.model.bean.UserInfo;
import com.sytenix.spanhtml.JsoupUtil;
import com.sytenix.spanhtml.bean.Html;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TNtpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineServiceMessage extends com.sytenix.timclientlib.model.message.TextMessage {

    /**
     * Public copy of the event key, equal to EVENT, so that code outside the package can read the
     * field name.
     */
    public static final String MESSAGE_EVENT = "event";
    protected static final String TYPE = "type";
    protected static final String EVENT = "event";
    protected static final String SEND_STATUS = "sendStatus";
    protected static final String FILE_NAME = "fileName";
    protected static final String CLIENT_NAME = "clientName";
    protected static final String CITY = "city";
    protected static final String ONLNE_STATUS = "onlineStatus";
    protected static final String CONTACT_TYPE = "contactType";
    protected static final String FILE_KEY = "fileKey";
    protected static final String ROBOT_AVATAR = "robotAvatar";
    protected static final String UUID = "uuid";
    protected static final String BCP_SSID = "bcpSsid";
    protected static final String CONTENT = "content";
    protected static final String ROBOT_NICKNAME = "robotNickName";
    protected static final String NICKNAME = "nickName";
    protected static final String SENSITIVE_WORD = "sensitiveWord";
    protected static final String VISITOR_NAME = "visitorName";
    protected static final String PROVINCE = "province";
    protected static final String MESSAGE_TYPE = "messageType";
    protected static final String APP_ID = "appId";
    protected static final String BROWSER = "browser";
    protected static final String IS_COMMENT_REPLY = "isCommentReply";
    protected static final String LOCK = "lock";
    protected static final String START_TIME = "startTime";
    protected static final String BCP_UID = "bcpUid";
    protected static final String OS = "os";
    protected static final String SEND_NAME = "sendName";
    protected static final String HEADER_URL = "headerUrl";
    private static final String URL = "url";
    protected static final String CREATE_TIME = "createTime";
    protected static final String SENDER = "sender";
    protected static final String MAIN_UNIQUE_ID = "mainUniqueId";
    protected static final String UNIQUE_ID = "uniqueId";
    protected static final String MESSAGE_UNIQUE_ID = "messageUniqueId";
    protected static final String SENDER_TYPE = "senderType";
    protected static final String ENTERPRISE_ID = "enterpriseId";
    protected static final String STATUS = "status";
    protected static final String VISITOR_ID = "visitorId";
    private static final String CNO = "cno";
    private static final String CLIENT_AVATAR = "clientAvatar";
    private static final String ROBOT_ID = "robotId";
    private static final String ALREADYINVESTIGATION = "alreadyInvestigation";
    private static final String ROBOT_NAME = "robotName";
    private static final String ROBOT_PROVIDER = "robotProvider";
    private static final String FAIL_REASON = "failReason";
    private static final String BOT_ANSWER_UNIQUEID = "botAnswerUniqueId";
    private static final String BOT_ANSWER = "botAnswer";
    private static final String BOT_FAQ_MATCH_LEVEL = "botFaqMatchLevel";
    // 引用消息
    private static final String MSG_ID = "msgID";
    private static final String REPLIED_MESSAGE = "repliedMessage";

    protected static final String KNOWLEDGE = "knowledge";

    /**
     * Only extra is set here; the body is parsed from it on the first getBody call.
     */
    public OnlineServiceMessage(String extra) {
        setBody(extra);
    }

    /**
     * Unlike setBody(JSONObject), this stores the body without writing extra, so extra stays as
     * the parent class set it until setExtra is called.
     */
    public OnlineServiceMessage(JSONObject body) {
        this.messageBody = body;
    }

    /**
     * Cached body; null means the next getBody parses extra again.
     */
    private JSONObject messageBody = null;
    /**
     * Cached result of getRichContent; later content changes do not clear it.
     */
    private ArrayList<Html> richContent;

    /**
     * Empty or invalid extra gives an empty object instead of an exception, so callers can always
     * read and put. Once cached, the body is reused, and setBody(String) does not clear it.
     */
    public JSONObject getBody() {
        if (messageBody == null) {
            try {
                if (TextUtils.isEmpty(extra)) {
                    messageBody = new JSONObject();
                } else {
                    messageBody = new JSONObject(extra);
                }
            } catch (JSONException e) {
                messageBody = new JSONObject();
            }
        }
        return messageBody;
    }

    public String getBodyJson() {
        JSONObject json = getBody();
        if (null != json) {
            return json.toString();
        } else {
            return null;
        }
    }

    public Integer getMessageType() {
        return getInteger(MESSAGE_TYPE);
    }

    public Long getCreateTime() {
        return getLong(CREATE_TIME);
    }

    /**
     * Falls back to chatMessage when the event is absent or empty.
     */
    public String getEvent() {
        String event = getString(EVENT);
        if (TextUtils.isEmpty(event)) {
            event = "chatMessage";
        }
        return event;
    }

    /**
     * Changes only extra; a body parsed earlier stays cached and keeps being returned by getBody.
     */
    protected void setBody(String bodyStr) {
        setExtra(bodyStr);
    }

    /**
     * Keeps both forms in step; null leaves extra as "" and the cache empty, so the next getBody
     * creates a new empty object.
     */
    public void setBody(JSONObject body) {
        this.messageBody = body;
        if (null != body) {
            setExtra(body.toString());
        } else {
            setExtra("");
        }
    }

    /**
     * putOpt does nothing when the value is null, so putting null keeps any earlier value for that
     * key. A JSONException, such as one for a NaN number, is logged and the field is skipped.
     */
    protected void put(String key, Object value) {
        try {
            getBody().putOpt(key, value);
        } catch (JSONException e) {
            TLogUtils.e(e);
        }
    }

    /**
     * A null or empty map leaves the key untouched, and the new object is attached only after the
     * loop, so a failure part-way attaches nothing.
     */
    protected void putMap(String key, Map<String, Object> map) {
        try {
            if (null != map && map.size() > 0) {
                JSONObject object = new JSONObject();
                for (String keys : map.keySet()) {
                    object.put(keys, map.get(keys));
                }
                getBody().putOpt(key, object);
            }
        } catch (JSONException e) {
            TLogUtils.e(e);
        }
    }

    /**
     * The has check keeps absent apart from present: absent gives null, and a present non-string
     * such as 5 is returned as the text "5".
     */
    protected String getString(String key) {
        if (getBody().has(key)) {
            return getBody().optString(key);
        }
        return null;
    }

    /**
     * A present value that cannot convert reads as false, not null.
     */
    protected Boolean getBoolean(String key) {
        if (getBody().has(key)) {
            return getBody().optBoolean(key);
        }
        return null;
    }

    protected JSONObject getJSONObject(String key) {
        if (getBody().has(key)) {
            return getBody().optJSONObject(key);
        }
        return null;
    }

    public String getSender() {
        return getString(SENDER);
    }

    /**
     * A missing senderType is reported as ROBOT. Use getSenderTypeOrNull to tell absent apart from an
     * explicit value.
     */
    public Integer getSenderType() {
        Integer i = getInteger(SENDER_TYPE);
        return i == null ? OnlineMessageSenderType.ROBOT : i;
    }

    public Integer getSenderTypeOrNull() {
        return getInteger(SENDER_TYPE);
    }

    public String getRobotProvider() {
        return getString(ROBOT_PROVIDER);
    }

    public Integer getStatus() {
        return getInteger(STATUS);
    }

    public Integer getSendStatus() {
        return getInteger(SEND_STATUS);
    }

    public void setStatus(int status) {
        put(STATUS, status);
    }

    public void setSendStatus(int sendStatus) {
        put(SEND_STATUS, sendStatus);
    }

    /**
     * Any JSONException, for example when the key holds a non-array, returns null instead of a
     * partial list.
     */
    protected List<String> getStringArray(String key) {
        if (getBody().has(key)) {
            try {
                List<String> lst = new ArrayList<>();
                JSONArray array = getBody().getJSONArray(key);
                for (int i = 0; i < array.length(); i++) {
                    lst.add(array.getString(i));
                }
                return lst;
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    protected JSONArray getJSONArray(String key) {
        if (getBody().has(key)) {
            try {
                return getBody().getJSONArray(key);
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * A present value that cannot convert reads as NaN.
     */
    protected Double getDouble(String key) {
        if (getBody().has(key)) {
            return getBody().optDouble(key);
        }
        return null;
    }

    /**
     * A numeric string such as "12" reads as 12, and a present value that cannot convert reads as
     * 0, not null.
     */
    protected Integer getInteger(String key) {
        if (getBody().has(key)) {
            return getBody().optInt(key);
        }
        return null;
    }

    protected Long getLong(String key) {
        if (getBody().has(key)) {
            return getBody().optLong(key);
        }
        return null;
    }

    /**
     * Uses put rather than putOpt, so a null event removes the key, and any exception is ignored.
     */
    public void setEvent(String event) {
        try {
            getBody().put(EVENT, event);
        } catch (JSONException e) {
        }
    }

    /**
     * Stores an int, while setSystemInfo stores the same key as the string "event".
     */
    public void setType(int type) {
        try {
            getBody().put(TYPE, type);
        } catch (JSONException e) {
        }
    }

    @Override
    public String getContent() {
        String content = getString(CONTENT);
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        return content;
    }

    /**
     * Parses the HTML content once and caches the result; empty content returns null and is not
     * cached, so it is checked again on the next call.
     */
    public ArrayList<Html> getRichContent() {
        if (null != richContent) {
            return richContent;
        }

        String content = getContent();
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        richContent = JsoupUtil.parseHtml(content);
        return richContent;
    }

    public String getMessageUniqueId() {
        return getString(MESSAGE_UNIQUE_ID);
    }

    public String getMainUniqueId() {
        return getString(MAIN_UNIQUE_ID);
    }

    public String getUniqueId() {
        return getString(UNIQUE_ID);
    }

    /**
     * messageUniqueId wins; when it is absent or empty, uniqueId is used, e.g. {"uniqueId":"u1"}
     * gives "u1".
     */
    public String getId() {
        String id = getMessageUniqueId();
        if (TextUtils.isEmpty(id)) {
            id = getUniqueId();
        }
        return id;
    }

    public void setMessageUniqueId(String messageUniqueId) {
        put(MESSAGE_UNIQUE_ID, messageUniqueId);
    }

    public void setKnowledgeStr(String knowledge) {
        put(KNOWLEDGE, knowledge);
    }

    public void setAlreadyInvestigation(int alreadyInvestigation) {
        put(ALREADYINVESTIGATION, alreadyInvestigation);
    }

    public String getSenderName() {
        if (getBody().has(SEND_NAME)) {
            return getBody().optString(SEND_NAME);
        }
        return null;
    }

    public String getClientName() {
        if (getBody().has(NICKNAME)) {
            return getBody().optString(NICKNAME);
        }
        return null;
    }

    public String getVisitorName() {
        if (getBody().has(VISITOR_NAME)) {
            return getBody().optString(VISITOR_NAME);
        }
        return null;
    }

    public String getRobotNickName() {
        if (getBody().has(ROBOT_NICKNAME)) {
            return getBody().optString(ROBOT_NICKNAME);
        }
        return null;
    }

    /**
     * null when the key is absent or does not hold a JSON object.
     */
    public RepliedMessage getRepliedMessage() {
        return getJSONObject(REPLIED_MESSAGE) != null ? RepliedMessage.fromJson(getJSONObject(REPLIED_MESSAGE)) : null;
    }

    /**
     * Fills the fields every outgoing visitor message needs. setEvent(getEvent()) calls the
     * subclass override, so for example ChatSwitchNextMessage writes chatSwitchNext. senderType is
     * always overwritten with VISITOR. User fields are added only when a current user exists,
     * session fields only when a session exists, and putOpt skips any null values among them.
     * createTime comes from TNtpUtils rather than the local clock.
     */
    public void setSystemInfo() {
        put(TYPE, "event");
        setEvent(getEvent());
        put(SENDER_TYPE, OnlineMessageSenderType.VISITOR);
        UserInfo userInfo = OnlineServiceClient.getCurrentUserInfo();
        if (null != userInfo) {
            put(SENDER, userInfo.getVisitorId());
            put(SEND_NAME, userInfo.getVisitorName());
            put(VISITOR_ID, userInfo.getVisitorId());
            put(VISITOR_NAME, userInfo.getVisitorName());
            put(HEADER_URL, userInfo.getHeaderUrl());
            put(CITY, userInfo.getCity());
            put(PROVINCE, userInfo.getProvince());
        }
        SessionInfo sessionInfo = OnlineServiceClient.getCurrentSessionInfo();
        if (null != sessionInfo) {
            put(START_TIME, sessionInfo.getStartTime());
            put(MAIN_UNIQUE_ID, sessionInfo.getMainUniqueId());
            put(STATUS, sessionInfo.getStatus());
        }
        put(CREATE_TIME, TNtpUtils.getRealTimeMillis());
        put(ONLNE_STATUS, OnlineStatus.ONLINE);
        put(CONTACT_TYPE, 11);
        put(APP_ID, OnlineServiceClient.getAccessId());
        put(ENTERPRISE_ID, OnlineServiceClient.getEnterprisedId());
    }

    /**
     * Copies only the listed keys; any other key in the source is dropped. Absent strings become
     * "" and absent numbers become 0, so every listed key is present: getString gives "" rather
     * than null, and getSenderType gives 0 rather than the ROBOT default.
     */
    public static OnlineServiceMessage fromJson(JSONObject jsonObject) {
        OnlineServiceMessage message = new OnlineServiceMessage("");
        message.put(TYPE, jsonObject.optString(TYPE));
        message.put(MAIN_UNIQUE_ID, jsonObject.optString(MAIN_UNIQUE_ID));
        message.put(EVENT, jsonObject.optString(EVENT));
        message.put(UNIQUE_ID, jsonObject.optString(UNIQUE_ID));
        message.put(ENTERPRISE_ID, jsonObject.optInt(ENTERPRISE_ID));
        message.put(SENDER_TYPE, jsonObject.optInt(SENDER_TYPE));
        message.put(MESSAGE_TYPE, jsonObject.optInt(MESSAGE_TYPE));
        message.put(SEND_NAME, jsonObject.optString(SEND_NAME));
        message.put(SENDER, jsonObject.optString(SENDER));
        message.put(CNO, jsonObject.optString(CNO));
        message.put(CLIENT_NAME, jsonObject.optString(CLIENT_NAME));
        message.put(VISITOR_ID, jsonObject.optString(VISITOR_ID));
        message.put(VISITOR_NAME, jsonObject.optString(VISITOR_NAME));
        message.put(URL, jsonObject.optString(URL));
        message.put(CONTENT, jsonObject.optString(CONTENT));
        message.put(FILE_KEY, jsonObject.optString(FILE_KEY));
        message.put(FILE_NAME, jsonObject.optString(FILE_NAME));
        message.put(ROBOT_ID, jsonObject.optString(ROBOT_ID));
        message.put(ALREADYINVESTIGATION, jsonObject.optInt(ALREADYINVESTIGATION));
        message.put(ROBOT_NAME, jsonObject.optString(ROBOT_NAME));
        message.put(ROBOT_PROVIDER, jsonObject.optString(ROBOT_PROVIDER));
        // sendStatus is copied as text; getSendStatus still reads a numeric string as an int.
        message.put(SEND_STATUS, jsonObject.optString(SEND_STATUS));
        message.put(SENSITIVE_WORD, jsonObject.optString(SENSITIVE_WORD));
        message.put(FAIL_REASON, jsonObject.optString(FAIL_REASON));
        message.put(BOT_ANSWER_UNIQUEID, jsonObject.optString(BOT_ANSWER_UNIQUEID));
        message.put(BOT_FAQ_MATCH_LEVEL, jsonObject.optString(BOT_FAQ_MATCH_LEVEL));
        message.put(CREATE_TIME, jsonObject.optLong(CREATE_TIME));
        message.put(ROBOT_AVATAR, jsonObject.optString(ROBOT_AVATAR));
        message.put(NICKNAME, jsonObject.optString(NICKNAME));
        message.put(ROBOT_NICKNAME, jsonObject.optString(ROBOT_NICKNAME));
        message.put(BOT_ANSWER, jsonObject.optString(BOT_ANSWER));
        // A new random id on every call, not copied from the source, so two messages built from
        // the same JSON get different msgID values.
        message.put(MSG_ID, java.util.UUID.randomUUID().toString());
        // optJSONObject gives null for a missing or non-object value, and putOpt then leaves the
        // key out.
        message.put(REPLIED_MESSAGE, jsonObject.optJSONObject(REPLIED_MESSAGE));
        // Serialized last so that extra holds every field copied above.
        message.setExtra(message.getBody().toString());
        return message;
    }
}
