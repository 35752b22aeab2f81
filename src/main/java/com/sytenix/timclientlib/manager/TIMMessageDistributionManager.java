/*
 * Routes pushed text frames into the SDK and formats outgoing chat frames. distributionMessage
 * parses a pipe-separated string on a new thread and dispatches by its first field. ACK frames
 * update a sent message's status through TIMMessageManager, and KICK OUT frames end the MQTT
 * session when they name this device. MESSAGE ARRIVED frames become TIMMessage objects for the
 * receive listener set on TIMBaseManager. publishMessage builds the outgoing MESSAGE frame and
 * hands it to TIMMqttManager.
 */
package com.sytenix.timclientlib.manager;

import android.os.Handler;
import android.os.Looper;

import com.sytenix.timclientlib.common.constans.TMessageStatus;
import com.sytenix.timclientlib.model.bean.TIMMessage;
import com.sytenix.timclientlib.utils.TGetDeviceId;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TStringUtils;

import java.util.Arrays;

import org.json.JSONObject;

public class TIMMessageDistributionManager {
    static class SingletonHolder {
        static TIMMessageDistributionManager sInstance = new TIMMessageDistributionManager();
    }

    /**
     * Lazy singleton, created once on the first getInstance call.
     */
    public static TIMMessageDistributionManager getInstance() {
        return TIMMessageDistributionManager.SingletonHolder.sInstance;
    }

    /**
     * 主线程Handler
     */
    private static Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Frame type tags are compared with the text before the first pipe; MESSAGE is used only for
     * outgoing frames.
     */
    private static final String MESSAGE = "[MESSAGE]";

    private static final String MESSAGE_ACK = "[MESSAGE ACK]";

    private static final String KICK_OUT = "[KICK OUT]";

    private static final String MESSAGE_ARRIVED = "[MESSAGE ARRIVED]";


    /**
     * Each call starts its own thread, so frames arriving close together may be handled out of
     * order, and receive listeners run on that worker thread. Null or empty input is ignored, as
     * are unknown types.
     */
    public void distributionMessage(final String receiveJsonStr) {
        //子线程接收
        new Thread() {
            @Override
            public void run() {
                super.run();

                if (TStringUtils.isNotEmpty(receiveJsonStr)) {
                    //消息推送没有换行，|分割，0： "[MESSAGE ARRIVED]" ，1:服务器给的消息体
                    String[] split = receiveJsonStr.split("\\|");
                    // split takes a regex, hence the escaped pipe; input with no pipe is taken
                    // whole as the type.
                    String receiveMessageType = split[0];
                    //收到信息推送
                    if (receiveMessageType.equals(MESSAGE_ACK)) {
                        detailMessageAck(split);
                    } else if (receiveMessageType.equals(KICK_OUT)) {
                        detailKickOut(split);
                    } else if (receiveMessageType.equals(MESSAGE_ARRIVED)) {
                        // The body is everything after the tag and one separator, instead of
                        // split[1], so a pipe inside the JSON survives. The tag is 17 characters,
                        // so the body starts at index 18, and a frame of 18 characters or fewer
                        // has no body and is dropped.
                        if (receiveJsonStr.length() > MESSAGE_ARRIVED.length() + 1) {
                            String message = receiveJsonStr.substring(MESSAGE_ARRIVED.length() + 1);
                            detailMessageArrived(message);
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * 解析ACK状态
     */
    private void detailMessageAck(String[] split) {
        //|分割，3：是否成功，4：消息uuid，5：成功时的msgId
        if (split == null || split.length < 5) {
            TLogUtils.e("message ack format error");
            return;
        }
        // Fields 1 and 2 are not read. Example: [MESSAGE ACK]|a|b|true|u1|m9 marks u1 as sent with
        // msgId m9. Any value but the exact text true marks it failed with an empty msgId, and a
        // success frame with only five fields also gets an empty msgId.
        String isSuccess = split[3];
        String messageUUID = split[4];
        String msgId = "";
        int status;
        if (isSuccess.equals("true")) {
            msgId = split.length > 5 ? split[5] : "";
            status = TMessageStatus.MSG_STATUS_SEND_SUCCESS;
        } else {
            status = TMessageStatus.MSG_STATUS_SEND_FAIL;
        }
        TIMMessageManager.getInstance().notifyMessageSendStatus(messageUUID,msgId,status);
    }

    /**
     * 解析踢出下线
     */
    private void detailKickOut(String[] split) {
        // Only a frame with exactly two fields is handled. For example, [KICK OUT]|[d1,d2] gives
        // the list d1, d2, and the kick applies only when one entry equals this device's id
        // exactly, so spaces after the commas would prevent a match.
        if (split.length == 2) {
            String deviceIds = split[1].replace("[", "").replace("]", "");
            String[] deviceIdArray = deviceIds.split(",");
            boolean result = Arrays.asList(deviceIdArray).contains(TGetDeviceId.getDeviceId(TIMBaseManager.getInstance().getContext()));
            if (result) {
                if (TIMBaseManager.getInstance().getConnectStatusListener() != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            TIMBaseManager.getInstance().getConnectStatusListener().onKickOut();
                        }
                    });
                }
                // Disconnects on the worker thread whether or not a listener is set.
                TIMMqttManager.getInstance().disconnectMqtt();
            }
        }
    }

    /**
     * 解析消息到达
     */
    private void detailMessageArrived(String message) {
        try {
            JSONObject obj = new JSONObject(message);
            // Any parse error, including invalid JSON, is caught below and only logged, so a bad
            // frame is dropped; left is always passed as 0.
            TIMMessage timMessage = TIMMessage.fromJson(obj);
            if (TIMBaseManager.getInstance().getsReceiveMessageListener() != null && timMessage != null) {
                TIMBaseManager.getInstance().getsReceiveMessageListener().onReceived(timMessage,0);
            }

        } catch (Exception e) {
            TLogUtils.e("parse json data error :" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 发送消息-手动
     */
    public boolean publishMessage(TIMMessage timMessage) {

        // Returns false only for a null message. True means the frame was handed to
        // TIMMqttManager, not that it was delivered; the frame has the form
        // [MESSAGE]|sender|message JSON.
        if(timMessage == null) {
            return false;
        }
        String publishMessage = MESSAGE + "|" + timMessage.getMsgFrom() + "|" + timMessage.toJson().toString();
        TIMMqttManager.getInstance().publishMessage(publishMessage);
        return true;
    }

}
