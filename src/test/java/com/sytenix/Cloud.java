package com.sytenix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sytenix.oslib.OnlineServiceClient;
import com.sytenix.oslib.config.TOSInitOption;
import com.sytenix.oslib.listener.OnlineConnectResultCallback;
import com.sytenix.oslib.listener.OnlineDisconnectListener;
import com.sytenix.oslib.utils.ConnectHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Test support: the stand-in of stubs/ (one per JVM, outside the Robolectric sandbox), the SDK
 * initialised against it, and waiting while the main looper runs.
 */
public final class Cloud {
    public static String url;
    public static String ntp;
    public static long enterpriseId;
    public static String accessId;
    public static String accessSecret;

    private Cloud() {
    }

    /**
     * Starts the stand-in if needed and inits the SDK against it.
     */
    public static void init() throws Exception {
        String[] info = (String[]) ClassLoader.getSystemClassLoader().loadClass("standin.StandIn")
                .getMethod("shared").invoke(null);
        url = info[0];
        ntp = info[1];
        enterpriseId = Long.parseLong(info[2]);
        accessId = info[3];
        accessSecret = info[4];
        TOSInitOption option = new TOSInitOption();
        option.setAccessId(accessId);
        option.setAccessSecret(accessSecret);
        option.setEnterpriseId(enterpriseId);
        option.setApiUrl(url + "/api/sdk/v1");
        option.setOnlineUrl(url);
        option.setDebug(true);
        option.getAdvanceParams().put("ntpServer", ntp);
        OnlineServiceClient.init(RuntimeEnvironment.getApplication(), option);
    }

    /**
     * Token and connection for a visitor, as ConnectHelper does it for an app.
     */
    public static void connect(String visitorId) {
        AtomicBoolean done = new AtomicBoolean();
        ConnectHelper.getConnectHelper().authentication(visitorId, "nick-" + visitorId, null, "13800000000", null,
                new OnlineConnectResultCallback() {
                    @Override
                    public void onSuccess() {
                        done.set(true);
                    }

                    @Override
                    public void onError(int errorCode, String errorDesc) {
                        throw new AssertionError(errorDesc);
                    }
                });
        await(done::get);
        assertTrue(OnlineServiceClient.isConnected());
    }

    public static void disconnect() {
        AtomicBoolean done = new AtomicBoolean();
        ConnectHelper.getConnectHelper().disConnect(false, false, new OnlineDisconnectListener() {
            @Override
            public void onSuccess() {
                done.set(true);
            }

            @Override
            public void onFailure(Exception e) {
                done.set(true);
            }
        });
        await(done::get);
    }

    /**
     * Runs the main looper until the condition holds, for up to 20 s.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Plays the agent: pushes an online body to the visitor and gives the stand-in's result.
     */
    public static JSONObject agent(String visitorId, JSONObject body) throws Exception {
        return http("POST", "/stub/agent", new JSONObject().put("visitorId", visitorId).put("body", body).toString());
    }

    public static JSONObject http(String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url + path).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            in.transferTo(buffer);
            return new JSONObject(buffer.toString(StandardCharsets.UTF_8)).optJSONObject("result");
        }
    }
}
