/*
 * Drives a connected visitor's session under Robolectric and checks what reaches the registered
 * listeners when the agent side pushes messages and events, and how the connection status reacts
 * to a login from another device and to a dropped link. Each test gets a fresh visitor id from the
 * static counter, so its pushes and queries address only that visitor. setUp connects, opens a
 * session, forces the status to STATUS_OUTLINE and registers three listeners; tearDown removes
 * them, clears the single-listener slot and disconnects only if still connected. The push and
 * pushEvent helpers note the list size before sending, wait for it to grow, and return the first
 * new entry.
 */
package com.sytenix.oslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sytenix.Cloud;
import com.sytenix.Events;
import com.sytenix.States;
import com.sytenix.oslib.listener.OnlineMessageListener;
import com.sytenix.oslib.manager.OnlineMessageManager;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.ChatLeaveMessage;
import com.sytenix.oslib.model.message.content.ChatSwitchMessage;
import com.sytenix.oslib.model.message.content.ImageMessage;
import com.sytenix.oslib.model.message.content.RobotBridgeMessage;
import com.sytenix.oslib.model.message.content.RobotGroupMessage;
import com.sytenix.oslib.model.message.content.TextMessage;
import com.sytenix.oslib.model.message.content.VideoMessage;
import com.sytenix.oslib.model.message.content.VoiceMessage;
import com.sytenix.timclientlib.utils.TStringUtils;
import com.sytenix.timclientlib.utils.TNtpUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the agent side pushes, as the app's listeners meet it; kick-out and reconnect.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveTest {
    /**
     * Static so it keeps counting across test instances; JUnit builds a new ReceiveTest for each
     * test method, so an instance field would give 1 every time and visitors would collide.
     */
    private static int count;
    private String visitor;
    /**
     * Copy-on-write lists so listener callbacks can append while the test thread reads sizes and
     * entries in its waits and assertions.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final Events eventListener = new Events(events);
    private final List<OnlineMessage> messages = new CopyOnWriteArrayList<>();
    /**
     * The same method-reference object must be passed to remove in tearDown; writing messages::add
     * again there would create a different listener instance.
     */
    private final OnlineMessageListener messageListener = messages::add;
    private final States statusListener = new States();
    /**
     * Aliases the status listener's own list, so assertions on states see exactly what the
     * listener recorded, in arrival order.
     */
    private final List<String> states = statusListener.heard;

    @Before
    public void setUp() throws Exception {
        Cloud.init();
        visitor = "receive-visitor-" + (++count);
        Cloud.connect(visitor);
        Cloud.openSession();
        // Every test starts from the offline status, so a status assertion can only pass if an
        // incoming message or event moved it.
        OnlineMessageManager.setCurrentOnlineStatus(OnlineMessageManager.STATUS_OUTLINE);
        OnlineServiceClient.addOnlineEventListener(eventListener);
        OnlineServiceClient.addOnlineMessageListener(messageListener);
        OnlineServiceClient.addOnlineConntectStatusListener(statusListener);
    }

    @After
    public void tearDown() {
        OnlineServiceClient.removeOnlineEventListener(eventListener);
        OnlineServiceClient.removeOnlineMessageListener(messageListener);
        OnlineServiceClient.removeOnlineConnectStatusListener(statusListener);
        // Clears the single-listener slot set in the chat-messages test, so later tests don't keep
        // feeding a list nobody reads.
        OnlineServiceClient.setOnlineMessageListener(null);
        // The kick-out and disconnect tests end already disconnected, so disconnect is only called
        // when a link remains.
        if (OnlineServiceClient.isConnected()) {
            Cloud.disconnect();
        }
    }

    private OnlineMessage push(JSONObject body) throws Exception {
        // Size taken before sending so entries from earlier pushes in the same test aren't
        // mistaken for this one; with 2 held, it waits for a third and returns index 2.
        int before = messages.size();
        Cloud.agent(visitor, body);
        Cloud.await(() -> messages.size() > before);
        return messages.get(before);
    }

    private String pushEvent(String event, JSONObject body) throws Exception {
        int before = events.size();
        // The event name travels inside the body; the returned string is what the Events listener
        // recorded, compared below as name:id.
        Cloud.agent(visitor, body.put("event", event));
        Cloud.await(() -> events.size() > before);
        return events.get(before);
    }

    @Test
    public void chatMessagesReachEveryListenerAndMoveTheStatus() throws Exception {
        List<OnlineMessage> second = new CopyOnWriteArrayList<>();
        OnlineMessageListener secondListener = second::add;
        List<OnlineMessage> deprecated = new CopyOnWriteArrayList<>();
        OnlineServiceClient.addOnlineMessageListener(secondListener);
        OnlineServiceClient.setOnlineMessageListener(deprecated::add);
        List<String> last = new CopyOnWriteArrayList<>();
        // The callback is called again as each message arrives, with unread count and text, as the
        // later 1:agent text and 2:robot text checks show.
        OnlineServiceClient.getLastMessageInfo(visitor, (unread, text) -> last.add(unread + ":" + text));
        // Lets the registrations above settle before the first push.
        Cloud.idle(300);
        try {
            OnlineMessage agent = push(new JSONObject().put("messageType", 1).put("content", "agent text").put("senderType", 1));
            // push only waits on the main listener list, so the second listener and the single
            // deprecated listener are waited for separately.
            Cloud.await(() -> second.size() == 1 && deprecated.size() == 1);
            assertEquals("agent text", ((TextMessage) agent.getOnlineContent()).getContent());
            // senderType 1 moves the status to online; senderType 4 below moves it to robot, and
            // unread grows from 1 to 2.
            assertEquals(OnlineMessageManager.STATUS_ONLINE, OnlineMessageManager.getCurrentOnlineStatus());
            Cloud.await(() -> last.contains("1:agent text"));

            push(new JSONObject().put("messageType", 1).put("content", "robot text").put("senderType", 4));
            assertEquals(OnlineMessageManager.STATUS_ROBOT, OnlineMessageManager.getCurrentOnlineStatus());
            Cloud.await(() -> last.contains("2:robot text"));
        } finally {
            // Removed in finally so a failed assertion doesn't leave the extra listener registered
            // for later tests.
            OnlineServiceClient.removeOnlineMessageListener(secondListener);
        }
    }

    @Test
    public void mediaArrivesAsItsContentClass() throws Exception {
        // messageType 2, 3 and 7 arrive as image, video and voice content respectively.
        assertTrue(push(new JSONObject().put("messageType", 2).put("fileKey", "k1.png").put("fileName", "a.png"))
                .getOnlineContent() instanceof ImageMessage);
        assertTrue(push(new JSONObject().put("messageType", 3).put("fileKey", "k2").put("fileName", "clip.mp4"))
                .getOnlineContent() instanceof VideoMessage);
        assertTrue(push(new JSONObject().put("messageType", 7).put("fileKey", "k3.wav").put("fileName", "say.wav"))
                .getOnlineContent() instanceof VoiceMessage);
        JSONArray questions = new JSONArray().put(new JSONObject().put("id", "q1").put("title", "How do I pay?"));
        // A robot's messageType 14 carries its question list as a JSON string in content, which
        // comes back parsed into question objects with titles.
        RobotGroupMessage group = (RobotGroupMessage) push(new JSONObject().put("messageType", 14)
                .put("content", questions.toString()).put("senderType", 4)).getOnlineContent();
        assertEquals("How do I pay?", group.getQuestions().get(0).getTitle());
    }

    @Test
    public void eventsReachTheirListenerMethods() throws Exception {
        // Session events report the session's main unique id, so each expected string is built
        // from it.
        String session = OnlineServiceClient.getCurrentSessionInfo().getMainUniqueId();
        assertEquals("chatBridge:" + session, pushEvent("chatBridge", new JSONObject().put("agentNickName", "Wang")));
        assertEquals(OnlineMessageManager.STATUS_ONLINE, OnlineMessageManager.getCurrentOnlineStatus());

        assertEquals("robotBridge:" + session, pushEvent("robotBridge", new JSONObject().put("robotId", "r9").put("robotNickName", "Robo")));
        assertEquals(OnlineMessageManager.STATUS_ROBOT, OnlineMessageManager.getCurrentOnlineStatus());
        // Index 1 because each event in this test adds one entry: chatBridge 0, robotBridge 1,
        // chatSwitch 2, chatLeaveMessage 3.
        RobotBridgeMessage robot = (RobotBridgeMessage) eventListener.messages.get(1).getOnlineContent();
        assertEquals("r9", robot.getRobotId());
        assertEquals("Robo", robot.getRobotNickname());
        // No artificial flag was sent, so it reads false.
        assertFalse(robot.isArtificialOpen());

        pushEvent("chatSwitch", new JSONObject().put("switchValue",
                new JSONArray().put(new JSONObject().put("endpoint", "ep2").put("content", "Next agent"))));
        ChatSwitchMessage switching = (ChatSwitchMessage) eventListener.messages.get(2).getOnlineContent();
        assertEquals("ep2", switching.getSwitchValue().get(0).getEndpoint());
        assertEquals("Next agent", switching.getSwitchValue().get(0).getContent());

        pushEvent("chatLeaveMessage", new JSONObject().put("leaveMessageFields",
                new JSONArray().put(new JSONObject().put("name", "phone").put("must", 1))));
        ChatLeaveMessage leave = (ChatLeaveMessage) eventListener.messages.get(3).getOnlineContent();
        assertEquals("phone", leave.getFormBean().get(0).getName());
        // must 1 in the pushed field is read as required.
        assertTrue(leave.getFormBean().get(0).isRequired());

        // Each pair is the pushed event name and the name the listener reports; the response event
        // is reported as chatResponse.
        for (String[] event : new String[][]{{"chatQueue", "chatQueue"}, {"chatInvestigation", "chatInvestigation"},
                {"chatInquiry", "chatInquiry"}, {"chatLeadingWords", "chatLeadingWords"}, {"response", "chatResponse"}}) {
            assertEquals(event[1] + ":" + session, pushEvent(event[0], new JSONObject()));
        }
        // withdraw reports the withdrawn message's id rather than the session id.
        assertEquals("withdraw:m-old", pushEvent("withdraw", new JSONObject().put("messageUniqueId", "m-old")));

        assertEquals("chatClose:" + session, pushEvent("chatClose", new JSONObject().put("closeType", 1)));
        // Closing the chat returns the status to offline.
        assertEquals(OnlineMessageManager.STATUS_OUTLINE, OnlineMessageManager.getCurrentOnlineStatus());
        // Sent without push, since push would wait forever; messages stayed empty through all
        // events above, so any arrival during the idle would fail the check.
        Cloud.agent(visitor, new JSONObject().put("messageType", 1).put("content", "after close"));
        Cloud.idle(500);
        assertTrue(messages.isEmpty());
    }

    @Test
    public void aLoginFromAnotherDeviceKicksThisOneOut() throws Exception {
        com.sytenix.oslib.model.bean.TokenInfo token = OnlineServiceClient.getCurrentUserInfo().getTokenInfo();
        // Timestamp from the NTP-corrected clock, the same value placed in the sign and in the
        // request body.
        String timestamp = String.valueOf(TNtpUtils.getRealTimeMillis());
        // The same user signs in under another device id; SHA-256 runs over appId, userId,
        // accessToken, device id and timestamp joined in that order.
        String sign = TStringUtils.getSHA256StrJava(token.getAppId() + token.getUserId() + token.getAccessToken() + "other-device" + timestamp);
        java.net.HttpURLConnection login = (java.net.HttpURLConnection) new java.net.URL(Cloud.url + "/api/sdk/v1/user/login").openConnection();
        login.setDoOutput(true);
        // Form-encoded body carrying the same fields as the sign, plus the sign itself.
        login.getOutputStream().write(("appId=" + token.getAppId() + "&userId=" + token.getUserId() + "&accessToken=" + token.getAccessToken()
                + "&deviceId=other-device&timestamp=" + timestamp + "&sign=" + sign).getBytes());
        assertEquals(200, login.getResponseCode());

        // The other device's login kicks this client: the status listener hears kickout and the
        // client ends disconnected.
        Cloud.await(() -> states.contains("kickout") && !OnlineServiceClient.isConnected());
        // Afterwards the /stub/agent endpoint lists only the other device for this visitor.
        assertEquals("[\"other-device\"]", Cloud.http("GET", "/stub/agent?visitorId=" + visitor, null).getJSONArray("devices").toString());
    }

    @Test
    public void aDroppedConnectionIsMadeAgain() throws Exception {
        Cloud.http("POST", "/stub/drop?visitorId=" + visitor, "");
        // The reconnect check runs 2020 ms later on the main looper's clock, so that clock is moved.
        long end = System.currentTimeMillis() + 20000;
        // Each pass moves the main looper clock 100 ms and sleeps 10 ms of real time so network
        // work can progress, until reconnected is heard or 20 s of wall time pass.
        while (!states.contains("reconnected")) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // The exact status sequence through a drop and a reconnect, with nothing else heard.
        assertEquals(java.util.Arrays.asList("disconnected", "reconnecting", "connecting", "reconnected"), states);
        // A send over the new link must return a success result, showing it carries messages
        // again.
        assertFalse(Cloud.send(OnlineMessage.obtain(TextMessage.obtain("still here"))).success == null);
    }

    @Test
    public void aDisconnectWhileTheLinkIsDownStaysDown() throws Exception {
        Cloud.http("POST", "/stub/drop?visitorId=" + visitor, "");
        // Waits until the drop is seen, so the pending reconnect check is already scheduled.
        Cloud.await(() -> states.contains("disconnected"));
        // A manual disconnect while the link is down must cancel that scheduled reconnect.
        Cloud.disconnect();
        // Past the time of the reconnect check that the drop set.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        Cloud.idle(500);
        // Only disconnected was heard: neither reconnecting nor connecting followed the looper
        // moving past the check.
        assertEquals(java.util.Arrays.asList("disconnected"), states);
        assertFalse(OnlineServiceClient.isConnected());
    }
}
