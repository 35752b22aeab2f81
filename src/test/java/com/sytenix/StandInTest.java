/*
 * Drives one visitor through the whole client flow in a single ordered test: get a token, connect,
 * open a session, send a text, receive an agent reply, read history and disconnect. Each step
 * depends on the one before it. connect uses the token stored by getToken, and the history holds
 * two entries only after both the send and the reply. Callbacks arrive asynchronously, so each
 * step stores its result in an atomic holder and the test waits on it through Cloud.await before
 * asserting. Error callbacks throw AssertionError instead of recording a result.
 */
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
import com.sytenix.oslib.model.bean.TokenInfo;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.TextMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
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
        // The user id is the enterprise id joined to the visitor id with an underscore; for
        // example, visitor e2e-visitor becomes <enterpriseId>_e2e-visitor.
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

        // Waits for the server's chatOpen to reach an event listener.
        Cloud.openSession();
        Cloud.Sent sent = Cloud.send(OnlineMessage.obtain(TextMessage.obtain("hello")));
        // This send reports status 1 on success. The message id it assigns is kept so it can be
        // matched against the history entry later.
        assertEquals(1, sent.success.getStatus());
        assertNotNull(sent.success.getMsgId());

        List<OnlineMessage> received = new CopyOnWriteArrayList<>();
        OnlineMessageListener messages = received::add;
        // The listener is registered before the agent message is pushed, so the reply cannot
        // arrive unheard. It is removed in finally so it does not outlive this test even when the
        // wait fails.
        OnlineServiceClient.addOnlineMessageListener(messages);
        try {
            // Pushes an agent reply to this visitor with messageType 1, the same type a plain text
            // builds as, so the received content is read through getContent.
            Cloud.agent("e2e-visitor", new JSONObject().put("messageType", 1).put("content", "hi, how can I help?").put("sender", "1001"));
            Cloud.await(() -> !received.isEmpty());
        } finally {
            OnlineServiceClient.removeOnlineMessageListener(messages);
        }
        assertEquals("hi, how can I help?", received.get(0).getOnlineContent().getContent());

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
        // The history is oldest first: the visitor's hello at index 0 carrying the id returned by
        // the send, then the agent's reply at index 1.
        assertEquals(2, history.get().size());
        assertEquals("hello", history.get().get(0).getOnlineContent().getContent());
        assertEquals(sent.success.getMsgId(), history.get().get(0).getMsgId());
        assertEquals("hi, how can I help?", history.get().get(1).getOnlineContent().getContent());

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
        // isConnected is checked only after the disconnect's onSuccess has been heard, so it must
        // already read false by then.
        Cloud.await(left::get);
        assertFalse(OnlineServiceClient.isConnected());
    }
}
