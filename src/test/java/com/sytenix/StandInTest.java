package com.sytenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sytenix.oslib.OnlineServiceClient;
import com.sytenix.oslib.listener.GetTokenListener;
import com.sytenix.oslib.listener.OnlineConnectResultCallback;
import com.sytenix.oslib.listener.OnlineDisconnectListener;
import com.sytenix.oslib.listener.OnlineMessageHistoryCallback;
import com.sytenix.oslib.listener.OnlineMessageListener;
import com.sytenix.oslib.listener.OnlineSendMessageCallback;
import com.sytenix.oslib.listener.VisitorReadyListener;
import com.sytenix.oslib.model.bean.SessionInfo;
import com.sytenix.oslib.model.bean.TokenInfo;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The whole chat against the stand-in, through OnlineServiceClient as an app uses it.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInTest {

    @Test
    public void chatsWithAnAgentEndToEnd() throws Exception {
        Cloud.init();
        AtomicReference<TokenInfo> token = new AtomicReference<>();
        OnlineServiceClient.getToken("e2e-visitor", "Ann", null, null, null, new GetTokenListener() {
            @Override
            public void onSuccess(TokenInfo tokenInfo) {
                token.set(tokenInfo);
            }

            @Override
            public void onError(Exception e) {
                throw new AssertionError(e);
            }
        });
        Cloud.await(() -> token.get() != null);
        assertEquals(Cloud.enterpriseId + "_e2e-visitor", token.get().getUserId());

        AtomicBoolean connected = new AtomicBoolean();
        OnlineServiceClient.connect(new OnlineConnectResultCallback() {
            @Override
            public void onSuccess() {
                connected.set(true);
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                throw new AssertionError(errorDesc);
            }
        });
        Cloud.await(connected::get);
        assertTrue(OnlineServiceClient.isConnected());

        List<String> events = new ArrayList<>();
        Events listener = new Events(events);
        OnlineServiceClient.addOnlineEventListener(listener);
        List<OnlineMessage> received = new ArrayList<>();
        OnlineMessageListener messages = received::add;
        OnlineServiceClient.addOnlineMessageListener(messages);
        try {
            AtomicReference<SessionInfo> session = new AtomicReference<>();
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
            Cloud.await(() -> events.contains("chatOpen:" + (session.get() == null ? "" : session.get().getMainUniqueId())));
            assertEquals("chatOpen:null", events.get(0));

            AtomicReference<OnlineMessage> sent = new AtomicReference<>();
            OnlineServiceClient.sendMessage(OnlineMessage.obtain(TextMessage.obtain("hello")), new OnlineSendMessageCallback() {
                @Override
                public void onProgress(OnlineMessage message, int progress) {
                }

                @Override
                public void onSuccess(OnlineMessage message) {
                    sent.set(message);
                }

                @Override
                public void onError(OnlineMessage message, int errCode, String errMsg) {
                    throw new AssertionError(errMsg);
                }
            });
            Cloud.await(() -> sent.get() != null);
            assertEquals(1, sent.get().getStatus());
            assertNotNull(sent.get().getMsgId());

            Cloud.agent("e2e-visitor", new JSONObject().put("messageType", 1).put("content", "hi, how can I help?").put("sender", "1001"));
            Cloud.await(() -> !received.isEmpty());
            assertEquals("hi, how can I help?", ((TextMessage) received.get(0).getOnlineContent()).getContent());

            AtomicReference<List<OnlineMessage>> history = new AtomicReference<>();
            OnlineServiceClient.getMessageHistory(0, 10, new OnlineMessageHistoryCallback() {
                @Override
                public void onSuccess(List<OnlineMessage> data) {
                    history.set(data);
                }

                @Override
                public void onError(int errorCode, String errorDesc) {
                    throw new AssertionError(errorDesc);
                }
            });
            Cloud.await(() -> history.get() != null);
            assertEquals(2, history.get().size());
            assertEquals("hello", history.get().get(0).getOnlineContent().getContent());
            assertEquals(sent.get().getMsgId(), history.get().get(0).getMsgId());
            assertEquals("hi, how can I help?", history.get().get(1).getOnlineContent().getContent());
        } finally {
            OnlineServiceClient.removeOnlineEventListener(listener);
            OnlineServiceClient.removeOnlineMessageListener(messages);
        }

        AtomicBoolean left = new AtomicBoolean();
        OnlineServiceClient.disConnect(false, new OnlineDisconnectListener() {
            @Override
            public void onSuccess() {
                left.set(true);
            }

            @Override
            public void onFailure(Exception e) {
                throw new AssertionError(e);
            }
        });
        Cloud.await(left::get);
        assertFalse(OnlineServiceClient.isConnected());
    }
}
