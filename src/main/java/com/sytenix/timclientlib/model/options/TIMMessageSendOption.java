/*
 * Bundles what a send needs: the target id, the TIMMessage to deliver and its TIMPushOption. No
 * checks are made, so the no-argument constructor leaves all three null until the setters run.
 */
package com.sytenix.timclientlib.model.options;

import com.sytenix.timclientlib.model.bean.TIMMessage;

public class TIMMessageSendOption {
    private String targetId;
    private TIMMessage content;
    private TIMPushOption pushOption;

    public TIMMessageSendOption() {

    }

    /**
     * Stores the arguments as given, nulls included.
     */
    public TIMMessageSendOption(String targetId, TIMMessage content, TIMPushOption pushOption) {
        this.targetId = targetId;
        this.content = content;
        this.pushOption = pushOption;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public TIMMessage getContent() {
        return content;
    }

    public void setContent(TIMMessage content) {
        this.content = content;
    }

    public TIMPushOption getPushOption() {
        return pushOption;
    }

    public void setPushOption(TIMPushOption pushOption) {
        this.pushOption = pushOption;
    }
}
