/*
 * Checks the data calls of a connected session: history paging and its refusals, the last-message
 * and unread callback, client info caching, settings and the satisfaction survey round trip. setUp
 * connects a fresh visitor from the static counter and keeps the opened session, whose main unique
 * id the survey calls need. History and Answer store asynchronous callback outcomes in volatile
 * fields, and tests wait on those fields through Cloud.await before asserting. Answer implements
 * three callback interfaces, so one recorder serves chat info, client info and settings requests.
 */
package com.sytenix.oslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sytenix.Cloud;
import com.sytenix.oslib.config.TOSInitOption;
import com.sytenix.oslib.listener.ChatInfoCallback;
import com.sytenix.oslib.listener.GetOnlineClientInfoListener;
import com.sytenix.oslib.listener.OnlineMessageHistoryCallback;
import com.sytenix.oslib.listener.OnlineMessageListener;
import com.sytenix.oslib.listener.SettingCallback;
import com.sytenix.oslib.manager.OnlineManager;
import com.sytenix.oslib.model.bean.OnlineClientInfo;
import com.sytenix.oslib.model.bean.OnlineSetting;
import com.sytenix.oslib.model.bean.SessionInfo;
import com.sytenix.oslib.model.bean.UserInfo;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.TextMessage;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * History, unread count, client info, settings and the satisfaction survey, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionDataTest {
    /**
     * Static because JUnit makes a new instance per test; it keeps visitor ids distinct across
     * tests.
     */
    private static int count;
    private String visitor;
    /**
     * Kept for its main unique id, which the chat-info, survey URL and submission calls take.
     */
    private SessionInfo session;

    /**
     * Records a history request's outcome.
     */
    private static class History extends OnlineMessageHistoryCallback {
        /**
         * Volatile so a value set in the callback is seen by the test thread polling it; null
         * means no answer yet.
         */
        volatile List<OnlineMessage> messages;
        volatile String error;

        @Override
        public void onSuccess(List<OnlineMessage> data) {
            messages = data;
        }

        @Override
        public void onError(int errorCode, String errorDesc) {
            error = errorDesc;
        }
    }

    /**
     * Records a chat-info style request's outcome.
     */
    private static class Answer implements ChatInfoCallback, GetOnlineClientInfoListener, SettingCallback {
        /**
         * Holds whichever success value arrived, a JSONObject, OnlineClientInfo or OnlineSetting;
         * callers cast to the type their request answers with.
         */
        volatile Object data;
        volatile Exception error;

        @Override
        public void onSuccess(JSONObject data) {
            this.data = data;
        }

        @Override
        public void onSuccess(OnlineClientInfo clientInfo) {
            data = clientInfo;
        }

        @Override
        public void onSuccess(OnlineSetting setting) {
            data = setting;
        }

        @Override
        public void onError(Exception e) {
            error = e;
        }

        boolean done() {
            // Either outcome ends a wait, so a failed request doesn't leave the test polling until
            // timeout.
            return data != null || error != null;
        }

        JSONObject json() {
            // Waits for an outcome, then casts; only used for requests answering with a
            // JSONObject, and returns null if the request failed.
            Cloud.await(this::done);
            return (JSONObject) data;
        }
    }

    @Before
    public void setUp() throws Exception {
        Cloud.init();
        visitor = "data-visitor-" + (++count);
        Cloud.connect(visitor);
        session = Cloud.openSession();
    }

    @After
    public void tearDown() {
        if (OnlineServiceClient.isConnected()) {
            Cloud.disconnect();
        }
    }

    private void agentSays(String text) throws Exception {
        // Pushes an agent text whose sender field carries the id 1001.
        Cloud.agent(visitor, new JSONObject().put("messageType", 1).put("content", text).put("sender", "1001"));
    }

    @Test
    public void historyGivesTheSessionInOrder() throws Exception {
        Cloud.send(OnlineMessage.obtain(TextMessage.obtain("first")));
        agentSays("second");
        Cloud.send(OnlineMessage.obtain(TextMessage.obtain("third")));

        History all = new History();
        // Start 0 with limit 10 covers all three messages, which come back oldest first.
        OnlineServiceClient.getMessageHistory(0, 10, all);
        Cloud.await(() -> all.messages != null);
        assertEquals(3, all.messages.size());
        String[] texts = {"first", "second", "third"};
        // Direction 1 marks what this visitor sent, 2 the agent's message.
        int[] directions = {1, 2, 1};
        for (int i = 0; i < 3; i++) {
            assertEquals(texts[i], all.messages.get(i).getOnlineContent().getContent());
            assertEquals(directions[i], all.messages.get(i).getMessageDirection());
        }

        History newest = new History();
        // Limit 2 keeps the newest two, still oldest first: second then third, with first dropped.
        OnlineServiceClient.getMessageHistory(0, 2, newest);
        Cloud.await(() -> newest.messages != null);
        assertEquals("second", newest.messages.get(0).getOnlineContent().getContent());
        assertEquals("third", newest.messages.get(1).getOnlineContent().getContent());
    }

    @Test
    public void historyRefusesWithoutARequest() throws Exception {
        History noLimit = new History();
        // The error is checked without waiting, so a zero limit is refused before
        // getMessageHistory returns.
        OnlineServiceClient.getMessageHistory(0, 0, noLimit);
        assertEquals("limit must > 0", noLimit.error);

        // Clears the static currentUserInfo by reflection to reach the no-user branch, restoring
        // it in finally so later tests still have a user.
        Field current = OnlineServiceClient.class.getDeclaredField("currentUserInfo");
        current.setAccessible(true);
        UserInfo user = (UserInfo) current.get(null);
        current.set(null, null);
        try {
            History noUser = new History();
            OnlineServiceClient.getMessageHistory(0, 10, noUser);
            assertEquals("current user is null", noUser.error);
        } finally {
            current.set(null, user);
        }
    }

    @Test
    public void lastMessageAndUnreadFollowTheSession() throws Exception {
        List<String> last = new CopyOnWriteArrayList<>();
        List<OnlineMessage> received = new CopyOnWriteArrayList<>();
        OnlineMessageListener listener = received::add;
        OnlineServiceClient.addOnlineMessageListener(listener);
        try {
            lastMessageAndUnread(last, received);
        } finally {
            // Removed in finally so a failed check doesn't leave the listener for later tests.
            OnlineServiceClient.removeOnlineMessageListener(listener);
        }
    }

    private void lastMessageAndUnread(List<String> last, List<OnlineMessage> received) throws Exception {
        agentSays("one");
        // The arrival also counts itself as unread; it is let finish before the count is asked for.
        Cloud.await(() -> received.size() == 1);
        Cloud.idle(200);
        OnlineServiceClient.getLastMessageInfo(visitor, (unread, text) -> last.add(unread + ":" + text));
        Cloud.await(() -> last.size() == 1);
        assertEquals("1:one", last.get(0));

        // With the callback still registered, the image arrival calls it again on its own: unread
        // 2 and a fixed image label instead of the file name.
        Cloud.agent(visitor, new JSONObject().put("messageType", 2).put("fileKey", "k.png").put("fileName", "k.png"));
        Cloud.await(() -> last.size() == 2);
        assertEquals("2:【 图片 】", last.get(1));
        // Asking again reports the same count and label.
        OnlineServiceClient.getLastMessageInfo(visitor, (unread, text) -> last.add(unread + ":" + text));
        Cloud.await(() -> last.size() == 3);
        assertEquals("2:【 图片 】", last.get(2));

        // The read receipt calls the callback once more with unread 0 and empty text, and the
        // client's own count agrees.
        OnlineManager.visitorReadReceipt();
        Cloud.await(() -> last.size() == 4);
        assertEquals("0:", last.get(3));
        assertEquals(0, OnlineServiceClient.getUnreadCount());
    }

    @Test
    public void clientInfoIsCachedSharedAndNotCachedOnFailure() {
        Answer first = new Answer();
        // The first request for 1001 waits on a round trip; the second is compared without
        // waiting, so it must be answered at once from the cache with the same object.
        OnlineServiceClient.getClientInfo("1001", 1, first);
        Cloud.await(first::done);
        assertEquals("客服小王", ((OnlineClientInfo) first.data).getClientName());
        Answer cached = new Answer();
        OnlineServiceClient.getClientInfo("1001", 1, cached);
        assertSame(first.data, cached.data);

        Answer one = new Answer();
        Answer two = new Answer();
        OnlineServiceClient.getClientInfo("1002", 1, one);
        // Both requests go out before any answer; the second has no data yet, and once both finish
        // they hold the same object.
        OnlineServiceClient.getClientInfo("1002", 1, two);
        assertNull(two.data);
        Cloud.await(() -> one.done() && two.done());
        assertSame(one.data, two.data);

        Answer unknown = new Answer();
        OnlineServiceClient.getClientInfo("9999", 1, unknown);
        Cloud.await(unknown::done);
        assertEquals("unknown client", unknown.error.getMessage());
        Answer again = new Answer();
        // A failure isn't cached: the repeat has no error right after the call and fails only
        // after its own round trip.
        OnlineServiceClient.getClientInfo("9999", 1, again);
        assertNull(again.error);
        Cloud.await(again::done);
        assertNotNull(again.error);

        // A waiter that asks again from inside its error callback gets a new request.
        Answer retried = new Answer();
        Answer retrying = new Answer() {
            @Override
            public void onError(Exception e) {
                super.onError(e);
                OnlineServiceClient.getClientInfo("9998", 1, retried);
            }
        };
        OnlineServiceClient.getClientInfo("9998", 1, retrying);
        Cloud.await(retried::done);
        assertEquals("unknown client", retried.error.getMessage());
    }

    @Test
    public void settingsComeFromTheSettingsFile() throws Exception {
        Answer answer = new Answer();
        OnlineManager.getSetting(answer);
        Cloud.await(answer::done);
        OnlineSetting setting = (OnlineSetting) answer.data;
        // Each value is read from the settings file through the nested getters, including list
        // entries such as the second star's name.
        assertEquals(120, setting.getClientTimeout().getTime());
        assertEquals("您还在吗？", setting.getVisitorTimeout().getContent().get(0).getMsg());
        assertEquals("请评价本次服务", setting.getInvestigation().getWelcome());
        assertEquals("很好", setting.getInvestigation().getStar().get(1).getName());
        assertEquals(1, setting.getInvestigation().getSatisfactionRate().getEnabled());
        assertEquals("开始咨询", setting.getInquiryForm().getBtnName());

        TOSInitOption option = Cloud.option();
        // Re-initialising with a wrong access secret makes the settings request fail with bad
        // sign.
        option.setAccessSecret("wrong");
        OnlineServiceClient.init(RuntimeEnvironment.getApplication(), option);
        Answer refused = new Answer();
        OnlineManager.getSetting(refused);
        Cloud.await(refused::done);
        assertEquals("bad sign", refused.error.getMessage());
    }

    @Test
    public void theSurveyIsAnsweredAndRecorded() throws Exception {
        // The sent message's id is the one the chat-info requests below pass as their uniqueId.
        String uniqueId = Cloud.send(OnlineMessage.obtain(TextMessage.obtain("was this helpful?"))).success.getMsgId();
        Answer info = new Answer();
        OnlineManager.getChatInfo(session.getMainUniqueId(), uniqueId, info);
        // Before any submission alreadyInvestigation is 0; the same answer also names this
        // visitor.
        assertEquals(0, info.json().getInt("alreadyInvestigation"));
        assertEquals(visitor, ((JSONObject) info.data).getString("visitorId"));

        Answer url = new Answer();
        OnlineManager.getInvestigationUrl(session.getMainUniqueId(), url);
        // The survey URL contains the session's main unique id.
        assertTrue(url.json().getString("url").contains(session.getMainUniqueId()));

        Answer submitted = new Answer();
        OnlineManager.submitInvestigation(new JSONObject().put("visitorId", visitor).put("mainUniqueId", session.getMainUniqueId())
                .put("solve", 1).put("remark", "quick").toString(), submitted);
        // The id returned on submit is what the record list shows first, and chat info then
        // reports alreadyInvestigation 1.
        String id = submitted.json().getString("id");

        Answer record = new Answer();
        OnlineManager.RecordInvestigation(record);
        assertEquals(id, record.json().getJSONArray("list").getJSONObject(0).getString("id"));
        Answer after = new Answer();
        OnlineManager.getChatInfo(session.getMainUniqueId(), uniqueId, after);
        assertEquals(1, after.json().getInt("alreadyInvestigation"));
    }
}
