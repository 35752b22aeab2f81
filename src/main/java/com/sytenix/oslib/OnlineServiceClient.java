/*
 * Static entry point for a visitor's online customer-service chat. It keeps its state in static
 * fields: credentials from init, the visitor from getToken and the session from visitorReady, and
 * most other calls read these fields. The expected order is init, then getToken to set the current
 * user, then connect, which also records the endpoint id that TIMClient sends target, then
 * visitorReady to open a session and announce the visitor online. Outgoing messages branch by
 * type: media is uploaded through OnlineResourceManager, and everything else goes to TIMClient as
 * a text message carrying extras. disConnect sends an offline notice before dropping the
 * connection.
 */
package com.sytenix.oslib;

import android.content.Context;
import android.text.TextUtils;

import com.sytenix.oslib.common.OnlineMessageType;
import com.sytenix.oslib.common.SessionInfoStatus;
import com.sytenix.oslib.config.TOSInitOption;
import com.sytenix.oslib.listener.GetOnlineClientInfoListener;
import com.sytenix.oslib.listener.GetTokenListener;
import com.sytenix.oslib.listener.OnLastMessageListener;
import com.sytenix.oslib.listener.OnlineConnectResultCallback;
import com.sytenix.oslib.listener.OnlineConnectStatusListener;
import com.sytenix.oslib.listener.OnlineDisconnectListener;
import com.sytenix.oslib.listener.OnlineEventListener;
import com.sytenix.oslib.listener.OnlineMessageHistoryCallback;
import com.sytenix.oslib.listener.OnlineMessageListener;
import com.sytenix.oslib.listener.OnlineSendMessageCallback;
import com.sytenix.oslib.listener.SendResourceListener;
import com.sytenix.oslib.listener.SessionInfoListener;
import com.sytenix.oslib.listener.VisitorReadyListener;
import com.sytenix.oslib.listener.impl.SendResourceListenerImpl;
import com.sytenix.oslib.manager.OnlineConnectManager;
import com.sytenix.oslib.manager.OnlineManager;
import com.sytenix.oslib.manager.OnlineMessageManager;
import com.sytenix.oslib.manager.OnlineResourceManager;
import com.sytenix.oslib.manager.OnlineSessionManager;
import com.sytenix.oslib.model.bean.SessionInfo;
import com.sytenix.oslib.model.bean.TokenInfo;
import com.sytenix.oslib.model.bean.UserInfo;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.ChatLeaveQueueMessage;
import com.sytenix.oslib.model.message.content.ChatOfflineMessage;
import com.sytenix.oslib.model.message.content.ChatOnlineMessage;
import com.sytenix.oslib.model.message.content.FileMessage;
import com.sytenix.oslib.model.message.content.ImageMessage;
import com.sytenix.oslib.model.message.content.OnlineServiceMessage;
import com.sytenix.oslib.model.message.content.VideoMessage;
import com.sytenix.oslib.model.message.content.VoiceMessage;
import com.sytenix.oslib.utils.ConnectHelper;
import com.sytenix.spanhtml.JsoupUtil;
import com.sytenix.timclientlib.TIMClient;
import com.sytenix.timclientlib.callback.TConnectResultCallback;
import com.sytenix.timclientlib.callback.TSendMessageCallback;
import com.sytenix.timclientlib.common.constans.TMessageStatus;
import com.sytenix.timclientlib.manager.TIMMqttManager;
import com.sytenix.timclientlib.model.bean.TIMMessage;
import com.sytenix.timclientlib.model.message.TextMessage;
import com.sytenix.timclientlib.model.options.TIMConnectOption;
import com.sytenix.timclientlib.model.options.TIMInitOption;
import com.sytenix.timclientlib.model.options.TIMMessageSendOption;
import com.sytenix.timclientlib.utils.TNtpUtils;
import com.sytenix.timclientlib.utils.TStringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

// 在线事件消息通知、消息会话绑定在一起
public class OnlineServiceClient {

    /**
     * Credentials and enterprise id copied from the init option; they stay null and zero until
     * init runs and are exposed only through the getters below.
     */
    private static String ACCESS_ID;
    private static String ACCESS_SECRET;
    private static long ENTERPRISED_ID;
    /**
     * Set only inside getToken's success callback; while it is null, connect returns early,
     * visitorReady without a user fails, history fails with -1 and uploads fail.
     */
    private static UserInfo currentUserInfo;
    /**
     * Non-null means a session is open (see isSessionOpen); written only through setSessionInfo,
     * by visitorReady and closeClientSession.
     */
    private static SessionInfo currentSessionInfo;

    /**
     * Stores the session, updates the online status from it, then pushes it to the registered
     * session listener. The push only happens when the session is open, so passing null closes the
     * session without telling the listener.
     */
    private static void setSessionInfo(SessionInfo sessionInfo) {
        currentSessionInfo = sessionInfo;

        // Null skips the status update, so closing leaves OnlineMessageManager's online status as
        // it was.
        if (null != currentSessionInfo) {
            // A session with an agent, with the robot or closed maps to the matching online state;
            // any other status leaves the previous online state unchanged.
            if (currentSessionInfo.getStatus() == SessionInfoStatus.CONNECTTHESEAT) {
                OnlineMessageManager.setCurrentOnlineStatus(OnlineMessageManager.STATUS_ONLINE);
            } else if (currentSessionInfo.getStatus() == SessionInfoStatus.SWITCHONTHEROBOT) {
                OnlineMessageManager.setCurrentOnlineStatus(OnlineMessageManager.STATUS_ROBOT);
            } else if (currentSessionInfo.getStatus() == SessionInfoStatus.CLOSE) {
                OnlineMessageManager.setCurrentOnlineStatus(OnlineMessageManager.STATUS_OUTLINE);
            }
        }

        if(isSessionOpen()&&sessionInfoListener!=null){
            sessionInfoListener.sessionInfo(sessionInfo);
        }
    }

    public static SessionInfo getCurrentSessionInfo() {
        return currentSessionInfo;
    }

    /**
     * Single slot: each registration replaces the previous listener, and it stays registered after
     * a session closes.
     */
    private static SessionInfoListener sessionInfoListener;



    /**
     * Registers the listener and, if a session is already open, hands it the current session at
     * once; sessions set later by visitorReady reach it through setSessionInfo.
     */
    public static void getCurrentSessionInfo( SessionInfoListener mSessionInfoListener){
        sessionInfoListener=mSessionInfoListener;
        if(isSessionOpen()&&sessionInfoListener!=null){
            sessionInfoListener.sessionInfo(getCurrentSessionInfo());
        }
    }




    public static String getAccessId() {
        return ACCESS_ID;
    }

    public static String getAccessSecret() {
        return ACCESS_SECRET;
    }

    public static long getEnterprisedId() {
        return ENTERPRISED_ID;
    }

    /**
     * Unread total and last message text; getLastMessageInfo resets them and setLastMessageInfo
     * updates them.
     */
    private static int unreadCount = 0;
    private static String lastMessage="";
    private static OnLastMessageListener onLastMessageListener;

    /**
     * Clears both counters and registers the listener before asking OnlineManager for the
     * visitor's session info, so values reported afterwards start from zero. The listener slot is
     * shared, so a second call replaces the first caller's listener.
     */
    public static void getLastMessageInfo(String visitorId, OnLastMessageListener onLastMessageListener) {
        OnlineServiceClient.onLastMessageListener = onLastMessageListener;
        OnlineServiceClient.unreadCount =0;
        OnlineServiceClient.lastMessage ="";
        OnlineManager.getSessionInfo(visitorId);
    }

    public static int getUnreadCount() {
        return unreadCount;
    }

    public static String getLastMessage() {
        return lastMessage;
    }

    /**
     * A zero count resets the unread total, and any other value is added to it; the text always
     * replaces the previous one. For example, from 2 unread, calling with 3 gives 5, then calling
     * with 0 gives 0. The listener, if any, receives the new totals.
     */
    public static void setLastMessageInfo(int unreadCount,String lastMessage){
        OnlineServiceClient.unreadCount =  unreadCount==0?0:OnlineServiceClient.getUnreadCount()+unreadCount;
        OnlineServiceClient.lastMessage =lastMessage;
        if(onLastMessageListener!=null){
            onLastMessageListener.onLastMessage(OnlineServiceClient.unreadCount, OnlineServiceClient.lastMessage);
        }
    }

    /**
     * Drops the session through setSessionInfo, which skips both the status mapping and the
     * listener for null.
     */
    public static void closeClientSession() {
        setSessionInfo(null);
    }

    public static boolean isSessionOpen() {
        return OnlineServiceClient.currentSessionInfo != null;
    }

    public static UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    /**
     * Context passed to init, held statically until init is called again.
     */
    private static Context mContext;

    public static Context getContext() {
        return OnlineServiceClient.mContext;
    }


    /**
     * Copies the credentials into static fields, points Api and JsoupUtil at the online URL,
     * initialises TIMClient with the API settings, then starts NTP time sync. The media send
     * methods stamp their send times from that corrected clock. connect and every send go through
     * the TIMClient initialised here.
     */
    public static void init(Context context, TOSInitOption initOption) {
        mContext = context;
        ACCESS_ID = initOption.getAccessId();
        ACCESS_SECRET = initOption.getAccessSecret();
        ENTERPRISED_ID = initOption.getEnterpriseId();
        TIMInitOption option = new TIMInitOption();
        option.setApiVersion2(initOption.isApiVersion2());
        option.setApiUrl(initOption.getApiUrl());
        option.setDebug(initOption.isDebug());
        option.setAdvanceParams(initOption.getAdvanceParams());
        // The REST API and the HTML helper share the same online URL.
        Api.BASE_URL = initOption.getOnlineUrl();
        JsoupUtil.BASE_URL = initOption.getOnlineUrl();

        TIMClient.init(context, option);
        TNtpUtils.startGetNtpTimeAndSyncLocal();
    }

    public static void addOnlineConntectStatusListener(OnlineConnectStatusListener listener) {
        OnlineConnectManager.getConnectManager().addOnlineConnectStatusListener(listener);
    }

    public static void removeOnlineConnectStatusListener(OnlineConnectStatusListener listener) {
        OnlineConnectManager.getConnectManager().removeOnlineConnectStatusListener(listener);
    }

    /**
     * Fetches a token for the visitor and, on success, builds the current UserInfo from the
     * arguments. The caller's listener sees the token only after currentUserInfo is set, so it can
     * call connect or visitorReady straight away. Errors pass through unchanged and leave any
     * earlier user in place.
     */
    public static void getToken(String visitorId, String userNickname,
                                String headerUrl,String mobile, Map<String, Object> extraInfo ,GetTokenListener listener) {
        OnlineManager.getToken(visitorId, new GetTokenListener() {
            @Override
            public void onSuccess(TokenInfo tokenInfo) {
                UserInfo userInfo = new UserInfo();
                userInfo.setVisitorId(visitorId);
                userInfo.setHeaderUrl(headerUrl);
                userInfo.setVisitorName(userNickname);
                userInfo.setTokenInfo(tokenInfo);
                // A null map is replaced with an empty one so the phone number below has somewhere
                // to go.
                if (null != extraInfo) {
                    userInfo.setExtraInfo(extraInfo);
                } else {
                    userInfo.setExtraInfo(new HashMap<String, Object>());
                }
                // Only a non-empty mobile is stored, under the key phoneNumber.
                if(!TextUtils.isEmpty(mobile)){
                    userInfo.getExtraInfo().put("phoneNumber", mobile);
                }

                // 设置当前用户
                OnlineServiceClient.currentUserInfo = userInfo;

                if (null != listener) {
                    listener.onSuccess(tokenInfo);
                }
            }

            @Override
            public void onError(Exception e) {
                if (null != listener) {
                    listener.onError(e);
                }
            }
        });
    }

    /**
     * Uses the user from getToken; without one, the listener gets an IllegalArgumentException and
     * no request is made.
     */
    public static void visitorReady(VisitorReadyListener listener) {
        if (null != currentUserInfo) {
            visitorReady(currentUserInfo, listener);
        } else {
            listener.onError(new IllegalArgumentException("user is null"));
        }
    }

    /**
     * 创建会话
     */
    public static void visitorReady(final UserInfo mUserInfo, final VisitorReadyListener listener) {
        // On success the steps run in this order: store the session and status, mark the session
        // created in OnlineMessageManager, tell the caller, announce the visitor online, send a
        // read receipt, then refresh session info for the visitor. Errors only reach the caller's
        // listener.
        OnlineManager.visitorReady(mUserInfo, new VisitorReadyListener() {
            @Override
            public void onReady(SessionInfo sessionInfo) {

                // 设置会话信息
                setSessionInfo(sessionInfo);

                // 消息事件状态
                OnlineMessageManager.sessionCreate();

                if (null != listener) {
                    listener.onReady(sessionInfo);
                }

                // Sent with no callback, so the outcome of the online notice is not reported to
                // anyone.
                chatOnline(null);

                OnlineManager.visitorReadReceipt();
                OnlineManager.getSessionInfo(mUserInfo.getVisitorId());
            }

            @Override
            public void onError(Exception e) {

                if (null != listener) {
                    listener.onError(e);
                }
            }
        });
    }

    /**
     * Delegates ending the session to OnlineMessageManager; it does not clear currentSessionInfo,
     * which is closeClientSession's job.
     */
    public static void visitorLeave(OnlineMessage onlineMessage) {
        OnlineMessageManager.sessionDestory(onlineMessage);
    }

    /**
     * Reads the endpoint id that connect stored as a tag on the connect option, and returns null
     * when that tag is absent.
     */
    public static String getEndpointId(){
        Object obj = TIMClient.getConnectOption().getTag("endpointId");
        if (null != obj) {
            return obj.toString();
        }
        return null;
    }

    /**
     * Builds the connect option from the current user's token and connects through TIMClient. With
     * no current user it returns without calling the callback, so a caller waiting on it hears
     * nothing. The endpoint id tag set here is what getEndpointId later reads.
     */
    public static void connect(final OnlineConnectResultCallback connectResultCallback) {
        final UserInfo info = currentUserInfo;
        if (null == info) {
            return;
        }

        TIMConnectOption connectOption = new TIMConnectOption();
        connectOption.setAccessToken(info.getTokenInfo().getAccessToken());
        connectOption.setAppId(info.getTokenInfo().getAppId());
        connectOption.setUserId(info.getTokenInfo().getUserId());
        connectOption.setTag("endpointId", info.getTokenInfo().getEndpointId());
        TIMClient.connect(connectOption, true, new TConnectResultCallback() {
            @Override
            public void onSuccess(String data) {
                if (null != connectResultCallback) {
                    connectResultCallback.onSuccess();
                }
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                if (connectResultCallback != null) {
                    connectResultCallback.onError(errorCode, errorDesc);
                }
            }
        });
    }


    /**
     * Passes lastTime and limit through unchanged for the current visitor. With no current user,
     * the callback gets error code -1 and no request is made.
     */
    public static void getMessageHistory(long lastTime, int limit, OnlineMessageHistoryCallback onlineMessageHistoryCallback) {
        if (currentUserInfo == null) {
            if (null != onlineMessageHistoryCallback) {
                onlineMessageHistoryCallback.onError(-1, "current user is null");
            }
        } else {
            OnlineManager.historyMessage(currentUserInfo.getVisitorId(), lastTime, limit, onlineMessageHistoryCallback);
        }
    }

    /**
     * Sends to the endpoint recorded by connect. Each callback first stamps the message status
     * (sending, success or fail) and then forwards, so the caller sees the updated status. The
     * message is stamped even when no callback was given.
     */
    public static void sendMessage(TIMMessage message, final OnlineSendMessageCallback onlineSendMessageCallback) {
        TIMMessageSendOption option = new TIMMessageSendOption();
        option.setTargetId(getEndpointId());
        option.setContent(message);
        TIMClient.sendMessage(option, new TSendMessageCallback() {
            @Override
            public void onProgress(TIMMessage timMessage, int progress) {
                timMessage.setStatus(TMessageStatus.MSG_STATUS_SENDING);
                if (null != onlineSendMessageCallback) {
                    onlineSendMessageCallback.onProgress(timMessage, progress);
                }
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                timMessage.setStatus(TMessageStatus.MSG_STATUS_SEND_SUCCESS);
                if (null != onlineSendMessageCallback) {
                    onlineSendMessageCallback.onSuccess(timMessage);
                }
            }

            @Override
            public void onError(TIMMessage timMessage, int errorCode, String errorDesc) {
                timMessage.setStatus(TMessageStatus.MSG_STATUS_SEND_FAIL);
                if (null != onlineSendMessageCallback) {
                    onlineSendMessageCallback.onError(timMessage, errorCode, errorDesc);
                }
            }
        });
    }

    /**
     * Routes by content type. A null type, or any type other than image, voice, video or file, is
     * sent as an empty text message that carries only the extras of the message's content, so that
     * content must be a TextMessage. Media types keep or get a message UUID and a fresh unique id,
     * then go to the matching upload method. For example, an IMAGE message with an empty UUID gets
     * a random UUID and unique id and goes to sendImageMessage.
     */
    public static void sendMessage(final OnlineMessage message, final OnlineSendMessageCallback onlineSendMessageCallback) {
        OnlineServiceMessage onlineServiceMessage = message.getOnlineContent();
        // This branch copies the existing UUID as it is, without generating one.
        if (null == onlineServiceMessage.getMessageType()) {
            TextMessage textMessage = TextMessage.obtain("");
            textMessage.setExtra(((TextMessage) message.getContent()).getExtra());
            TIMMessage timMessage = TIMMessage.obgain(message.getMsgFrom(), textMessage);
            timMessage.setMessageUUID(message.getMessageUUID());
            sendMessage(timMessage, onlineSendMessageCallback);
        } else {
            // A non-empty UUID is kept; an empty one is replaced with a random UUID.
            message.setMessageUUID(TStringUtils.isNotEmpty(message.getMessageUUID())
                    ? message.getMessageUUID() : UUID.randomUUID().toString());
            if (onlineServiceMessage.getMessageType() == OnlineMessageType.IMAGE) {
                onlineServiceMessage.setMessageUniqueId(UUID.randomUUID().toString());
                sendImageMessage(message, onlineSendMessageCallback);
            } else if (onlineServiceMessage.getMessageType() == OnlineMessageType.VOICE) {
                onlineServiceMessage.setMessageUniqueId(UUID.randomUUID().toString());
                sendVoiceMessage(message, onlineSendMessageCallback);
            } else if (onlineServiceMessage.getMessageType() == OnlineMessageType.VIDEO) {
                onlineServiceMessage.setMessageUniqueId(UUID.randomUUID().toString());
                sendVideoMessage(message, onlineSendMessageCallback);
            } else if (onlineServiceMessage.getMessageType() == OnlineMessageType.FILE) {
                onlineServiceMessage.setMessageUniqueId(UUID.randomUUID().toString());
                sendFileMessage(message, onlineSendMessageCallback);
            } else {
                TextMessage textMessage = TextMessage.obtain("");
                textMessage.setExtra(((TextMessage) message.getContent()).getExtra());
                TIMMessage timMessage = TIMMessage.obgain(message.getMsgFrom(), textMessage);
                timMessage.setMessageUUID(message.getMessageUUID());
                sendMessage(timMessage, onlineSendMessageCallback);
            }
        }
    }

    /**
     * Arguments pass through to OnlineSessionManager unchanged.
     */
    public static void getClientInfo(String sender, int senderType, GetOnlineClientInfoListener listener) {
        OnlineSessionManager.getClientInfo(sender, senderType, listener);
    }

    /**
     * Stamps the send time from the NTP-corrected clock, then uploads the voice file by its URI;
     * SendResourceListenerImpl carries this message and callback so the upload result can be
     * reported against them. Content that is not a VoiceMessage fails with code -1 and nothing is
     * uploaded.
     */
    public static void sendVoiceMessage(OnlineMessage message, final OnlineSendMessageCallback onlineSendMessageCallback) {
        message.setSendTime(TNtpUtils.getRealTimeMillis());
        OnlineServiceMessage onlineServiceMessage = message.getOnlineContent();
        if (onlineServiceMessage instanceof VoiceMessage) {
            VoiceMessage voiceMessage = (VoiceMessage) onlineServiceMessage;
            sendVoiceMessage(voiceMessage.getUri(), new SendResourceListenerImpl(message, onlineSendMessageCallback));
        } else {
            if (null != onlineSendMessageCallback) {
                onlineSendMessageCallback.onError(message, -1, "is not voice message");
            }
        }
    }

    /**
     * Same flow as sendVoiceMessage, for VideoMessage content.
     */
    public static void sendVideoMessage(OnlineMessage message, final OnlineSendMessageCallback onlineSendMessageCallback) {
        message.setSendTime(TNtpUtils.getRealTimeMillis());
        OnlineServiceMessage onlineServiceMessage = message.getOnlineContent();
        if (onlineServiceMessage instanceof VideoMessage) {
            VideoMessage videoMessage = (VideoMessage) onlineServiceMessage;
            sendVideoMessage(videoMessage.getUri(), new SendResourceListenerImpl(message, onlineSendMessageCallback));
        } else {
            if (null != onlineSendMessageCallback) {
                onlineSendMessageCallback.onError(message, -1, "is not video message");
            }
        }
    }

    /**
     * Same flow as sendVoiceMessage, for ImageMessage content.
     */
    public static void sendImageMessage(OnlineMessage message, final OnlineSendMessageCallback onlineSendMessageCallback) {
        message.setSendTime(TNtpUtils.getRealTimeMillis());
        OnlineServiceMessage onlineServiceMessage = message.getOnlineContent();
        if (onlineServiceMessage instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) onlineServiceMessage;
            sendImageMessage(imageMessage.getUri(), new SendResourceListenerImpl(message, onlineSendMessageCallback));
        } else {
            if (null != onlineSendMessageCallback) {
                onlineSendMessageCallback.onError(message, -1, "is not image message");
            }
        }
    }

    /**
     * Accepts two content kinds, checked in this order: a VideoMessage goes through the video
     * upload and a FileMessage through the file upload. Anything else fails with -1.
     */
    public static void sendFileMessage(OnlineMessage message, final OnlineSendMessageCallback onlineSendMessageCallback) {
        message.setSendTime(TNtpUtils.getRealTimeMillis());
        OnlineServiceMessage onlineServiceMessage = message.getOnlineContent();
        if (onlineServiceMessage instanceof VideoMessage) {
            VideoMessage videoMessage = (VideoMessage) onlineServiceMessage;
            sendVideoMessage(videoMessage.getUri(), new SendResourceListenerImpl(message, onlineSendMessageCallback));
        } else if (onlineServiceMessage instanceof FileMessage) {
            FileMessage fileMessage = (FileMessage) onlineServiceMessage;
            sendFileMessage(fileMessage.getUri(), new SendResourceListenerImpl(message, onlineSendMessageCallback));
        } else {
            if (null != onlineSendMessageCallback) {
                onlineSendMessageCallback.onError(message, -1, "is not video or file message");
            }
        }
    }

    /**
     * The upload helpers share one rule: they need the current user's visitor id, and without it
     * the listener's onFailure gets a RuntimeException and nothing is uploaded.
     */
    private static void sendImageMessage(String imagePath, SendResourceListener listener) {
        UserInfo userInfo = OnlineServiceClient.getCurrentUserInfo();
        if (null == userInfo) {
            listener.onFailure(new RuntimeException("current user is null"));
            return;
        }
        OnlineResourceManager.sendImageMessage(imagePath, userInfo.getVisitorId(), listener);
    }

    private static void sendVoiceMessage(String voicePath, SendResourceListener listener) {
        UserInfo userInfo = OnlineServiceClient.getCurrentUserInfo();
        if (null == userInfo) {
            listener.onFailure(new RuntimeException("current user is null"));
            return;
        }
        OnlineResourceManager.sendVoiceMessage(voicePath, userInfo.getVisitorId(), listener);
    }

    private static void sendVideoMessage(String videoPath, SendResourceListener listener) {

        UserInfo userInfo = OnlineServiceClient.getCurrentUserInfo();
        if (null == userInfo) {
            listener.onFailure(new RuntimeException("current user is null"));
            return;
        }

        OnlineResourceManager.sendVideoMessage(videoPath, userInfo.getVisitorId(), listener);
    }

    /**
     * Public form of the file upload; callers pass their own SendResourceListener and get the same
     * no-user failure as the private helpers.
     */
    public static void sendFileMessage(String filePath, SendResourceListener listener) {
        UserInfo userInfo = OnlineServiceClient.getCurrentUserInfo();
        if (null == userInfo) {
            listener.onFailure(new RuntimeException("current user is null"));
            return;
        }
        OnlineResourceManager.sendFileMessage(filePath, userInfo.getVisitorId(), listener);
    }

    /**
     * 取消排队
     */
    public static void cancelQueue(OnlineSendMessageCallback onlineSendMessageCallback) {
        // Sends a leave-queue control message through the normal type routing in sendMessage.
        OnlineMessage message = OnlineMessage.obtain(ChatLeaveQueueMessage.obtain());
        OnlineServiceClient.sendMessage(message, onlineSendMessageCallback);
    }

    public static void chatOffline(OnlineSendMessageCallback onlineSendMessageCallback) {
        // Offline notice; disConnect sends it before dropping the connection.
        OnlineMessage message = OnlineMessage.obtain(ChatOfflineMessage.obtain());
        OnlineServiceClient.sendMessage(message, onlineSendMessageCallback);
    }

    public static void chatOnline(OnlineSendMessageCallback onlineSendMessageCallback) {
        // Online notice; visitorReady sends it right after a session opens.
        OnlineMessage message = OnlineMessage.obtain(ChatOnlineMessage.obtain());
        OnlineServiceClient.sendMessage(message, onlineSendMessageCallback);
    }


    /**
     * Does nothing, not even calling the listener, when not connected. Otherwise it sends the
     * offline notice and disconnects whether that send succeeds or fails, so a failed notice never
     * blocks disconnecting. Queued uploads are cleared right after the notice is started, without
     * waiting for its result.
     */
    public static void disConnect(final boolean isReceivePush, final OnlineDisconnectListener listener) {

        if (!isConnected()) {
            return;
        }
        chatOffline(new OnlineSendMessageCallback() {
            @Override
            public void onProgress(OnlineMessage onlineMessage, int progress) {

            }

            @Override
            public void onSuccess(OnlineMessage onlineMessage) {
                // The listener passed to disConnect hears the outcome.
                ConnectHelper.getConnectHelper().disConnect(isReceivePush, false, listener);
            }

            @Override
            public void onError(OnlineMessage onlineMessage, int errorCode, String errorDesc) {
                // The error path disconnects too, with the same arguments as the success path.
                ConnectHelper.getConnectHelper().disConnect(isReceivePush, false, listener);
            }
        });
         /*清除排队中的文件*/
        OnlineResourceManager.clearQueue();


    }


    /**
     * 如果外层页面处理事件比较多的话建议存储list 来统一管理
     */

    public static void addOnlineEventListener(OnlineEventListener onlineEventListener) {
        // Registration is held by OnlineMessageManager, so a page that adds a listener should pair
        // it with removeOnlineEventListener.
        OnlineMessageManager.addOnlineEventListener(onlineEventListener);
    }

    public static void removeOnlineEventListener(OnlineEventListener onlineEventListener) {
        OnlineMessageManager.removeOnlineEventListener(onlineEventListener);
    }


    /**
     * 如果外层页面处理事件比较多的话建议存储list 来统一管理
     */

    @Deprecated
    public static void setOnlineMessageListener(OnlineMessageListener onlineMessageListener) {
        // Single-listener setter kept alongside the add and remove pair below.
        OnlineMessageManager.setOnlineMessageListener(onlineMessageListener);
    }

    public static void addOnlineMessageListener(OnlineMessageListener onlineMessageListener) {
        OnlineMessageManager.addOnlineMessageListener(onlineMessageListener);
    }

    public static void removeOnlineMessageListener(OnlineMessageListener onlineMessageListener) {
        OnlineMessageManager.removeOnlineMessageListener(onlineMessageListener);
    }

    /**
     * Both read flags from the MQTT manager singleton; disConnect relies on isConnected to decide
     * whether to do anything.
     */
    public static boolean isConnected() {
        return TIMMqttManager.getInstance().isConnectStatus();
    }
    public static boolean isConnecting() {
        return TIMMqttManager.getInstance().isConnectingStatus();
    }


    /**
     * Returns a fixed version string.
     */
    public static String getSDKVersion() {



        return "1.7.0.1";
    }

}
