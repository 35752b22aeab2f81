/*
 * Builds the event message that withdraws an earlier message. The target message's unique id, a
 * uuid and a send time are kept as plain fields in the JSON body, and the event name is fixed to
 * "withdraw". obtain sets all of these and then copies the serialized body into extra.
 */
package com.sytenix.oslib.model.message.content;

import com.sytenix.timclientlib.utils.TNtpUtils;

import org.json.JSONObject;

/**
 * 撤回消息
 */

public class WithdrawMessage extends OnlineServiceMessage {
    /**
     * Body keys written by the setters below; the unique id key is the one the overridden getter
     * reads back.
     */
    private static final String MESSAGE_UNIQUE_ID = "messageUniqueId";
    private static final String UUID = "uuid";
    private static final String TIME = "time";

    /**
     * 构建
     *
     * @param extra json对象字符串
     */
    public WithdrawMessage(String extra) {
        super(extra);
    }

    public WithdrawMessage(JSONObject messageBody) {
        super(messageBody);
    }

    @Override
    public void setMessageUniqueId(String messageUniqueId) {
        // Stores the id in the JSON body itself, so it appears in the serialized extra that obtain
        // produces.
        put(MESSAGE_UNIQUE_ID, messageUniqueId);
    }

    @Override
    public String getMessageUniqueId() {
        return getString(MESSAGE_UNIQUE_ID);
    }

    /**
     * 设置uuid
     *
     * @param uuid uuid
     */
    public void setUuid(String uuid) {
        put(UUID, uuid);
    }

    /**
     * 设置时间
     *
     * @param time 时间
     */
    public void setTime(Long time) {
        put(TIME, time);
    }

    @Override
    public String getEvent() {
        return "withdraw";
    }

    /**
     * messageUniqueId names the message being withdrawn. The time comes from the NTP-adjusted
     * clock rather than the raw device clock, and setExtra runs after every field is in place.
     */
    public static WithdrawMessage obtain(String messageUniqueId, String uuid) {
        WithdrawMessage message = new WithdrawMessage("");
        message.setSystemInfo();
        message.setEvent(message.getEvent());
        message.setTime(TNtpUtils.getRealTimeMillis());
        message.setMessageUniqueId(messageUniqueId);
        message.setUuid(uuid);
        message.setExtra(message.getBody().toString());
        return message;
    }
}
