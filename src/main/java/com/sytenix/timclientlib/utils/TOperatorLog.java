/*
 * Reports SDK operation steps, such as connect and disconnect, to the server's log endpoint. Every
 * upload overload ends in upload(Map), which stamps the execution time, turns the content into
 * text and records the calling code location. buildParams then assembles a signed request and
 * requestLog posts it. Only a TIMConnectOption tag leads to a request; other tags stop after that
 * work. The report URL and device context come from the TIMBaseManager singleton, so it must
 * already hold an init option and a context before a connect-tagged upload.
 */
package com.sytenix.timclientlib.utils;

import android.text.TextUtils;

import com.sytenix.timclientlib.common.constans.TTagKey;
import com.sytenix.timclientlib.common.constans.TUrlConstants;
import com.sytenix.timclientlib.common.enums.TResultCode;
import com.sytenix.timclientlib.common.http.TCallBackUtil;
import com.sytenix.timclientlib.common.http.TOkhttpUtil;
import com.sytenix.timclientlib.manager.TIMBaseManager;
import com.sytenix.timclientlib.model.options.TIMConnectOption;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Call;

public class TOperatorLog {
    /**
     * Keys of the map passed between the upload overloads; upload(Map) reads exactly these four.
     */
    public static final String KEY_TAG = "KEY_TAG";
    public static final String KEY_OPERATION = "KEY_OPERATION";
    public static final String KEY_STEP = "KEY_STEP";
    public static final String KEY_CONTENT = "KEY_CONTENT";
    public static final String OPERATION_CONNECT = "OPERATION_CONNECT";
    public static final String OPERATION_DISCONNECT = "OPERATION_DISCONNECT";

    /**
     * 操作信息上报，仅当 tag 为 TIMConnectOption 时才会真正上报
     *
     * @param tag       操作的标签
     * @param operation 操作
     * @param step      步骤
     * @param content   步骤执行的结果
     */
    public static void upload(Object tag, String operation, String step, Object content) {
        // Delegates with no url or request parameters, so the content is reported as given.
        upload(tag, operation, step, content, null, null);
    }

    public static void upload(Object tag, String operation, String step, Object content, String url, Map<String, String> requestParameters) {
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_TAG, tag);
        params.put(KEY_OPERATION, operation);
        params.put(KEY_STEP, step);
        params.put(KEY_CONTENT, content);
        // The url and parameters become the reported content only when no content was passed. For
        // example, upload(tag, op, step, null, url, map) reports a JSON string with url and params
        // fields.
        if (url != null || requestParameters != null) {
            JSONObject contentJson = new JSONObject();
            try {
                contentJson.put("url", url);
                contentJson.put("params", requestParameters);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (content == null) {
                params.put(KEY_CONTENT, contentJson.toString());
            }
        }
        upload(params);
    }

    public static void upload(Map<String, Object> params) {
        long excuteTime = TNtpUtils.getRealTimeMillis();
        Object tag = params.get(KEY_TAG);
        Object operation = params.get(KEY_OPERATION);
        Object step = params.get(KEY_STEP);
        Object content = params.get(KEY_CONTENT);
        // Null content becomes an empty string. A TIMConnectOption is first turned into a map by
        // TStringUtils so its fields are listed, and anything else uses its own toString.
        String contentStr = "";
        if (content instanceof TIMConnectOption) {
            contentStr = TStringUtils.getObjectToMapObject(content).toString();
        } else if (content != null) {
            contentStr = content.toString();
        }
        // processContents reads the stack to find the caller of upload.
        buildParams(tag, excuteTime, operation, step, processContents(), contentStr);
    }

    private static void buildParams(Object tag, long excuteTime, Object operation, Object step, Object runtimeInfo, String contentStr) {
        // Any other tag type, including null, sends nothing.
        if (tag instanceof TIMConnectOption) {
            TIMConnectOption timConnectOption = (TIMConnectOption) tag;
            TIMBaseManager timBaseManager = TIMBaseManager.getInstance();
            String url = timBaseManager.getInitOption().getApiUrl() + TUrlConstants.LOG_REPORT;
            // The tag's stored time must be a decimal millisecond string, because it serves as the
            // log tag, the start time and the signed reportTime. Long.parseLong throws
            // NumberFormatException for null or non-numeric text, and only JSONException is caught
            // here.
            String reportTime = (String) timConnectOption.getTag(TTagKey.KEY_TIME_MILLIS);
            try {
                JSONObject logJson = new JSONObject();
                logJson.put("tag", reportTime);
                logJson.put("startTime", formatTime(Long.parseLong(reportTime)));
                logJson.put("excuteTime", formatTime(excuteTime));
                logJson.put("operation", operation);
                logJson.put("step", step);
                logJson.put("runtimeInfo", runtimeInfo);
                logJson.put("content", contentStr);
                String log = logJson.toString();
                // The signature hashes reportTime plus a fixed suffix, and both go into the query
                // string; for example, reportTime 123 gives ?reportTime=123&signature=<hash>.
                String signature = TStringUtils.getSHA256StrJava(reportTime + "YOUR_LOG_SIGN_SALT");
                url = String.format("%s?reportTime=%s&signature=%s", url, reportTime, signature);

                // The body carries device and SDK details plus the whole log object, nested as a
                // single JSON string under "log". appId and userId are added only when non-empty.
                JSONObject requestParameters = new JSONObject();
                requestParameters.put("deviceId", TGetDeviceId.getDeviceId(timBaseManager.getContext()));
                requestParameters.put("sdkVersion", "1.7.0.1");
                requestParameters.put("os", "android");
                requestParameters.put("osVersion", TSystemUtil.getSystemVersion());
                requestParameters.put("deviceType", TSystemUtil.getDeviceBrand() + "_" + TSystemUtil.getSystemModel());

                requestParameters.put("log", log);
                String appId = timConnectOption.getAppId();
                if (!TextUtils.isEmpty(appId)) {
                    requestParameters.put("appId", appId);
                }

                String userId = timConnectOption.getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    requestParameters.put("userId", userId);
                }
                String paramJson = requestParameters.toString();
                // The payload is written to the local log before posting, so it stays visible even
                // if the request fails.
                log(paramJson);
                requestLog(url, paramJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static void requestLog(String url, String paramJson) {
        // Both outcomes are only logged; nothing is retried or returned to the caller.
        TOkhttpUtil.okHttpPostJson(url, paramJson, null, new TCallBackUtil.TCallBackJSONObject() {
            @Override
            public void onFailure(Call call, Exception e) {
                TOperatorLog.log("失败：" + TResultCode.FAILED.getCode() + ", " + String.format(TResultCode.FAILED.getDescription(), e.toString()));
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                TOperatorLog.log("成功：" + jsonObject);
            }
        });
    }

    private static String formatTime(long timeMillis) {
        // A new formatter is made on each call because SimpleDateFormat holds mutable state and is
        // not thread-safe. The pattern puts milliseconds after a colon and uses the device's
        // default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
        Date date = new Date(timeMillis);
        return simpleDateFormat.format(date);
    }

    // 取调用 upload 的代码位置作为运行时信息
    private static String processContents() {
        // Frame 2 is in this class whether getStackTrace adds one frame or two; the first frame
        // after this class's own is the code that called upload, through any overload.
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        int index = 2;
        while (TOperatorLog.class.getName().equals(elements[index].getClassName())) {
            index++;
        }
        StackTraceElement targetElement = elements[index];
        String className = targetElement.getClassName();
        String[] classNameInfo = className.split("\\.");
        String shortName = className;
        if (classNameInfo.length > 0) {
            shortName = classNameInfo[classNameInfo.length - 1];
        }
        if (shortName.contains("$")) {
            shortName = shortName.split("\\$")[0];
        }
        return new Formatter().format(
                "Thread: %s, %s.%s, (%s.java:%d)",
                Thread.currentThread().getName(),
                className,
                targetElement.getMethodName(),
                shortName,
                targetElement.getLineNumber()).toString();
    }

    private static void log(String message) {
        // All local output from this class goes to one tag, operateLog.
        TLogUtils.i("operateLog", message);
    }
}
