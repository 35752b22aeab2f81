/*
 * Carries one chat message (ids, type, payload, sender, receiver, numeric flags and send time)
 * between Android components and to and from JSON. obgain builds an outgoing message and picks the
 * type string from the payload class. toJson wraps the fields under a "message" key and adds app
 * id, device id and a time taken from TIMBaseManager, TGetDeviceId and TNtpUtils. fromJson reads a
 * flat object and hands the content string to TIMMesageContent.fromJson. For parceling,
 * writeToParcel first writes the payload class name so the Parcel constructor can load that class
 * before reading the payload, and both sides must keep the same field order.
 */
package com.sytenix.timclientlib.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sytenix.timclientlib.manager.TIMBaseManager;
import com.sytenix.timclientlib.model.message.CustomizeMessage;
import com.sytenix.timclientlib.model.message.ImageMessage;
import com.sytenix.timclientlib.model.message.PrivateMessage;
import com.sytenix.timclientlib.model.message.TextMessage;
import com.sytenix.timclientlib.model.message.VideoMessage;
import com.sytenix.timclientlib.model.message.VoiceMessage;
import com.sytenix.timclientlib.utils.TGetDeviceId;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TNtpUtils;
import com.sytenix.timclientlib.utils.TParcelUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * tim消息实体，包含tim消息的传输实体
 */
public class TIMMessage implements Parcelable {
    /**
     * Read and written by toJson, fromJson and the parcel code under the key MESSAGE_UUID; nothing
     * in this class generates it.
     */
    private String messageUUID;

    /**
     * 消息标识
     */
    private String msgId;

    /**
     * 消息类型
     */
    private String type;

    /**
     * 消息内容 json字段
     */
    private TIMMesageContent content;

    /**
     * 消息发送者
     */
    private String senderId;

    /**
     * 消息接收者
     */
    private String receiverId;

    /**
     * 消息来源
     */
    private int msgFrom;

    /**
     * 消息状态
     */
    private int status;

    /**
     * 消息发送时间
     */
    private Long sendTime;

    /**
     * 消息方向
     */
    private int messageDirection;

    /**
     * JSON keys. toJson writes only some of them (not msgId, status, sendTime or
     * messageDirection), while fromJson reads all of them.
     */
    private static final String MESSAGE_UUID = "messageUUID";
    private static final String MSG_ID = "msgId";
    private static final String TYPE = "type";
    private static final String CONTENT = "content";
    private static final String SENDER_ID = "senderId";
    private static final String RECEIVER_ID = "receiverId";
    private static final String MSG_FROM = "msgFrom";
    private static final String STATUS = "status";
    private static final String SEND_TIME = "sendTime";
    private static final String MESSAGE_DIRECTION = "messageDirection";

    public TIMMessage() {
    }

    /**
     * Stores each argument as given, without any checks.
     */
    public TIMMessage(String messageUUID, String msgId, String type, TIMMesageContent content, String senderId, String receiverId, int msgFrom, int status, Long sendTime, int messageDirection) {
        this.messageUUID = messageUUID;
        this.msgId = msgId;
        this.type = type;
        this.content = content;
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.msgFrom = msgFrom;
        this.status = status;
        this.sendTime = sendTime;
        this.messageDirection = messageDirection;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public TIMMesageContent getContent() {
        return content;
    }

    public void setContent(TIMMesageContent content) {
        this.content = content;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public int getMsgFrom() {
        return msgFrom;
    }

    public void setMsgFrom(int msgFrom) {
        this.msgFrom = msgFrom;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Long getSendTime() {
        return sendTime;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }

    public int getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(int messageDirection) {
        this.messageDirection = messageDirection;
    }

    public String getMessageUUID() {
        return messageUUID;
    }

    public void setMessageUUID(String messageUUID) {
        this.messageUUID = messageUUID;
    }


    /**
     * Factory for a message to send: only msgFrom, content and type are set, and ids, status and
     * time stay at their defaults. The type string comes from the payload class, for example a
     * VoiceMessage gives "voice"; a null payload or an unlisted class leaves type null. "text" and
     * "customize" are the strings TIMMesageContent.fromJson recognises when parsing.
     */
    public static TIMMessage obgain(int msgFrom, TIMMesageContent timMesageContent) {
        TIMMessage timMessage = new TIMMessage();
        timMessage.setMsgFrom(msgFrom);
        timMessage.setContent(timMesageContent);
        if (timMesageContent instanceof TextMessage) {
            timMessage.setType("text");
        } else if (timMesageContent instanceof ImageMessage) {
            timMessage.setType("image");
        } else if (timMesageContent instanceof VideoMessage) {
            timMessage.setType("video");
        } else if (timMesageContent instanceof VoiceMessage) {
            timMessage.setType("voice");
        } else if (timMesageContent instanceof PrivateMessage) {
            timMessage.setType("private");
        } else if (timMesageContent instanceof CustomizeMessage) {
            timMessage.setType("customize");
        }
        return timMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 接收端的构造函数
     *
     * @param in
     */
    public TIMMessage(Parcel in) {
        // The class name that writeToParcel writes first is read first here, so the concrete
        // payload class is known before the payload itself is read.
        String className = TParcelUtils.readFromParcel(in);
        Class<? extends TIMMesageContent> loader = null;
        if (className != null) {
            try {
                // Unchecked cast: the name is whatever writeToParcel stored from
                // getContent().getClass(). If the class cannot be found, loader stays null and is
                // still passed to the content read below.
                loader = (Class<? extends TIMMesageContent>) Class.forName(className);
            } catch (ClassNotFoundException e) {
                TLogUtils.e("TIMMessage", "Message class catch exception :" + e);
            }
        }else {
            TLogUtils.e("TIMMessage", "ClassName is null! Illegal TIMMesageContent");
        }
        // Reads must follow exactly the order of writeToParcel; a shifted field would land in the
        // wrong setter.
        setMessageUUID(TParcelUtils.readFromParcel(in));
        setMsgId(TParcelUtils.readFromParcel(in));
        setType(TParcelUtils.readFromParcel(in));
        setContent(TParcelUtils.readFromParcel(in, loader));
        setSenderId(TParcelUtils.readFromParcel(in));
        setReceiverId(TParcelUtils.readFromParcel(in));
        // msgFrom, status and messageDirection are read as ints; sendTime is read as a long to
        // match the Long that was written.
        setMsgFrom(TParcelUtils.readIntFromParcel(in));
        setStatus(TParcelUtils.readIntFromParcel(in));
        setSendTime(TParcelUtils.readLongFromParcel(in));
        setMessageDirection(TParcelUtils.readIntFromParcel(in));
    }

    public void writeToParcel(Parcel dest, int flags) {
        // A null payload writes a null class name, which the Parcel constructor logs as an error.
        TParcelUtils.writeToParcel(dest, getContent() != null ? getContent().getClass().getName() : null);
        TParcelUtils.writeToParcel(dest, getMessageUUID());
        TParcelUtils.writeToParcel(dest, getMsgId());
        TParcelUtils.writeToParcel(dest, getType());
        // The payload goes after the UUID, msgId and type, mirroring the read order in the Parcel
        // constructor.
        TParcelUtils.writeToParcel(dest, getContent());
        TParcelUtils.writeToParcel(dest, getSenderId());
        TParcelUtils.writeToParcel(dest, getReceiverId());
        TParcelUtils.writeToParcel(dest, getMsgFrom());
        TParcelUtils.writeToParcel(dest, getStatus());
        TParcelUtils.writeToParcel(dest, getSendTime());
        TParcelUtils.writeToParcel(dest, getMessageDirection());
    }

    /**
     * Rebuilds messages from a Parcel by delegating to the Parcel constructor.
     */
    public static final Creator<TIMMessage> CREATOR = new Creator<TIMMessage>() {
        @Override
        public TIMMessage createFromParcel(Parcel source) {
            return new TIMMessage(source);
        }

        @Override
        public TIMMessage[] newArray(int size) {
            return new TIMMessage[size];
        }
    };

    @Override
    public String toString() {
        return "TIMMessage{" +
                "messageUUID='" + messageUUID + '\'' +
                ", msgId='" + msgId + '\'' +
                ", type='" + type + '\'' +
                ", content=" + content +
                ", senderId='" + senderId + '\'' +
                ", receiverId='" + receiverId + '\'' +
                ", msgFrom=" + msgFrom +
                ", status=" + status +
                ", sendTime=" + sendTime +
                ", messageDirection=" + messageDirection +
                '}';
    }

    /**
     * Extra keys written only by toJson; fromJson does not read them.
     */
    private static final String APP_ID = "appId";
    private static final String CREATE_TIME = "createTime";
    private static final String DEVICE_ID = "deviceId";
    private static final String MESSAGE = "message";

    /**
     * The result has the shape {"message": {...}}. Content and pushPayload are stored as JSON text
     * strings, not nested objects, so a receiver must parse them again. appId, deviceId and
     * createTime come from TIMBaseManager's current state, so its instance, connect option and
     * context must be set before this is called.
     */
    public JSONObject toJson() {
        JSONObject msgObj = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            obj.put(MESSAGE_UUID, this.getMessageUUID());
            obj.put(TYPE, this.getType());


            // With no payload the content key holds an empty string; otherwise the payload's own
            // toJson result is turned into text.
            String json = "";
            if (null != this.getContent()) {
                json = this.getContent().toJson().toString();
            }
            obj.put(CONTENT, json);

            // push参数，留空
            JSONObject pushObj = new JSONObject();
            // The push block always has an empty title and content, push disabled and an empty
            // extra object.
            pushObj.put("pushTitle", "");
            pushObj.put("pushContent", "");
            pushObj.put("pushEnable", false);
            pushObj.put("extra", new JSONObject());
            obj.put("pushPayload", pushObj.toString());

            obj.put(SENDER_ID, this.getSenderId());
            obj.put(RECEIVER_ID, this.getReceiverId());
            obj.put(MSG_FROM, this.getMsgFrom());

            obj.put(APP_ID, TIMBaseManager.getInstance().getConnectOption().getAppId());
            obj.put(CREATE_TIME, TNtpUtils.getRealTimeMillis());
            obj.put(DEVICE_ID, TGetDeviceId.getDeviceId(TIMBaseManager.getInstance().getContext()));
            // The inner object is attached last, so if any put throws, the JSONException is
            // swallowed and an empty object is returned.
            msgObj.put(MESSAGE, obj);
        } catch (JSONException e) {

        }
        return msgObj;
    }

    /**
     * 从json解析消息
     *
     * @param obj
     * @return
     */
    public static TIMMessage fromJson(JSONObject obj) {
        // Keys are read directly from obj, not from a "message" wrapper as toJson writes them.
        // Missing keys become empty strings or zero through the opt methods.
        if (obj == null) {
            return null;
        }
        TIMMessage message = new TIMMessage();
        message.setMessageUUID(obj.optString(MESSAGE_UUID));

        message.setMsgId(obj.optString(MSG_ID));
        message.setType(obj.optString(TYPE));
        // Type is set first because the content parser needs it; for types other than "text" or
        // "customize" the content ends up null.
        message.setContent(TIMMesageContent.fromJson(message.getType(), obj.optString(CONTENT)));

        message.setSenderId(obj.optString(SENDER_ID));
        message.setReceiverId(obj.optString(RECEIVER_ID));

        message.setMsgFrom(obj.optInt(MSG_FROM));
        message.setStatus(obj.optInt(STATUS));
        // optLong gives 0 for a missing sendTime, so this field is never null after parsing.
        message.setSendTime(obj.optLong(SEND_TIME));
        message.setMessageDirection(obj.optInt(MESSAGE_DIRECTION));
        return message;
    }
}
