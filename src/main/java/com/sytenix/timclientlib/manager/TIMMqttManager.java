/*
 * Keeps one Paho MqttAsyncClient connected to a TLS broker endpoint on port 8883. It subscribes a
 * set of topics, publishes to a single topic and hands incoming payloads to
 * TIMMessageDistributionManager. initMqtt parses the credentials, builds the client and connects;
 * connectComplete then subscribes, and a successful subscription starts the 60-second ping loop
 * and reports success to the caller's TConnectResultCallback. A lost connection, a failed connect
 * or subscribe, or a publish while disconnected posts a delayed check on the Handler. That check
 * keeps calling startReconnect every 2020 ms while the static status says a reconnect is needed,
 * each time with a new clientId suffix and a new client.
 */
package com.sytenix.timclientlib.manager;

import android.os.Handler;
import android.util.Log;

import com.sytenix.timclientlib.callback.TConnectResultCallback;
import com.sytenix.timclientlib.common.constans.TTagKey;
import com.sytenix.timclientlib.common.enums.TResultCode;
import com.sytenix.timclientlib.model.options.TIMConnectOption;
import com.sytenix.timclientlib.utils.TCommonUtils;
import com.sytenix.timclientlib.utils.TGetDeviceId;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TNetWorkUtil;
import com.sytenix.timclientlib.utils.TNtpUtils;
import com.sytenix.timclientlib.utils.TOperatorLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class TIMMqttManager {
    /**
     * QoS used for every subscribed topic.
     */
    private final int MQTT_DEFAULT_QOS = 2;
    /**
     * QoS for ping publishes.
     */
    private final int MQTT_DEFAULT_QOS_PING = 1;
    /**
     * Ping period in milliseconds (60 s) between runs of mPingRunnable.
     */
    private final int PING_TIMER_TIME = 60000;
    /**
     * Delay in milliseconds before each reconnect check, and also the retry period while a
     * reconnect is still needed.
     */
    private int CHECK_RECONNECT_TIME = 2020;

    private String[] mSubTopics;
    private String mPubTopic;
    private TConnectResultCallback mTConnectResultCallback;
    private boolean mPingFlag = true;  //ping是否需要线程循环发送
    /**
     * Static, so it is shared by all instances. It holds one of the MQTT_CONNECT_* values below,
     * and it drives both the reconnect loop and connectComplete's choice between onConnected and
     * onReconnected.
     */
    private static int mConnectStatus = 0;//0未链接  1已链接  -1 断开  -2正在重连中

    private static final String PING = "[PING]";
    /**
     * Ping payload built by startSendPing and sent by mPingRunnable.
     */
    private String publishPingMessage;
    MqttAsyncClient mqttAndroidClient;

    private String clientEndPoint;
    private String username;
    private char[] passwords;
    private String clientId;
    private String originClientId;
    private static final int MQTT_CONNECT_DEFAULT = 0;  //未连接
    private static final int MQTT_CONNECT_SUCCESS = 1; //连接成功
    private static final int MQTT_CONNECT_NEED_RECONNECT = -1; //需要重连
    private static final int MQTT_CONNECT_ING = -2; //连接中
    private Map<String, String> preClientIdMap;
    /**
     * Current clientId suffix, used as the key into preClientIdMap to get the next suffix on each
     * reconnect.
     */
    private String lastPreClientIdKey = "55080";


    /**
     * Call order matters: the parameters must be parsed before the client is built, because the
     * client takes clientEndPoint and clientId. The callback is kept and later receives the
     * connect or subscribe outcome.
     */
    public void initMqtt(String[] subTopics, String pubTopic,
                         JSONObject mqttJsonObj,
                         TConnectResultCallback tConnectResultCallback) {
        mSubTopics = subTopics;
        mPubTopic = pubTopic;
        mTConnectResultCallback = tConnectResultCallback;
        parseMqttParameters(mqttJsonObj);
        initMqttListener();
        connectMqtt();
    }

    private void parseMqttParameters(JSONObject mMqttJsonObj) {
        try {
            originClientId = mMqttJsonObj.getString("clientId");
            // The suffix is appended. An id longer than 64 characters is cut to its first 63, so a
            // 70-character id becomes 63 characters.
            clientId = originClientId + lastPreClientIdKey;
            if (clientId.length() > 64) {
                clientId = clientId.substring(0, 63);
            }
            // Always a TLS URI on port 8883 around the given host.
            clientEndPoint = "ssl://" + mMqttJsonObj.getString("clientEndPoint") + ":8883";
            username = mMqttJsonObj.getString("username");
            String originPw = mMqttJsonObj.getString("password");
            passwords = originPw.toCharArray();
            // Suffix cycle 55080 → 55081 → 55082 → 55080, used by startReconnect.
            preClientIdMap = new HashMap<>();
            preClientIdMap.put("55080", "55081");
            preClientIdMap.put("55081", "55082");
            preClientIdMap.put("55082", "55080");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private MqttCallbackExtended mqttCallbackExtended = new MqttCallbackExtended() {
        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            // Subscribes on every completed connect, because the session is clean and the broker
            // keeps no subscriptions from earlier connections.
            subscribeToTopic();
            TLogUtils.i("Connected to: " + serverURI + "  reconnect=" + reconnect);
            // startReconnect sets MQTT_CONNECT_ING, so a connect it started is reported as
            // onReconnected, and any other prior status as onConnected. Either way the status
            // becomes MQTT_CONNECT_SUCCESS.
            if (mConnectStatus == MQTT_CONNECT_ING) {
                mConnectStatus = MQTT_CONNECT_SUCCESS;
                if (TIMBaseManager.getInstance().getConnectStatusListener() != null) {
                    TIMBaseManager.getInstance().getConnectStatusListener().onReconnected();
                }
            } else {
                mConnectStatus = MQTT_CONNECT_SUCCESS;
                if (TIMBaseManager.getInstance().getConnectStatusListener() != null) {
                    TIMBaseManager.getInstance().getConnectStatusListener().onConnected();
                }
            }
        }

        @Override
        public void connectionLost(Throwable cause) {
            mConnectStatus = MQTT_CONNECT_NEED_RECONNECT;
            if (TIMBaseManager.getInstance().getConnectStatusListener() != null) {
                TIMBaseManager.getInstance().getConnectStatusListener().onDisconnected();
            }
            // The reconnect check is scheduled only when a cause is given. With a null cause the
            // status is still MQTT_CONNECT_NEED_RECONNECT, but no check is posted here.
            if (cause != null) {
                cause.printStackTrace();
                TLogUtils.i("The Connection was lost:" + cause.toString());
                TLogUtils.e(" connectionLost error 异常断开 尝试重连 ：" + cause.toString());
                startReconnectChecking();
            }
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            if (message != null && message.getPayload() != null) {
                // Payload bytes are decoded with the platform default charset and passed to the
                // distribution manager as a string.
                String receiveJsonStr = new String(message.getPayload());
                TLogUtils.i("Message Arrived: " + "\n topic:" + topic + " \nmessage: \n" + receiveJsonStr);
                TIMMessageDistributionManager.getInstance().distributionMessage(receiveJsonStr);
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    };


    /**
     * Every call builds a new client with the current clientId; the old client is closed first,
     * which a still connected one refuses.
     */
    private void initMqttListener() {
        try {
            if (mqttAndroidClient != null) {
                try {
                    mqttAndroidClient.close();
                } catch (MqttException e) {
                    TLogUtils.e(e.toString());
                }
                mqttAndroidClient = null;
            }
            mqttAndroidClient = new MqttAsyncClient(clientEndPoint, clientId, null);
        } catch (MqttException e) {
            throw new RuntimeException(e);
        }
        mqttAndroidClient.setCallback(mqttCallbackExtended);

    }

    private void connectMqtt() {
        TLogUtils.i("mqtt start connect:");
        if (TIMBaseManager.getInstance().getConnectStatusListener() != null) {
            TIMBaseManager.getInstance().getConnectStatusListener().onConnecting();
        }
        MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
        // Paho's own reconnect is off; reconnects happen only through startReconnectChecking and
        // startReconnect.
        mqttConnectOptions.setAutomaticReconnect(false);
        mqttConnectOptions.setCleanSession(true);
        // Keep-alive interval of 2 seconds.
        mqttConnectOptions.setKeepAliveInterval(2);
        mqttConnectOptions.setUserName(username);
        mqttConnectOptions.setPassword(passwords);
        if (mqttAndroidClient == null) {
            TLogUtils.e("mqttAndroidClient is null ");
            return;
        }
        // An already connected client reports success at once, without subscribing again or
        // starting pings.
        if (mqttAndroidClient.isConnected()) {
            mTConnectResultCallback.onSuccessHandler(TIMBaseManager.getInstance().getConnectOption().getUserId());
            return;
        }
        try {
            TLogUtils.i("mqtt服务连接中...:" + mConnectStatus);
            mqttAndroidClient.connect(mqttConnectOptions, null, new IMqttActionListener() { //异步连接的调用是传listener在connect后面，监听连接成功或者失败
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {

                    // After connecting, publishes made while offline are buffered in memory, up to
                    // 100, and when the buffer is full the older ones are kept rather than
                    // dropped. Success is not reported to the callback here; that waits for the
                    // subscription in subscribeToTopic.
                    DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
                    disconnectedBufferOptions.setBufferEnabled(true);
                    disconnectedBufferOptions.setBufferSize(100);
                    disconnectedBufferOptions.setPersistBuffer(false);
                    disconnectedBufferOptions.setDeleteOldestMessages(false);
                    if (mqttAndroidClient != null) {
                        mqttAndroidClient.setBufferOpts(disconnectedBufferOptions); //调整为自己设定的状态
                    }
                    //MQTT Connect is Success
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    // An asynchronous failure marks the link for reconnect and schedules a check;
                    // the result callback is not told.
                    mConnectStatus = MQTT_CONNECT_NEED_RECONNECT;
                    exception.printStackTrace();
                    TLogUtils.e("Failed to connect to 尝试重连: \n" + exception.toString());
                    startReconnectChecking();
                    //MQTT Connect is Failure
                }
            });
        } catch (MqttException e) {
            // A synchronous connect exception is reported to the callback and schedules no
            // reconnect.
            TLogUtils.e("mqtt connect error:" + e.toString());
            mTConnectResultCallback.onErrorHandler(TResultCode.FAILED.getCode(),
                    String.format(TResultCode.FAILED.getDescription(), "连接失败，请重新登录"));
            e.printStackTrace();
        }

    }

    private void subscribeToTopic() {
        // Every topic gets QoS 2.
        int[] pocs = new int[mSubTopics.length];
        Arrays.fill(pocs, MQTT_DEFAULT_QOS);
        if (mqttAndroidClient == null) {
            TLogUtils.e("subscribeToTopic error : mqttAndroidClient is null ");
            mTConnectResultCallback.onErrorHandler(TResultCode.FAILED.getCode(),
                    String.format(TResultCode.FAILED.getDescription(), "连接失败，请重新登录"));
            return;
        }

        try {
            // Removes any existing subscription to these topics before subscribing again.
            mqttAndroidClient.unsubscribe(mSubTopics);
            mqttAndroidClient.subscribe(mSubTopics, pocs, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    TLogUtils.i("Subscribed:" + Arrays.toString(asyncActionToken.getTopics()));
                    try {
                        // Pings start before success is reported; an exception from either step
                        // becomes an error callback.
                        startSendPing();
                        mTConnectResultCallback.onSuccessHandler(TIMBaseManager.getInstance().getConnectOption().getUserId());
                    } catch (Exception e) {
                        TLogUtils.e("subscribe error:" + e.toString());
                        mTConnectResultCallback.onErrorHandler(TResultCode.FAILED.getCode(),
                                String.format(TResultCode.FAILED.getDescription(), "连接失败，请重新登录"));
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    TLogUtils.i("Failed to subscribe topics:" + Arrays.toString(asyncActionToken.getTopics()));
                    // The error callback fires only when an exception is given, but a reconnect
                    // check is scheduled in every failure case.
                    if (exception != null) {
                        TLogUtils.i("Failed to subscribe" + exception.toString());
                        mTConnectResultCallback.onErrorHandler(TResultCode.FAILED.getCode(),
                                String.format(TResultCode.FAILED.getDescription(), "连接失败，请重新登录"));
                    }
                    startReconnectChecking();
                }
            });
            // Subscribes the same topics again, this time with a per-topic listener that forwards
            // payloads the same way as the general callback's messageArrived.
            mqttAndroidClient.subscribe(mSubTopics, pocs, new IMqttMessageListener[]{new IMqttMessageListener() {
                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {
                    if (message != null && message.getPayload() != null) {
                        String receiveJsonStr = new String(message.getPayload());
                        TLogUtils.i("Message Arrived: " + "\n topic:" + topic + " \nmessage: \n" + receiveJsonStr);
                        TIMMessageDistributionManager.getInstance().distributionMessage(receiveJsonStr);
                    }
                }
            }});
        } catch (MqttException e) {
            TLogUtils.e("mqtt subscribe error:" + e.toString());
            mTConnectResultCallback.onErrorHandler(TResultCode.FAILED.getCode(),
                    String.format(TResultCode.FAILED.getDescription(), "连接失败，请重新登录"));
            e.printStackTrace();
        }

    }

    /**
     * Sends the ping payload at QoS 1, not retained, with the application context as user context.
     * A disconnected client schedules a reconnect check instead.
     */
    private void publishPingMessage(String messageContent) {
        MqttMessage message = new MqttMessage();
        message.setPayload(messageContent.getBytes());
        if (mqttAndroidClient == null) {
            TLogUtils.e("mqttAndroidClient is null ");
            return;
        }
        if (mqttAndroidClient.isConnected()) {
            Log.i("---Sytenix---", "" + TCommonUtils.getDate(TNtpUtils.getRealTimeMillis()) + ":" + messageContent);
            try {
                mqttAndroidClient.publish(mPubTopic, messageContent.getBytes(), MQTT_DEFAULT_QOS_PING, false, TIMBaseManager.getInstance().getContext(), null);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        } else {
            //需要重连
            startReconnectChecking();
        }
    }

    /**
     * Publishes to mPubTopic with the MqttMessage's default QoS and retained flag. Publish
     * exceptions are only printed. When disconnected, the message is not sent here and a reconnect
     * check is scheduled.
     */
    public void publishMessage(String messageContent) {
        MqttMessage message = new MqttMessage();
        message.setPayload(messageContent.getBytes());
        if (mqttAndroidClient == null) {
            TLogUtils.e("mqttAndroidClient is null ");
            return;
        }
        if (mqttAndroidClient.isConnected()) {
            TLogUtils.i("mPubTopic:" + mPubTopic + "\npublishMessage:" + "\n" + messageContent);
            try {
                mqttAndroidClient.publish(mPubTopic, message);

            } catch (MqttException e) {
                e.printStackTrace();
            }
        } else {
            //需要重连
            TLogUtils.e(" messages publish error 尝试重连");
            startReconnectChecking();
        }
    }

    /**
     * Removing the pending check first collapses repeated calls into one check, 2020 ms after the
     * last call.
     */
    public void startReconnectChecking() {
        mHandler.removeCallbacks(mReconnectMqttRunnable);
        mHandler.postDelayed(mReconnectMqttRunnable, CHECK_RECONNECT_TIME);
    }

    public void startReconnect() {
        // When the app is in the background or offline, this returns without touching the status.
        // A NEED_RECONNECT status therefore stays, and mReconnectMqttRunnable tries again 2020 ms
        // later.
        if (!TCommonUtils.isForeground(TIMBaseManager.getInstance().getContext()) ||
                !TNetWorkUtil.isNetworkConnected(TIMBaseManager.getInstance().getContext().getApplicationContext())) {
            Log.i("---Sytenix---", "应用处于后台或网络异常，暂时无法重连");
            return;
        }
        TLogUtils.i("mqtt服务重连中...");
        // Set before connecting so connectComplete reports onReconnected, and so the reconnect
        // loop stops at its next run unless a failure sets NEED_RECONNECT again.
        mConnectStatus = MQTT_CONNECT_ING;
        TIMConnectOption connectOption = TIMBaseManager.getInstance().getConnectOption();
        if (connectOption != null) {
            // Stamps the connect option with the current time and uploads an operator log entry
            // for this reconnect.
            connectOption.setTag(TTagKey.KEY_TIME_MILLIS, String.valueOf(TNtpUtils.getRealTimeMillis()));
            HashMap<String, Object> params = new HashMap<>();
            params.put("KEY_TAG", connectOption); //业务Tag值对象
            params.put("KEY_OPERATION", "OPERATION_CONNECT"); //业务操作
            params.put("KEY_STEP", "服务重接"); //业务流程
            params.put("KEY_CONTENT", connectOption); //业务操作内容
            TOperatorLog.upload(params);
        }
        if (TIMBaseManager.getInstance().getConnectStatusListener() != null) {
            TIMBaseManager.getInstance().getConnectStatusListener().onReConnecting();
        }
        // 轮换客户端标识后缀，避免与旧连接的clientId冲突
        clientId = originClientId + "" + preClientIdMap.get(lastPreClientIdKey);
        // Example: with key 55080 the new clientId ends in 55081 and the key becomes 55081; the
        // next reconnect uses 55082, then 55080 again.
        lastPreClientIdKey = preClientIdMap.get(lastPreClientIdKey);
        if (clientId.length() > 64) {
            clientId = clientId.substring(0, 63);
        }
        // A new client is built with the rotated id, closing the old one, before connecting.
        initMqttListener();
        connectMqtt();
    }


    public void startSendPing() {
        mPingFlag = true;
        // Payload is [PING]|appId|userId|deviceId, computed once per call.
        publishPingMessage = PING + "|" +
                TIMBaseManager.getInstance().getConnectOption().getAppId() + "|" +
                TIMBaseManager.getInstance().getConnectOption().getUserId() + "|" +
                TGetDeviceId.getDeviceId(TIMBaseManager.getInstance().getContext());
        // Removing first keeps a single ping loop. The first ping goes out on the Handler's next
        // turn, then every 60 s while mPingFlag stays true.
        mHandler.removeCallbacks(mPingRunnable);
        mHandler.post(mPingRunnable);
    }

    /**
     * Does nothing unless pinging was active. A pending reconnect check is dropped. A connected
     * client is disconnected, closed once that ends, and cleared, and the status reset, unless
     * disconnect throws; a client that is not connected only has the status reset.
     */
    public void disconnectMqtt() {
        // mPingFlag starts true, so the first call acts even if pinging never started. A second
        // call in a row does nothing until startSendPing sets the flag again.
        if (mPingFlag) {
            mPingFlag = false;
            if (mPingRunnable != null && mHandler != null) {
                mHandler.removeCallbacks(mPingRunnable);
                mHandler.removeCallbacks(mReconnectMqttRunnable);
            }
            if (mqttAndroidClient != null && mqttAndroidClient.isConnected()) {
                try {
                    // Topics are unsubscribed before disconnecting. An exception at any step skips
                    // the remaining steps and leaves the status unchanged.
                    mqttAndroidClient.unsubscribe(mSubTopics);
                    mqttAndroidClient.disconnect();
                    mqttAndroidClient.close();
                    mqttAndroidClient = null;
                    mConnectStatus = MQTT_CONNECT_DEFAULT;
                    TLogUtils.i("已断开IM服务");

                } catch (MqttException e) {
                    TLogUtils.e(e.toString());
                    e.printStackTrace();
                }
            } else {
                mConnectStatus = MQTT_CONNECT_DEFAULT;
            }
        }
    }

    /**
     * The three status checks read the static status shared across instances.
     */
    public boolean isConnectStatus() {

        return mConnectStatus == MQTT_CONNECT_SUCCESS;
    }

    public boolean isConnectingStatus() {

        return mConnectStatus == MQTT_CONNECT_ING;
    }

    public boolean isNeedToReconnect() {

        return mConnectStatus == MQTT_CONNECT_NEED_RECONNECT;
    }

    /**
     * The instance is created on the first getInstance call, on that caller's thread.
     */
    static class SingletonHolder {
        static TIMMqttManager sInstance = new TIMMqttManager();
    }

    public static TIMMqttManager getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this instance, so
     * that thread must have one, and the ping and reconnect runnables run on it.
     */
    private Handler mHandler = new Handler();

    Runnable mPingRunnable = new Runnable() {
        @Override
        public void run() {
            // Clearing mPingFlag ends the loop: the current run neither pings nor reposts.
            if (mPingFlag) {
                publishPingMessage(publishPingMessage);
                mHandler.postDelayed(this, PING_TIMER_TIME);
            }
        }
    };

    Runnable mReconnectMqttRunnable = new Runnable() {
        @Override
        public void run() {
            // Status is read once; a reconnect is attempted only while the link needs one.
            int currentStatus = mConnectStatus;
            if (currentStatus == MQTT_CONNECT_NEED_RECONNECT) {
                startReconnect();
                // Reposted after every attempt. The next run stops the loop unless the status is
                // NEED_RECONNECT again, as after an early return from startReconnect or a failed
                // connect.
                mHandler.postDelayed(this, CHECK_RECONNECT_TIME);
            }
        }
    };
}
