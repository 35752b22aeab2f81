/*
 * Drives the online-service client through a visitor's session: setUp connects a fresh visitor id,
 * each test opens a session, sends texts, events or forms, or disconnects, and tearDown
 * disconnects only if the test left the client connected. Results come back through callbacks, so
 * tests wait on them with Cloud.await before asserting. They then compare what the client reported
 * with what the agent-side view at /stub/agent recorded for that visitor. Because a visitor's
 * received list is checked by position from its end, each test needs its own visitor id, which the
 * static counter provides.
 */
package com.sytenix.oslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.sun.net.httpserver.HttpServer;
import com.sytenix.Cloud;
import com.sytenix.oslib.config.TOSInitOption;
import com.sytenix.oslib.listener.OnlineDisconnectListener;
import com.sytenix.oslib.model.bean.SessionInfo;
import com.sytenix.oslib.model.form.FormBean;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.ChatLeaveMessage;
import com.sytenix.oslib.model.message.content.ChatSubmitInquiryMessage;
import com.sytenix.oslib.model.message.content.TextMessage;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Opening a session, sending, and disconnecting, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionSendTest {
    /**
     * Static because JUnit makes a new instance for every test; the pre-increment in setUp yields
     * send-visitor-1 for the first test, send-visitor-2 for the next, and so on within one run.
     */
    private static int count;
    private String visitor;

    @Before
    public void setUp() throws Exception {
        Cloud.init();
        visitor = "send-visitor-" + (++count);
        Cloud.connect(visitor);
    }

    @After
    public void tearDown() {
        // Tests that already disconnected, such as sendingWithoutAConnectionFails, are not
        // disconnected a second time.
        if (OnlineServiceClient.isConnected()) {
            Cloud.disconnect();
        }
    }

    @Test
    public void visitorReadyOpensTheSession() throws Exception {
        // An agent message is queued before the session is opened; the wait at the end of the test
        // then expects the visitor's unread count to reach zero once the session is open.
        Cloud.agent(visitor, new JSONObject().put("messageType", 1).put("content", "waiting for you"));
        List<String> events = new CopyOnWriteArrayList<>();
        SessionInfo session = Cloud.openSession(events);
        assertEquals(visitor, session.getVisitorId());
        // Exactly two chatOpen events are expected, in this order: the first carries no main
        // unique id, the second the id of the session just returned.
        assertEquals(java.util.Arrays.asList("chatOpen:null", "chatOpen:" + session.getMainUniqueId()), events);
        Cloud.await(() -> unread() == 0);

        AtomicReference<SessionInfo> reported = new AtomicReference<>();
        OnlineServiceClient.getCurrentSessionInfo(reported::set);
        // assertSame demands the very instance openSession returned, not an equal copy; reported
        // is read right after the call, so the callback has to run before getCurrentSessionInfo
        // returns.
        assertSame(session, reported.get());
    }

    /**
     * Reads this visitor's unread count from the agent view; any failure becomes an
     * AssertionError, which is unchecked, so the call fits inside the condition lambda of the
     * first test.
     */
    private int unread() {
        try {
            return Cloud.http("GET", "/stub/agent?visitorId=" + visitor, null).getInt("unreadCount");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aTextIsAcknowledgedAndKept() throws Exception {
        Cloud.openSession();
        Cloud.Sent sent = Cloud.send(OnlineMessage.obtain(TextMessage.obtain("hello agent")));
        // Status 1 on the success result is what the test takes as an acknowledged text.
        assertEquals(1, sent.success.getStatus());
        assertNotNull(sent.success.getMsgId());
        JSONArray received = Cloud.received(visitor);
        JSONObject last = received.getJSONObject(received.length() - 1);
        assertEquals("hello agent", last.getString("content"));
        // The id given to the sender must match the uniqueId stored with the received copy, so the
        // acknowledgement and the stored message refer to the same record.
        assertEquals(sent.success.getMsgId(), last.getString("uniqueId"));
    }

    @Test
    public void progressReachesTheMainThreadWhoeverSends() throws Exception {
        Cloud.Sent sent = new Cloud.Sent();
        // The send starts on a worker thread that is joined at once, so every callback is awaited
        // afterwards on the test thread.
        Thread sender = new Thread(() -> OnlineServiceClient.sendMessage(OnlineMessage.obtain(TextMessage.obtain("from a worker")), sent));
        sender.start();
        sender.join();
        Cloud.await(sent::done);
        // Exactly one progress report with value 0 is expected, and offMain must be false, which
        // this test reads as the callbacks having run on the main thread even though the send
        // began elsewhere.
        assertEquals(Collections.singletonList(0), sent.progress);
        assertNotNull(sent.success);
        assertFalse(sent.offMain);
    }

    @Test
    public void eventsAndFormsReachTheStandIn() throws Exception {
        FormBean name = new FormBean();
        name.setName("name");
        name.setContent("Ann");
        Map<String, Object> inquiry = new HashMap<>();
        inquiry.put("phone", "13800000000");
        List<Cloud.Sent> results = new ArrayList<>();
        // Each event is run and awaited before the next one starts, so the five payloads reach the
        // server in the listed order that the index checks below depend on.
        for (Runnable event : new Runnable[]{
                () -> OnlineServiceClient.cancelQueue(track(results)),
                () -> OnlineServiceClient.chatOnline(track(results)),
                () -> OnlineServiceClient.chatOffline(track(results)),
                () -> OnlineServiceClient.sendMessage(OnlineMessage.obtain(ChatLeaveMessage.obtain(Collections.singletonList(name))), track(results)),
                () -> OnlineServiceClient.sendMessage(OnlineMessage.obtain(ChatSubmitInquiryMessage.obtain(inquiry)), track(results))}) {
            event.run();
            Cloud.Sent sent = results.get(results.size() - 1);
            Cloud.await(sent::done);
            // The error text is the assertion message, so a failed step shows the reason the
            // client gave.
            assertNotNull(sent.errorText, sent.success);
        }
        JSONArray received = Cloud.received(visitor);
        // Counting from the end skips anything the visitor sent before the loop; with seven
        // entries in all, first is 2 and the five events sit at indexes 2 to 6.
        int first = received.length() - 5;
        assertEquals("chatLeaveQueue", received.getJSONObject(first).getString("event"));
        assertEquals("chatOnline", received.getJSONObject(first + 1).getString("event"));
        assertEquals("chatOffline", received.getJSONObject(first + 2).getString("event"));
        // The leave form arrives under payloads keyed by the FormBean name, so a name set to Ann
        // reads back as payloads.name.
        assertEquals("Ann", received.getJSONObject(first + 3).getJSONObject("payloads").getString("name"));
        assertEquals("chatSubmitInquiry", received.getJSONObject(first + 4).getString("event"));
        assertEquals("13800000000", received.getJSONObject(first + 4).getJSONObject("payloads").getString("phone"));
    }

    /**
     * Adds the result holder to the list before the call starts, so the loop finds it as the last
     * element once the lambda has run.
     */
    private static Cloud.Sent track(List<Cloud.Sent> results) {
        Cloud.Sent sent = new Cloud.Sent();
        results.add(sent);
        return sent;
    }

    @Test
    public void sendingWithoutAConnectionFails() {
        // With no connection the send is expected to fail through the error callback with status
        // -1, again with offMain false.
        Cloud.disconnect();
        Cloud.Sent sent = Cloud.send(OnlineMessage.obtain(TextMessage.obtain("nobody hears")));
        assertEquals(-1, sent.error.getStatus());
        assertFalse(sent.offMain);
    }

    @Test
    public void disConnectSaysGoodbyeLogsOutAndTellsTheListener() throws Exception {
        AtomicBoolean heard = new AtomicBoolean();
        // The agent view lists devices from the visitor's current IM logins, so an empty list
        // after the callback means logout removed this device's login; a chatOffline event is also
        // expected as the last thing received.
        OnlineServiceClient.disConnect(false, new OnlineDisconnectListener() {
            @Override
            public void onSuccess() {
                heard.set(true);
            }

            @Override
            public void onFailure(Exception e) {
                throw new AssertionError(e);
            }
        });
        Cloud.await(heard::get);
        assertFalse(OnlineServiceClient.isConnected());
        JSONObject console = Cloud.http("GET", "/stub/agent?visitorId=" + visitor, null);
        JSONArray received = console.getJSONArray("received");
        assertEquals("chatOffline", received.getJSONObject(received.length() - 1).getString("event"));
        assertEquals(0, console.getJSONArray("devices").length());
    }

    @Test
    public void anEmptyLogoutAnswerStillEndsTheConnection() throws Exception {
        // An IM service whose logout answers with an empty body.
        HttpServer empty = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Every request gets status 200 and, with length -1, no response body at all.
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        try {
            TOSInitOption option = Cloud.option();
            // Only the API url changes, to the empty server whose port the system chose; init runs
            // again so the disconnect below sends its logout there.
            option.setApiUrl("http://localhost:" + empty.getAddress().getPort());
            OnlineServiceClient.init(RuntimeEnvironment.getApplication(), option);
            Cloud.disconnect();
            assertFalse(OnlineServiceClient.isConnected());
        } finally {
            // Stopped in finally with no delay, so the port is freed even when the assertion
            // fails.
            empty.stop(0);
        }
    }
}
