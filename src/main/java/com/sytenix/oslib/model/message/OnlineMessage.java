/*
 * Adapts a chat-client message to the online-service protocol. It either wraps an existing
 * TIMMessage and forwards its getters to it, or stands alone on the inherited fields.
 * getOnlineContent builds an OnlineServiceMessage once from a text content's extra, then swaps in
 * a subclass chosen by its event and, for chat messages, by its message type; the result is cached
 * in messageContent. getEvent and getOnlineMessageType read from that cached object. The static
 * copy and obtain methods build standalone instances: copy presets the parsed content, and obtain
 * stores raw content that getOnlineContent parses on demand.
 */
package com.sytenix.oslib.model.message;

import android.text.TextUtils;

import com.sytenix.oslib.common.OnlineMessageType;
import com.sytenix.oslib.model.message.content.ChatAttachmentMessage;
import com.sytenix.oslib.model.message.content.ChatBridgeMessage;
import com.sytenix.oslib.model.message.content.ChatCloseMessage;
import com.sytenix.oslib.model.message.content.ChatInputHintMessage;
import com.sytenix.oslib.model.message.content.ChatInquiryMessage;
import com.sytenix.oslib.model.message.content.ChatInvestigationMessage;
import com.sytenix.oslib.model.message.content.ChatKnowledgeCommonMessage;
import com.sytenix.oslib.model.message.content.ChatLeadingWordsMessage;
import com.sytenix.oslib.model.message.content.ChatLeaveMessage;
import com.sytenix.oslib.model.message.content.ChatLeaveQueueMessage;
import com.sytenix.oslib.model.message.content.ChatLeaveReceiveMessage;
import com.sytenix.oslib.model.message.content.ChatLocationMessage;
import com.sytenix.oslib.model.message.content.ChatMiniProgramCardMessage;
import com.sytenix.oslib.model.message.content.ChatOfflineMessage;
import com.sytenix.oslib.model.message.content.ChatOnlineMessage;
import com.sytenix.oslib.model.message.content.ChatOpenMessage;
import com.sytenix.oslib.model.message.content.ChatQueueMessage;
import com.sytenix.oslib.model.message.content.ChatResponseMessage;
import com.sytenix.oslib.model.message.content.ChatSubmitInquiryMessage;
import com.sytenix.oslib.model.message.content.ChatSubmitInvestigationMessage;
import com.sytenix.oslib.model.message.content.ChatSwitchMessage;
import com.sytenix.oslib.model.message.content.ChatSwitchNextMessage;
import com.sytenix.oslib.model.message.content.FileMessage;
import com.sytenix.oslib.model.message.content.ImageMessage;
import com.sytenix.oslib.model.message.content.OnlineServiceMessage;
import com.sytenix.oslib.model.message.content.RobotBridgeMessage;
import com.sytenix.oslib.model.message.content.RobotGroupMessage;
import com.sytenix.oslib.model.message.content.RobotQuickReplyMessage;
import com.sytenix.oslib.model.message.content.VideoMessage;
import com.sytenix.oslib.model.message.content.VoiceMessage;
import com.sytenix.oslib.model.message.content.WithdrawMessage;
import com.sytenix.timclientlib.common.constans.TSessionType;
import com.sytenix.timclientlib.model.bean.TIMMesageContent;
import com.sytenix.timclientlib.model.bean.TIMMessage;
import com.sytenix.timclientlib.model.message.TextMessage;

public class OnlineMessage extends TIMMessage {

    /**
     * Parsed form of the content. It is null until getOnlineContent first runs or
     * setMessageContent is called, and it is never re-parsed once set.
     */
    private OnlineServiceMessage messageContent;
    /**
     * Wrapped message; when it is non-null, every overridden getter reads from it instead of the
     * inherited fields.
     */
    private TIMMessage message;

    /**
     * Keeps a reference to the given message, so writes through setStatus reach the caller's
     * instance.
     */
    public OnlineMessage(TIMMessage message){
        this.message = message;
    }

    /**
     * Standalone form used by copy and obtain; its getters read the inherited fields.
     */
    public OnlineMessage(){

    }

    /**
     * Presetting the content skips parsing, since getOnlineContent returns any non-null value as
     * it is.
     */
    public void setMessageContent(OnlineServiceMessage messageContent) {
        this.messageContent = messageContent;
    }

    /**
     * Relies on getOnlineContent giving an object, which needs either preset content or a
     * TextMessage content to parse. The returned type may itself be null when the payload carries
     * none.
     */
    public Integer getOnlineMessageType(){
        return getOnlineContent().getMessageType();
    }

    public OnlineServiceMessage getOnlineContent(){

        // Parsing happens only on the first call; later calls return the cached object even if the
        // content has changed since.
        if(null == messageContent){
            TIMMesageContent content = getContent();
            // Only text-message content is parsed; any other content leaves messageContent null
            // and the method returns null.
            if(content instanceof  TextMessage){
                // This local named message shadows the wrapped-message field for the rest of the
                // block.
                TextMessage message = (TextMessage) content;

                // The generic wrapper is built first only to supply the event, message type and
                // body, which decide the specific class built next.
                messageContent = new OnlineServiceMessage(message.getExtra());
                if("chatBridge".equals(messageContent.getEvent())){

                    // Event names are compared exactly and case-sensitively. An event matching
                    // none of the branches, including a null event, keeps the generic
                    // OnlineServiceMessage built above.
                    messageContent = new ChatBridgeMessage(messageContent.getBody());

                }else if("chatMessage".equals(messageContent.getEvent())){
                    // A chat message without a type is treated as plain text.
                    if(null == messageContent.getMessageType()){
                        messageContent = new com.sytenix.oslib.model.message.content.TextMessage(messageContent.getBody());
                    }else{
                        // Switches on the numeric type read from the wrapper; the null check above
                        // keeps this unboxing from failing.
                        switch (messageContent.getMessageType()){
                            case OnlineMessageType.IMAGE:
                            {
                                // Reuses content that is already of the target class; otherwise
                                // the class is built from the body of the generic wrapper.
                                if(content instanceof ImageMessage){
                                    messageContent = (ImageMessage)content;
                                }else{
                                    messageContent = new ImageMessage(messageContent.getBody());
                                }
                            }
                            break;
                            case OnlineMessageType.FILE:
                                if(content instanceof FileMessage){
                                    messageContent = ((FileMessage) content);
                                }else{
                                    // A file whose name or key ends in ".mp4" is shown as a
                                    // video, so "clip.mp4" becomes a VideoMessage.
                                    FileMessage chatFileMessage = new FileMessage(messageContent.getBody());
                                    // 文件名或文件key以.mp4结尾时按视频消息处理
                                    if((!TextUtils.isEmpty(chatFileMessage.getFileName()) && chatFileMessage.getFileName().endsWith(".mp4"))
                                            || (!TextUtils.isEmpty(chatFileMessage.getFileKey()) && chatFileMessage.getFileKey().endsWith(".mp4"))){
                                        // The match is case-sensitive and either test suffices.
                                        // "clip.MP4" with key "x.mp4" still becomes a video, while
                                        // "clip.MP4" with key "x.MP4" stays a FileMessage.
                                        // TextUtils.isEmpty guards both tests against null.
                                        messageContent = new VideoMessage(messageContent.getBody());
                                    }else{
                                        // Any other name keeps the FileMessage already parsed
                                        // instead of building a second object.
                                        messageContent = chatFileMessage;
                                    }
                                }
                                break;
                            case OnlineMessageType.VIDEO:
                            {
                                // Video and voice types follow the same reuse-or-build rule as
                                // images.
                                if(content instanceof VideoMessage){
                                    messageContent = (VideoMessage)content;
                                }else{
                                    messageContent = new VideoMessage(messageContent.getBody());
                                }
                            }
                            break;
                            case OnlineMessageType.VOICE:
                            {
                                if(content instanceof VoiceMessage){
                                    messageContent = (VoiceMessage)content;
                                }else{
                                    messageContent = new VoiceMessage(messageContent.getBody());
                                }
                            }
                                break;
                            case OnlineMessageType.KNOWLEDGE_FILE:
                            {
                                if(content instanceof ChatAttachmentMessage){
                                    messageContent = (ChatAttachmentMessage)content;
                                }else{
                                    // Knowledge-base attachments apply the same ".mp4" rule as files.
                                    ChatAttachmentMessage chatFileMessage = new ChatAttachmentMessage(messageContent.getBody());
                                    if((!TextUtils.isEmpty(chatFileMessage.getFileName()) && chatFileMessage.getFileName().endsWith(".mp4"))
                                            || (!TextUtils.isEmpty(chatFileMessage.getFileKey()) && chatFileMessage.getFileKey().endsWith(".mp4"))){
                                        // On a match, the parsed attachment object is dropped and
                                        // a VideoMessage is built from the same body.
                                        messageContent = new VideoMessage(messageContent.getBody());
                                    }else{
                                        messageContent = chatFileMessage;
                                    }
                                }
                            }
                            break;
                            case OnlineMessageType.KNOWLEDGE_COMMON:
                                // The knowledge-common, investigation, mini-program, robot-group,
                                // leave-receive and quick-reply types always build a new object
                                // from the body, with no reuse of the content.
                                messageContent = new ChatKnowledgeCommonMessage(messageContent.getBody());
                                break;
                            case OnlineMessageType.INVESTIGATION://会话评价消息
                            {
                                messageContent = new ChatInvestigationMessage(messageContent.getBody());
                            }break;
                            case OnlineMessageType.MINI_PROGRAM_CARD:
                            {
                                messageContent = new ChatMiniProgramCardMessage(messageContent.getBody());
                            }
                            break;
                            case OnlineMessageType.ROBOT_GROUP:
                            {
                                messageContent = new RobotGroupMessage(messageContent.getBody());
                            }break;
                            case OnlineMessageType.CHAT_LEAVE_RECEIVE_MESSAGE:
                            {
                                messageContent = new ChatLeaveReceiveMessage(messageContent.getBody());
                            }break;
                            case OnlineMessageType.ROBOT_QUICK_REPLY:
                            {
                                messageContent = new RobotQuickReplyMessage(messageContent.getBody());
                            } break;
                            default:
                            {
                                // Any message type not listed above, for example a new server
                                // code, is parsed as plain text.
                                messageContent = new com.sytenix.oslib.model.message.content.TextMessage(messageContent.getBody());
                            }break;
                        }
                    }

                }else if("chatClose".equals(messageContent.getEvent())){
                    messageContent = new ChatCloseMessage(messageContent.getBody());
                }else if("chatLeaveMessage".equals(messageContent.getEvent())){
                    messageContent = new ChatLeaveMessage(messageContent.getBody());
                } else if("robotBridge".equals(messageContent.getEvent())){
                    messageContent = new RobotBridgeMessage(messageContent.getBody());
                } else if("chatOpen".equals(messageContent.getEvent())){
                    messageContent = new ChatOpenMessage(messageContent.getBody());
                } else if("chatQueue".equals(messageContent.getEvent())){
                    messageContent = new ChatQueueMessage(messageContent.getBody());
                } else if("chatLocation".equals(messageContent.getEvent())){
                    messageContent = new ChatLocationMessage(messageContent.getBody());
                }else if("chatInvestigation".equals(messageContent.getEvent())){
                    // This event yields the same class as the chatMessage investigation type, so
                    // both paths produce a ChatInvestigationMessage.
                    messageContent  = new ChatInvestigationMessage(messageContent.getBody());
                }else if("withdraw".equals(messageContent.getEvent())){
                    messageContent = new WithdrawMessage(messageContent.getBody());
                } else if("chatSwitch".equals(messageContent.getEvent())){
                    messageContent = new ChatSwitchMessage(messageContent.getBody());
                } else if ("chatLeadingWords".equals(messageContent.getEvent())) {
                    messageContent = new ChatLeadingWordsMessage(messageContent.getBody());
                } else if("chatInquiry".equals(messageContent.getEvent())){
                    messageContent = new ChatInquiryMessage(messageContent.getBody());
                }else if("chatOffline".equals(messageContent.getEvent())){
                    // Outside chatMessage, only chatOffline, chatOnline and chatLeaveQueue reuse
                    // content already of their class; every other event builds a new object from
                    // the body.
                    if(content instanceof ChatOfflineMessage){
                        messageContent = (ChatOfflineMessage)content;
                    }else {
                        messageContent = new ChatOfflineMessage(messageContent.getBody());
                    }
                }else if("chatOnline".equals(messageContent.getEvent())){
                    if(content instanceof ChatOnlineMessage){
                        messageContent = (ChatOnlineMessage)content;
                    }else {
                        messageContent = new ChatOnlineMessage(messageContent.getBody());
                    }
                }else if("chatLeaveQueue".equals(messageContent.getEvent())){
                    if(content instanceof ChatLeaveQueueMessage){
                        messageContent = (ChatLeaveQueueMessage)content;
                    }else {
                        messageContent = new ChatLeaveQueueMessage(messageContent.getBody());
                    }
                }else if("chatSwitchNext".equals(messageContent.getEvent())){
                    messageContent = new ChatSwitchNextMessage(messageContent.getBody());
                }else if("chatSubmitInvestigation".equals(messageContent.getEvent())){
                    messageContent = new ChatSubmitInvestigationMessage(messageContent.getBody());
                }else if("chatSubmitInquiry".equals(messageContent.getEvent())){
                    messageContent = new ChatSubmitInquiryMessage(messageContent.getBody());
                }else if("response".equals(messageContent.getEvent())){
                    messageContent = new ChatResponseMessage(messageContent.getBody());
                }else if("inputHint".equals(messageContent.getEvent())){
                    messageContent = new ChatInputHintMessage(messageContent.getBody());
                }
            }

        }
        // May be null when the content was not a text message and nothing was preset.
        return messageContent;
    }

    /**
     * Has the same precondition as getOnlineMessageType, since it reads from the parsed content.
     */
    public String getEvent(){
        return getOnlineContent().getEvent();
    }

    @Override
    public String getMsgId() {
        // Every delegating getter follows the same rule: the wrapped message answers if present,
        // otherwise the fields inherited from TIMMessage do, as set by obtain.
        if(null != message){
            return message.getMsgId();
        }else{
            return super.getMsgId();
        }
    }

    @Override
    public String getType() {
        if(null != message){
            return message.getType();
        }else{
            return super.getType();
        }
    }

    @Override
    public TIMMesageContent getContent() {
        // getOnlineContent reads through this override, so for a wrapped message it is the wrapped
        // message's content that gets parsed.
        if(null != message){
            return message.getContent();
        }else{
            return super.getContent();
        }
    }

    @Override
    public String getSenderId() {
        if(null != message){
            return message.getSenderId();
        }else{
            return super.getSenderId();
        }
    }

    @Override
    public String getReceiverId() {
        if(null != message){
            return message.getReceiverId();
        }else{
            return super.getReceiverId();
        }
    }

    @Override
    public int getMsgFrom() {
        if(null != message){
            return message.getMsgFrom();
        }else{
            return super.getMsgFrom();
        }
    }

    @Override
    public int getStatus() {
        if(null != message){
            // The wrapped message's status is the base value. It is replaced by the content's own
            // status when the content is an OnlineServiceMessage with a non-null status, so a
            // wrapped status 1 with a content status 3 returns 3.
            int status = message.getStatus();
            if(message.getContent() instanceof OnlineServiceMessage){
                OnlineServiceMessage onlineServiceMessage = (OnlineServiceMessage) message.getContent();
                if(null != onlineServiceMessage.getStatus()){
                    status = onlineServiceMessage.getStatus();
                }
            }
            return status;
        }else{
            // A standalone message ignores any status on its content and returns the inherited
            // field.
            return super.getStatus();
        }
    }

    @Override
    public void setStatus(int status) {
        // Writes both copies so that standalone and wrapped reads see the new value. On the
        // wrapped path, a non-null content status still wins in getStatus.
        super.setStatus(status);
        if(message != null){
            message.setStatus(status);
        }
    }

    @Override
    public Long getSendTime() {
        if(null != message){
            return message.getSendTime();
        }else{
            return super.getSendTime();
        }
    }

    @Override
    public int getMessageDirection() {
        if(null != message){
            return message.getMessageDirection();
        }else{
            return super.getMessageDirection();
        }
    }

    @Override
    public String getMessageUUID() {
        if(null != message){
            return message.getMessageUUID();
        }else{
            return super.getMessageUUID();
        }
    }

    public static OnlineMessage copy(ChatInvestigationMessage chatInvestigationMessage) {
        // The result has no wrapped message and its parsed content preset, so getOnlineContent
        // returns the investigation message directly and getEvent reads from it.
        OnlineMessage onlineMessage = new OnlineMessage();
        onlineMessage.setMessageContent(chatInvestigationMessage);
        return onlineMessage;
    }

    /**
     * Builds a message with type "text" and msgFrom ONLINE_SERVICE around the given content, without
     * a wrapped message.
     */
    public static OnlineMessage obtain(TIMMesageContent timMesageContent) {
        OnlineMessage onlineMessage = new OnlineMessage();
        // With no wrapped message, these setters fill the inherited fields that the getters fall
        // back to. A TextMessage content stored here is parsed later by getOnlineContent.
        onlineMessage.setMsgFrom(TSessionType.ONLINE_SERVICE);
        onlineMessage.setContent(timMesageContent);
        onlineMessage.setType("text");
        return onlineMessage;
    }
}
