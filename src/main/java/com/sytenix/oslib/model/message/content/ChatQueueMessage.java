/*
 * Reads a queue push: the join time, whether leaving the queue is allowed, and the queue position.
 * It also holds two in-memory values a caller can change: a position override and a leave-queue
 * mark.
 */
package com.sytenix.oslib.model.message.content;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 推送排队消息类
 */
public class ChatQueueMessage extends OnlineServiceMessage {
  private static final String JOIN_QUEUE_TIME = "joinQueueTime";
  private static final String ABANDON_ENABLED = "abandonEnabled";
  private static final String LOCATION = "location";
  public ChatQueueMessage(String extra) {
    super(extra);
  }

  public ChatQueueMessage(JSONObject messageBody) {
    super(messageBody);
  }

  /** 进入排队的时间 */
  public Long getJoinQueueTime() {
    return getLong(JOIN_QUEUE_TIME);
  }

  /** 是否能放弃排队 */
  public Boolean getAbandonEnabled() {
    return getBoolean(ABANDON_ENABLED);
  }

  /**
   * An empty string means not yet read. getLocation then loads the value from the body and keeps
   * it. setLocation replaces it, and setting it back to empty makes the next read use the body
   * again.
   */
  private String location = "";

  /** 排队位置 */
  public String getLocation() {
    if(TextUtils.isEmpty(location)){
      location = getString(LOCATION);
    }
    return location;
  }

  /**
   * 放弃该消息，不做正常消息处理
   */
  private boolean isLeaveQueue = false;

  public boolean isLeaveQueue() {
    return isLeaveQueue;
  }

  /**
   * Marks only this instance; nothing is written to the body.
   */
  public void setLeaveQueue(boolean leaveQueue) {
    isLeaveQueue = leaveQueue;
  }

  public void setLocation(String location) {
    this.location = location;
  }
}
