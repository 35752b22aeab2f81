/*
 * Tests token requests, authentication and connecting through OnlineServiceClient and
 * ConnectHelper. Each test starts from Cloud.init, and tearDown disconnects if the client is still
 * connected, so the next test starts offline. The Token and Result recorders keep their outcomes
 * in volatile fields because callbacks may run on other threads. Tests wait on those fields
 * through Cloud.await before asserting.
 */
package com.sytenix.oslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sytenix.Cloud;
import com.sytenix.States;
import com.sytenix.oslib.config.TOSInitOption;
import com.sytenix.oslib.listener.GetTokenListener;
import com.sytenix.oslib.listener.OnlineConnectResultCallback;
import com.sytenix.oslib.model.bean.TokenInfo;
import com.sytenix.oslib.model.bean.UserInfo;
import com.sytenix.oslib.utils.ConnectHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Visitor token, authentication and connect against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    /**
     * Records a token request's outcome.
     */
    private static class Token implements GetTokenListener {
        /**
         * Set by onSuccess; it stays null when the request fails.
         */
        volatile TokenInfo info;
        volatile Exception error;

        @Override
        public void onSuccess(TokenInfo tokenInfo) {
            info = tokenInfo;
        }

        @Override
        public void onError(Exception e) {
            error = e;
        }
    }

    /**
     * Records a connect's outcome.
     */
    private static class Result extends OnlineConnectResultCallback {
        /**
         * Only the error description is kept; the error code is dropped.
         */
        volatile boolean success;
        volatile String error;

        @Override
        public void onSuccess() {
            success = true;
        }

        @Override
        public void onError(int errorCode, String errorDesc) {
            error = errorDesc;
        }
    }

    @Before
    public void setUp() throws Exception {
        Cloud.init();
    }

    @After
    public void tearDown() {
        if (OnlineServiceClient.isConnected()) {
            Cloud.disconnect();
        }
    }

    @Test
    public void getTokenStoresTheCurrentUser() {
        Token token = new Token();
        Map<String, Object> extra = new HashMap<>(Collections.singletonMap("level", "gold"));
        OnlineServiceClient.getToken("token-visitor", "Ann", "https://a.invalid/ann.png", "13800000000", extra, token);
        Cloud.await(() -> token.info != null);

        UserInfo user = OnlineServiceClient.getCurrentUserInfo();
        assertEquals("token-visitor", user.getVisitorId());
        assertEquals("Ann", user.getVisitorName());
        assertEquals("https://a.invalid/ann.png", user.getHeaderUrl());
        // The phone number argument ends up in the extra info under phoneNumber, next to the
        // caller's own level entry.
        assertEquals("13800000000", user.getExtraInfo().get("phoneNumber"));
        assertEquals("gold", user.getExtraInfo().get("level"));
        assertEquals(token.info.getAccessToken(), user.getTokenInfo().getAccessToken());
        // The stored token's user id is prefixed with the enterprise id and an underscore.
        assertEquals(Cloud.enterpriseId + "_token-visitor", user.getTokenInfo().getUserId());
    }

    @Test
    public void getTokenRefusesAnEmptyVisitorAndABadSign() throws Exception {
        Token empty = new Token();
        OnlineServiceClient.getToken("", "Ann", null, null, null, empty);
        // Reported at once, so no request was made.
        assertNotNull(empty.error);

        // Re-initialising with a wrong access secret makes the token request fail on the server
        // side. The server's message, bad sign, reaches onError, and no token info is set.
        TOSInitOption option = Cloud.option();
        option.setAccessSecret("wrong");
        OnlineServiceClient.init(RuntimeEnvironment.getApplication(), option);
        Token refused = new Token();
        OnlineServiceClient.getToken("refused-visitor", "Ann", null, null, null, refused);
        Cloud.await(() -> refused.error != null);
        assertEquals("bad sign", refused.error.getMessage());
        assertNull(refused.info);
    }

    @Test
    public void authenticationConnectsOnceAndSwitchesUsers() throws Exception {
        Cloud.connect("auth-first");
        Result again = new Result();
        ConnectHelper.getConnectHelper().authentication("auth-first", "nick-auth-first", null, null, null, again);
        // The same user is already connected, so success comes at once.
        assertTrue(again.success);

        Result other = new Result();
        // Authenticating a different visitor while connected switches users. Afterwards the
        // current user is auth-second, and the agent console lists no devices for auth-first and
        // one for auth-second.
        ConnectHelper.getConnectHelper().authentication("auth-second", "Bob", null, null, null, other);
        Cloud.await(() -> other.success);
        assertTrue(OnlineServiceClient.isConnected());
        assertEquals("auth-second", OnlineServiceClient.getCurrentUserInfo().getVisitorId());
        assertEquals(0, Cloud.http("GET", "/stub/agent?visitorId=auth-first", null).getJSONArray("devices").length());
        assertEquals(1, Cloud.http("GET", "/stub/agent?visitorId=auth-second", null).getJSONArray("devices").length());
    }

    @Test
    public void authenticationNotConnectOnlyGetsTheToken() {
        Result result = new Result();
        // authenticationNotConnect reports success once it has the token. The current user is set,
        // but no connection is opened.
        ConnectHelper.getConnectHelper().authenticationNotConnect("token-only", "Cid", null, null, null, result);
        Cloud.await(() -> result.success);
        assertEquals("token-only", OnlineServiceClient.getCurrentUserInfo().getVisitorId());
        assertFalse(OnlineServiceClient.isConnected());
    }

    @Test
    public void connectReportsConnectingThenConnected() {
        Token token = new Token();
        OnlineServiceClient.getToken("connect-visitor", "Dan", null, null, null, token);
        Cloud.await(() -> token.info != null);
        States listener = new States();
        // The status listener is added only after the token is fetched, so it hears exactly the
        // connect's two states. It is removed in finally so it does not collect events from later
        // tests.
        OnlineServiceClient.addOnlineConntectStatusListener(listener);
        try {
            Result result = new Result();
            OnlineServiceClient.connect(result);
            Cloud.await(() -> result.success);
            assertEquals(java.util.Arrays.asList("connecting", "connected"), listener.heard);
            assertTrue(OnlineServiceClient.isConnected());
        } finally {
            OnlineServiceClient.removeOnlineConnectStatusListener(listener);
        }
    }

    @Test
    public void aRefusedLoginIsTriedFourTimesInAll() throws Exception {
        Token token = new Token();
        OnlineServiceClient.getToken("forged-visitor", "Eve", null, null, null, token);
        Cloud.await(() -> token.info != null);
        // Overwriting the stored access token after it was fetched makes the server refuse every
        // login attempt with this token.
        OnlineServiceClient.getCurrentUserInfo().getTokenInfo().setAccessToken("forged");

        Result result = new Result();
        OnlineServiceClient.connect(result);
        Cloud.await(() -> result.error != null);
        assertTrue(result.error, result.error.contains("invalid token"));
        JSONObject console = Cloud.http("GET", "/stub/agent?visitorId=forged-visitor", null);
        // Four refused logins recorded by the server for one connect call means a first attempt
        // plus three retries before onError reports invalid token.
        assertEquals(4, console.getInt("refusedLogins"));
        assertFalse(result.success);
    }
}
