package com.sytenix.timclientlib.common.http;

import android.content.Context;

import com.sytenix.timclientlib.manager.TIMBaseManager;
import com.sytenix.timclientlib.model.options.TIMConnectOption;
import com.sytenix.timclientlib.utils.TGetDeviceId;
import com.sytenix.timclientlib.utils.TNtpUtils;
import com.sytenix.timclientlib.utils.TStringUtils;

import java.util.Map;

/**
 * Signs IM API requests: adds who is calling (appId, userId, accessToken), the device id, a
 * timestamp and sign = sha256(appId + userId + accessToken + deviceId + timestamp).
 */
public class THttpParameterUtils {
    private static final String APP_ID = "appId";
    private static final String USER_ID = "userId";
    private static final String ACCESS_TOKEN = "accessToken";
    private static final String DEVICE_ID = "deviceId";
    private static final String TIMESTAMP = "timestamp";
    private static final String SIGN = "sign";

    public static Map<String, String> generatorSignature(Context context, Map<String, String> params, TIMConnectOption option) {
        String timestamp = String.valueOf(TNtpUtils.getRealTimeMillis());
        String deviceId = TGetDeviceId.getDeviceId(context);
        params.put(APP_ID, option.getAppId());
        params.put(USER_ID, option.getUserId());
        params.put(ACCESS_TOKEN, option.getAccessToken());
        params.put(DEVICE_ID, deviceId);
        params.put(TIMESTAMP, timestamp);
        params.put(SIGN, TStringUtils.getSHA256StrJava(option.getAppId() + option.getUserId() + option.getAccessToken() + deviceId + timestamp));
        return params;
    }

    /**
     * Signs in place as the current connect option's user.
     */
    public static Map<String, String> generatorSignature(Map<String, String> params) {
        return generatorSignature(TIMBaseManager.getInstance().getContext(), params, TIMBaseManager.getInstance().getConnectOption());
    }
}
