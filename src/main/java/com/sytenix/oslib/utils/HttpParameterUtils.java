/*
 * Builds the signed parameters and device details that go with HTTP requests, and provides two
 * response callbacks that unwrap the server's JSON envelope. Every signature is an MD5 over the
 * enterprise id, access id, optionally a timestamp, and the access secret, read from the client's
 * settings. Callers can get a query string or have the fields added to a JSON object or a string
 * map. The callbacks parse the body, check the status field, and route the result or the error
 * message to onSuccess or onFailure.
 */
package com.sytenix.oslib.utils;

import android.os.Build;

import com.sytenix.oslib.OnlineServiceClient;
import com.sytenix.timclientlib.common.http.TCallBackUtil;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TNtpUtils;
import com.sytenix.timclientlib.utils.TcbusFileUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Call;
import okhttp3.Response;

/**
 * 签名链接
 */

public class HttpParameterUtils {
    /**
     * Request field names for the signature and device details.
     */
    private static final String ENTER_PRISE_ID = "enterpriseId";
    private static final String ACCESS_ID = "accessId";
    private static final String TIMESTAMP = "timestamp";
    private static final String SIGN = "sign";
    private static final String APPTYPE = "appType";

    private static final String IP = "ip";
    private static final String CITY = "city";
    private static final String PROVINCE = "province";
    private static final String OS = "os";
    private static final String BROWSER = "browser";

    /**
     * Envelope keys read from every response: status code, error text and payload.
     */
    private static final String STATUS = "status";
    private static final String MESSAGE = "message";
    private static final String RESULT = "result";

    /**
     * 生成签名
     */
    public static String generatorSignature() {

        long enterpriseId = OnlineServiceClient.getEnterprisedId();
        String accessId = OnlineServiceClient.getAccessId();
        long timestamp = TNtpUtils.getRealTimeMillis();
        String accessSecret = OnlineServiceClient.getAccessSecret();
        // The values are concatenated as text before hashing; for example enterpriseId 42,
        // accessId "ab" and timestamp 1000 hash "42ab1000" followed by the secret.
        String sign = TcbusFileUtil.md5Encode(enterpriseId + accessId + timestamp + accessSecret);

        StringBuilder sb = new StringBuilder();
        // Produces "enterpriseId=42&accessId=ab&timestamp=1000&sign=<md5>" with no URL encoding,
        // so the values must already be safe for a query string.
        sb.append(ENTER_PRISE_ID).append("=").append(enterpriseId).append("&")
                .append(ACCESS_ID).append("=").append(accessId).append("&")
                .append(TIMESTAMP).append("=").append(timestamp).append("&")
                .append(SIGN).append("=").append(sign);
        return sb.toString();
    }

    /**
     * 生成鉴权
     */
    public static String generatorSignatureByImage() {

        long enterpriseId = OnlineServiceClient.getEnterprisedId();
        String accessId = OnlineServiceClient.getAccessId();
        String accessSecret = OnlineServiceClient.getAccessSecret();
        // No timestamp is used, so this signature stays the same for as long as the credentials
        // do.
        String sign = TcbusFileUtil.md5Encode(enterpriseId + accessId + accessSecret);

        StringBuilder sb = new StringBuilder();
        sb.append(ENTER_PRISE_ID).append("=").append(enterpriseId).append("&")
                .append(ACCESS_ID).append("=").append(accessId).append("&")
                .append(SIGN).append("=").append(sign);
        return sb.toString();
    }

    /**
     * 添加签名
     *
     * @param obj json体
     */
    public static JSONObject generatorSignature(JSONObject obj) {
        // A null argument gets a new object; otherwise the caller's object is filled in and
        // returned.
        if (obj == null) {
            obj = new JSONObject();
        }
        long enterpriseId = OnlineServiceClient.getEnterprisedId();
        String accessId = OnlineServiceClient.getAccessId();
        long timestamp = TNtpUtils.getRealTimeMillis();
        String accessSecret = OnlineServiceClient.getAccessSecret();
        String sign = TcbusFileUtil.md5Encode(enterpriseId + accessId + timestamp + accessSecret);
        try {
            obj.put(ENTER_PRISE_ID, enterpriseId);
            obj.put(ACCESS_ID, accessId);
            obj.put(TIMESTAMP, timestamp);
            obj.put(SIGN, sign);
        } catch (JSONException ignored) {

        }
        return obj;
    }


    /**
     * 添加签名
     *
     * @param obj json体
     */
    public static Map<String, String> generatorSignature(Map<String, String> obj) {
        if (obj == null) {
            obj = new HashMap<>();
        }
        long enterpriseId = OnlineServiceClient.getEnterprisedId();
        String accessId = OnlineServiceClient.getAccessId();
        // This variant signs in whole seconds rather than milliseconds: 5,500 ms becomes 5, and
        // the same value goes into both the hash and the timestamp field.
        long timestamp = TNtpUtils.getRealTimeMillis() / 1000;
        String accessSecret = OnlineServiceClient.getAccessSecret();
        String sign = TcbusFileUtil.md5Encode(enterpriseId + accessId + timestamp + accessSecret);
        obj.put(ENTER_PRISE_ID, String.valueOf(enterpriseId));
        obj.put(ACCESS_ID, accessId);
        obj.put(TIMESTAMP, String.valueOf(timestamp));
        obj.put(SIGN, sign);
        // Only this map variant also adds appType.
        obj.put(APPTYPE, String.valueOf(11));
        return obj;
    }

    /**
     * 构建系统参数
     *
     * @param obj json体
     */
    public static Map<String, String> generatorSystem(Map<String, String> obj) {
        if (obj == null) {
            obj = new HashMap<>();
        }
        // City and province are always sent empty; os carries the device model and browser is
        // always "Android".
        String ip = getIp();
        obj.put(IP, ip);
        obj.put(OS, Build.MODEL);
        obj.put(CITY, "");
        obj.put(PROVINCE, "");
        obj.put(BROWSER, "Android");
        return obj;
    }


    /**
     * 构建系统参数
     *
     * @param obj json体
     */
    public static JSONObject generatorSystem(JSONObject obj) {
        if (obj == null) {
            obj = new JSONObject();
        }
        String ip = getIp();
        try {
            obj.put(IP, ip);
            obj.put(OS, Build.MODEL);
            obj.put(CITY, "");
            obj.put(PROVINCE, "");
            obj.put(BROWSER, "Android");
        } catch (JSONException ignored) {

        }
        return obj;
    }

    /**
     * Returns the first non-loopback address found on any interface, IPv4 or IPv6, in enumeration
     * order; returns an empty string when there is none or when enumeration throws.
     */
    private static String getIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    /**
     * Callback for responses whose payload is a JSON object; subclasses override onSuccess and
     * onFailure.
     */
    public abstract static class OnlineCallBackJSONObject extends TCallBackUtil<JSONObject> {
        private static final int SUCCESS_CODE = 200;
        /**
         * The call seen in onParseResponse, kept so onFailure can report it; it stays null until
         * parsing runs.
         */
        private Call call;

        @Override
        public JSONObject onParseResponse(Call call, Response response) {
            this.call = call;
            try {
                // A body that is not JSON, or any read failure, yields null, which onResponse
                // reports as a network error.
                JSONObject obj = new JSONObject(response.body().string());
                TLogUtils.i("响应" + obj);
                return obj;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public void onResponse(JSONObject response) {
            if (null == response) {
                // No call is passed here, so onFailure must accept a null call.
                onFailure(null, new JSONException("网络异常"));
                return;
            }

            try {
                if (null != response
                        && response.getInt(STATUS) == SUCCESS_CODE) {
                    // {"status":200,"result":{...}} delivers the unwrapped result with true;
                    // {"status":200} delivers the whole response with false. A result that is not
                    // an object goes to onFailure.
                    if (response.has(RESULT)) {
                        onSuccess(response.getJSONObject(RESULT), true);
                    } else {
                        onSuccess(response, false);
                    }
                } else {
                    // A non-200 status passes the server's message, or "failure" when there is
                    // none, wrapped in a RuntimeException.
                    if (response.has(MESSAGE)) {
                        onFailure(call, new RuntimeException(response.getString(MESSAGE)));
                    } else {
                        onFailure(call, new RuntimeException("failure"));
                    }
                }
            } catch (JSONException e) {
                onFailure(call, e);
            }
        }

        /**
         * Does nothing by default; subclasses override it to receive the data.
         */
        public void onSuccess(JSONObject data, Boolean isData) {

        }
    }

    /**
     * Same envelope handling for payloads that are arrays, except that result is required.
     */
    public abstract static class OnlineArrCallBackJSONObject extends TCallBackUtil<JSONObject> {
        private static final int SUCCESS_CODE = 200;
        private Call call;

        @Override
        public JSONObject onParseResponse(Call call, Response response) {
            this.call = call;
            try {
                JSONObject obj = new JSONObject(response.body().string());
                TLogUtils.i("响应" + obj);
                return obj;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public void onResponse(JSONObject response) {
            if (null == response) {
                onFailure(null, new JSONException("网络异常"));
                return;
            }

            try {
                if (null != response
                        && response.getInt(STATUS) == SUCCESS_CODE) {
                    // A missing or non-array result throws JSONException and goes to onFailure, so
                    // onSuccess is always called with true.
                    onSuccess(response.getJSONArray(RESULT), true);
                } else {
                    if (response.has(MESSAGE)) {
                        onFailure(call, new RuntimeException(response.getString(MESSAGE)));
                    } else {
                        onFailure(call, new RuntimeException("failure"));
                    }
                }
            } catch (JSONException e) {
                onFailure(call, e);
            }
        }

        /**
         * Does nothing by default; subclasses override it to receive the array.
         */
        public void onSuccess(JSONArray data, Boolean isData) {

        }
    }
}
