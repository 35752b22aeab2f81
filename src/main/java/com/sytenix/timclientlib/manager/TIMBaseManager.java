/*
 * Singleton holding SDK state: the context and init option from init, the connect option after a
 * successful login, and the message and connect-status listeners. connect validates the option,
 * posts a signed login request, reads the subscribe and publish topics from the reply and hands
 * them to TIMMqttManager. With autoConnect false it reports the raw reply instead, and failed
 * attempts are retried up to three times. disconnect posts a logout, then clears unsent messages
 * and the MQTT connection whatever the server answers. init must run before connect or disconnect,
 * since the API URL and context come from it.
 */
package com.sytenix.timclientlib.manager;

import static com.sytenix.timclientlib.common.enums.TResultCode.FAILED;
import static com.sytenix.timclientlib.common.enums.TResultCode.INVALID_PARAMETER;

import android.content.Context;

import com.sytenix.timclientlib.callback.TConnectResultCallback;
import com.sytenix.timclientlib.common.constans.TTagKey;
import com.sytenix.timclientlib.common.constans.TUrlConstants;
import com.sytenix.timclientlib.common.http.TCallBackUtil;
import com.sytenix.timclientlib.common.http.THttpParameterUtils;
import com.sytenix.timclientlib.common.http.TOkhttpUtil;
import com.sytenix.timclientlib.listener.TIMConnectStatusListener;
import com.sytenix.timclientlib.listener.TIMDisconnectListener;
import com.sytenix.timclientlib.listener.TIMReceiveMessageListener;
import com.sytenix.timclientlib.model.options.TIMConnectOption;
import com.sytenix.timclientlib.model.options.TIMInitOption;
import com.sytenix.timclientlib.utils.THashUtils;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TNetWorkUtil;
import com.sytenix.timclientlib.utils.TNtpUtils;
import com.sytenix.timclientlib.utils.TOperatorLog;
import com.sytenix.timclientlib.utils.TStringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Call;

public class TIMBaseManager {
    /**
     * The holder class delays building the singleton until the first getInstance call, and class
     * loading makes that creation happen once.
     */
    static class SingletonHolder {
        static TIMBaseManager sInstance = new TIMBaseManager();
    }

    public static TIMBaseManager getInstance() {
        return SingletonHolder.sInstance;
    }


    /**
     * Set by init; the context feeds the network check and request signing, and mInitOption
     * supplies the API URL and the debug flag.
     */
    private Context mContext;
    private TIMInitOption mInitOption;

    /**
     * Becomes true after the first init and guards the logger build.
     */
    private boolean mInitStatus = false;

    //SDK用户配置信息
    private TIMConnectOption mConnectOption;

    //重连
    private int reConnect = 0;

    /**
     * Gets each arriving message from TIMMessageDistributionManager, always with left set to 0.
     */
    private TIMReceiveMessageListener sReceiveMessageListener;

    /**
     * TIMMessageDistributionManager calls its onKickOut on the main thread when a kick-out frame
     * names this device.
     */
    private TIMConnectStatusListener sConnectStatusListener;

    /**
     * Wrapper built by the latest connect call; it counts failures and reissues the login until
     * the retry limit is reached.
     */
    private TConnectResultCallback resultCallback;

    /**
     * Records the context and option that later requests depend on; the option is logged before
     * initTLog configures the logger on the first call.
     */
    public void init(Context context, TIMInitOption initOption) {
        TLogUtils.i("init initOption:" + TStringUtils.getObjectToMapObject(initOption).toString());
        mContext = context;
        mInitOption = initOption;
        // Only the first init builds the logger. Later calls replace the context and option but
        // keep the first debug switch.
        if(!mInitStatus){
            initTLog();
        }
        mInitStatus = true;
    }

    public void connect(TIMConnectOption connectOption, final TConnectResultCallback tConnectResultCallback) {
        connect(connectOption,true,tConnectResultCallback);
    }

    /**
     * Checks appId, accessToken and userId in that order, then the network, reporting the first
     * problem through onErrorHandler and returning without a request. For example, an empty
     * accessToken yields code 20000 with the template filled with accessToken. connectOption must
     * not be null, and init must have run, because the network check reads the stored context.
     */
    public void connect(final TIMConnectOption connectOption, boolean autoConnect, final TConnectResultCallback tConnectResultCallback) {
        //sdk配置检查
        if (TStringUtils.isEmpty(connectOption.getAppId())) {
            tConnectResultCallback.onErrorHandler(INVALID_PARAMETER.getCode(), String.format(INVALID_PARAMETER.getDescription(), "appId"));
            return;
        }
        if (TStringUtils.isEmpty(connectOption.getAccessToken())) {
            tConnectResultCallback.onErrorHandler(INVALID_PARAMETER.getCode(), String.format(INVALID_PARAMETER.getDescription(), "accessToken"));
            return;
        }
        if (TStringUtils.isEmpty(connectOption.getUserId())) {
            tConnectResultCallback.onErrorHandler(INVALID_PARAMETER.getCode(), String.format(INVALID_PARAMETER.getDescription(), "userId"));
            return;
        }
        if (!TNetWorkUtil.isNetworkConnected(TIMBaseManager.getInstance().getContext())) {
            tConnectResultCallback.onErrorHandler(FAILED.getCode(), String.format(FAILED.getDescription(), "网络异常"));
            return;
        }
        TLogUtils.i("connect connectOption:" + TStringUtils.getObjectToMapObject(connectOption).toString());
        // Each connect call restarts the failure count, so every new call gets a full set of
        // retries.
        reConnect  = 0;
        resultCallback = new TConnectResultCallback() {
            @Override
            public void onSuccess(String data) {
                // Success is relayed to the caller with a main-thread post, and the count is
                // cleared for later logins.
                tConnectResultCallback.onSuccessHandler(data);
                reConnect = 0;
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                // Counts this failure. With the check below, failures 1 to 3 each retry and the
                // fourth is reported, so at most four login attempts are made. This runs on the
                // main thread, because requestApiLogin reports errors through onErrorHandler.
                reConnect++;
                //重连3次
                if(reConnect>3){
                    tConnectResultCallback.onErrorHandler(errorCode, errorDesc);
                    // Resetting lets a later failure through this wrapper start counting from zero
                    // again.
                    reConnect = 0;
                }else{
                    //重连
                    connectOption.setTag(TTagKey.KEY_TIME_MILLIS,String.valueOf(TNtpUtils.getRealTimeMillis()));
                    // The option was stamped with the current NTP-based time under KEY_TIME_MILLIS
                    // just before this, so each retry passes a new value into request building.
                    TLogUtils.i("start reconnect :" + TStringUtils.getObjectToMapObject(connectOption).toString());
                    // Retries always use autoConnect true, even when the first call passed false,
                    // and report to this call's wrapper even if connect was called again.
                    requestApiLogin(connectOption,this);
                }
            }
        };
        // The wrapper, not the caller's callback, receives the outcome, so failures can be
        // retried.
        requestApiLogin(connectOption, autoConnect,resultCallback);
    }

    /**
     * With no stored connect option or no user id there is no session to end, so the listener gets
     * onSuccess at once on the calling thread and no request is sent.
     */
    public void disconnect(boolean isReceivePush, final TIMDisconnectListener listener) {
        if (getInstance().getConnectOption() == null || TStringUtils.isEmpty(getInstance().getConnectOption().getUserId())) {
            if (null != listener) {
                listener.onSuccess();
            }
            return;
        }
        requestApiLoginOut(isReceivePush, listener);
    }


    public Context getContext() {
        return mContext;
    }

    /**
     * 获取baseManager初始参数
     */
    public TIMInitOption getInitOption() {
        return mInitOption;
    }

    /**
     * 获取用户初始参数
     */
    public TIMConnectOption getConnectOption() {
        return mConnectOption;
    }

    /**
     * Replaces any earlier listener; null stops delivery, since the distribution manager checks
     * for null.
     */
    public void setReceiveMessageListener(TIMReceiveMessageListener listener) {
        sReceiveMessageListener = listener;
    }

    public TIMReceiveMessageListener getsReceiveMessageListener() {
        return sReceiveMessageListener;
    }

    /**
     * Null disables kick-out notices, since the distribution manager checks for null before
     * posting.
     */
    public void setTIMConnectStatusListener(TIMConnectStatusListener listener) {
        sConnectStatusListener = listener;
    }

    public TIMConnectStatusListener getConnectStatusListener() {
        return sConnectStatusListener;
    }

    /**
     * Builds the logger with a fixed global tag; this needs mInitOption, whose debug flag decides
     * whether logs are printed and saved.
     */
    private void initTLog(){
        new TLogUtils.Builder()
                .setGlobalTag("---TIMSDK---")
                .setContext(mContext)
                .setLogSwitch(mInitOption.isDebug());// 日志开关（关闭后，将不会输出任何日志和保存日志）
    }

    /**
     * 检查登录状态
     * @return
     */
    public boolean checkLoginStatus(){
        // True only when all four hold: MQTT reports connected, both option objects exist, and the
        // user id is non-empty.
        if(TIMMqttManager.getInstance().isConnectStatus()  && mConnectOption != null  && mInitOption != null &&
                TStringUtils.isNotEmpty(mConnectOption.getUserId())){
            return true;
        }
        return false;
    }

    /**
     * Used by retries, so a retried login always goes on to MQTT setup when it succeeds.
     */
    private void requestApiLogin(final TIMConnectOption connectOption, final TConnectResultCallback tConnectResultCallback) {
        requestApiLogin(connectOption,true,tConnectResultCallback);
    }

    /**
     * Sends the connect option as signed form parameters to the login endpoint; mInitOption must
     * already be set by init. Errors go out through onErrorHandler. Success goes either to
     * TIMMqttManager.initMqtt or, when autoConnect is false, straight to onSuccess with the raw
     * JSON text, on whatever thread delivers this response.
     */
    private void requestApiLogin(final TIMConnectOption connectOption, final boolean autoConnect, final TConnectResultCallback tConnectResultCallback) {
        Map<String, String> requestParameters = THttpParameterUtils.generatorSignature(TIMBaseManager.getInstance().getContext(), TStringUtils.getObjectToMap(connectOption),connectOption);
        String url = mInitOption.getApiUrl() + TUrlConstants.USER_LOGIN;
        TOkhttpUtil.okHttpPost(url, requestParameters, new TCallBackUtil.TCallBackJSONObject() {

            @Override
            public void onFailure(Call call, Exception e) {
                // On a transport failure the exception text fills the %s of FAILED's template,
                // with code -1.
                tConnectResultCallback.onErrorHandler(FAILED.getCode(), String.format(FAILED.getDescription(), e.toString()));
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject == null) {
                    TLogUtils.i("requestApiLogin:" + "\n" + ", 返回 jsonObject == null");
                    tConnectResultCallback.onErrorHandler(FAILED.getCode(), String.format(FAILED.getDescription(), "jsonObject == null"));
                } else {
                    try {
                        TLogUtils.i("requestApiLogin:" + "\n" + jsonObject.toString());
                        // A result of 0 means the server accepted the login; any other value
                        // reports the server's description field.
                        if (jsonObject.getInt("result") == 0) {
                            // Stored before the topics are read, because getRandPublishTopic picks
                            // the publish topic from this option's user id. It stays stored even
                            // if the topic check below fails.
                            mConnectOption = connectOption;
                            String[] subTopics = getSubTopics(jsonObject);
                            String pubTopic = getRandPublishTopic(jsonObject);
                            // This throws JSONException when data or mqtt is missing, which lands
                            // in the catch below as a failure.
                            JSONObject mqttJsonObj = jsonObject.getJSONObject("data").getJSONObject("mqtt");
                            // At least one subscribe topic and a non-empty publish topic are
                            // needed. getSubTopics returns null and getRandPublishTopic an empty
                            // string on parse problems, so those cases take the failure branch.
                            if (subTopics != null && subTopics.length > 0 && TStringUtils.isNotEmpty(pubTopic)) {
                                if (autoConnect) {
                                    // The callback, topics and broker settings are handed to
                                    // TIMMqttManager; nothing more is reported here.
                                    TIMMqttManager.getInstance().initMqtt(subTopics, pubTopic, mqttJsonObj, tConnectResultCallback);
                                } else {
                                    if (null != tConnectResultCallback) {
                                        // Called directly rather than through onSuccessHandler;
                                        // with the wrapper from connect, the wrapper then posts to
                                        // the caller on the main thread.
                                        tConnectResultCallback.onSuccess(jsonObject.toString());
                                    }
                                }
                            } else {
                                //失败
                                tConnectResultCallback.onErrorHandler(FAILED.getCode(), String.format(FAILED.getDescription(), "订阅失败"));
                            }
                        } else {
                            tConnectResultCallback.onErrorHandler(FAILED.getCode(), String.format(FAILED.getDescription(), jsonObject.getString("description")));
                        }
                    } catch (JSONException e) {
                        // Any missing or mistyped field in the reply ends up here as a FAILED
                        // error, which the connect wrapper counts as a retryable failure.
                        tConnectResultCallback.onErrorHandler(FAILED.getCode(), String.format(FAILED.getDescription(), e.toString()));
                        TLogUtils.e(e.toString());
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Posts a map holding isReceivePush after passing it to generatorSignature, whose return value
     * is unused, and logs the operation through TOperatorLog first. Both outcomes clear unsent
     * messages and disconnect MQTT before the listener is called. The listener runs on the thread
     * that delivers the response, not through a main-thread post.
     */
    private void requestApiLoginOut(boolean isReceivePush, final TIMDisconnectListener listener) {
        Map<String, String> requestParameters = new HashMap<>();
        requestParameters.put("isReceivePush", String.valueOf(isReceivePush));
        THttpParameterUtils.generatorSignature(requestParameters);
        String url = mInitOption.getApiUrl() + TUrlConstants.USER_LOGIN_OUT;
        TOperatorLog.upload(getInstance().getConnectOption(),"OPERATION_DISCONNECT","请求接口",null,url,requestParameters);
        TOkhttpUtil.okHttpPost(url, requestParameters, new TCallBackUtil.TCallBackJSONObject(){

            @Override
            public void onFailure(Call call, Exception e) {
                //下线接口失败也清
                TIMMessageManager.getInstance().clearUnSendMessageAndListener();

                TLogUtils.e("下线失败:" + e.toString());
                // Local teardown still happens when the logout request fails, so the client ends
                // up offline either way.
                TIMMqttManager.getInstance().disconnectMqtt();

                if (null != listener) {
                    listener.onFailure(e);
                }
            }

            @Override
            public void onResponse(JSONObject jsonObject) {

                //清空未发送消息
                TIMMessageManager.getInstance().clearUnSendMessageAndListener();

                // A null reply also counts as success here; it is only logged.
                TLogUtils.i("下线成功:" + jsonObject);
                TIMMqttManager.getInstance().disconnectMqtt();
                if (null != listener) {
                    listener.onSuccess();
                }
            }
        });
    }

    /**
     * Returns null when result is non-zero or the reply is malformed, and an empty array when
     * subTopics is empty; the caller treats both as failure. For example, subTopics a, b gives a
     * two-element array in the same order.
     */
    private String[] getSubTopics(JSONObject jsonObject) {
        String[] subTopics = null;
        try {
            if (jsonObject.getInt("result") == 0) {
                JSONObject data = jsonObject.getJSONObject("data");
                JSONArray jsonArray = data.getJSONArray("subTopics");
                subTopics = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    subTopics[i] = jsonArray.getString(i);
                }
            }
        } catch (JSONException e) {
            TLogUtils.e(e.toString());
        }
        return subTopics;
    }

    /**
     * Returns an empty string when result is non-zero or parsing fails. Otherwise all pubTopics
     * are loaded into THashUtils as the server list, and one is chosen from the current user id.
     * That needs getConnectOption to be set already, which requestApiLogin ensures.
     */
    private String getRandPublishTopic(JSONObject jsonObject) {
        String publishTopic = "";
        try {
            if (jsonObject.getInt("result") != 0) {
                return publishTopic;
            }
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray pubTopics = data.getJSONArray("pubTopics");
            String[] services = new String[pubTopics.length()];
            for (int j = 0; j < pubTopics.length(); j++) {
                services[j] = (String) pubTopics.get(j);
            }
            THashUtils.initGateWayServer(services);
            publishTopic = THashUtils.getGateWayServer(getConnectOption().getUserId());
        } catch (JSONException e) {
            TLogUtils.e(e.toString());
        }
        return publishTopic;
    }


}
