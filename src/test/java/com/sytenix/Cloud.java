package com.sytenix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sytenix.oslib.OnlineServiceClient;
import com.sytenix.oslib.config.TOSInitOption;
import com.sytenix.oslib.listener.OnlineConnectResultCallback;
import com.sytenix.oslib.listener.OnlineDisconnectListener;
import com.sytenix.oslib.listener.OnlineSendMessageCallback;
import com.sytenix.oslib.listener.VisitorReadyListener;
import com.sytenix.oslib.model.bean.SessionInfo;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.utils.ConnectHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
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
        OnlineServiceClient.init(RuntimeEnvironment.getApplication(), option());
    }

    /**
     * Init options pointing at the stand-in, which is started if needed.
     */
    public static TOSInitOption option() throws Exception {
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
        return option;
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

    /**
     * Opens a session for the current visitor, waits for the server's chatOpen, and lets the read
     * receipt and session lookup that follow it settle.
     */
    public static SessionInfo openSession() {
        return openSession(new CopyOnWriteArrayList<>());
    }

    /**
     * Likewise, recording the events heard meanwhile into events.
     */
    public static SessionInfo openSession(List<String> events) {
        AtomicReference<SessionInfo> session = new AtomicReference<>();
        Events listener = new Events(events);
        OnlineServiceClient.addOnlineEventListener(listener);
        OnlineServiceClient.visitorReady(new VisitorReadyListener() {
            @Override
            public void onReady(SessionInfo sessionInfo) {
                session.set(sessionInfo);
            }

            @Override
            public void onError(Exception e) {
                throw new AssertionError(e);
            }
        });
        await(() -> session.get() != null && events.contains("chatOpen:" + session.get().getMainUniqueId()));
        OnlineServiceClient.removeOnlineEventListener(listener);
        idle(300);
        return session.get();
    }

    /**
     * Records a send's callbacks, and whether each ran on the main thread.
     */
    public static class Sent extends OnlineSendMessageCallback {
        public final List<Integer> progress = new CopyOnWriteArrayList<>();
        public volatile OnlineMessage success;
        public volatile OnlineMessage error;
        public volatile String errorText;
        public volatile boolean offMain;

        private void check() {
            offMain |= Looper.myLooper() != Looper.getMainLooper();
        }

        @Override
        public void onProgress(OnlineMessage message, int value) {
            check();
            progress.add(value);
        }

        @Override
        public void onSuccess(OnlineMessage message) {
            check();
            success = message;
        }

        @Override
        public void onError(OnlineMessage message, int errCode, String errMsg) {
            check();
            error = message;
            errorText = errMsg;
        }

        public boolean done() {
            return success != null || error != null;
        }
    }

    public static Sent send(OnlineMessage message) {
        Sent sent = new Sent();
        OnlineServiceClient.sendMessage(message, sent);
        await(sent::done);
        return sent;
    }

    /**
     * The online bodies that the visitor has sent to the stand-in.
     */
    public static JSONArray received(String visitorId) throws Exception {
        return http("GET", "/stub/agent?visitorId=" + visitorId, null).getJSONArray("received");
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
            idle(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper for a while, for things that should not happen.
     */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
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
