/*
 * Runs one visitor conversation through the client in strict sequence: init, authenticate, add
 * listeners, open a session, send a text, wait, read the history, then disconnect. Each step's
 * callback ends in print, which sets the shared done flag. The following await pumps the main
 * looper until that flag is set or 30 seconds pass, then clears it, so no step starts before the
 * one before it has answered or timed out. The event and message listeners only print and never
 * touch done, so they never end a step.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sytenix.oslib.OnlineServiceClient;
import com.sytenix.oslib.config.TOSInitOption;
import com.sytenix.oslib.listener.OnlineConnectResultCallback;
import com.sytenix.oslib.listener.OnlineDisconnectListener;
import com.sytenix.oslib.listener.OnlineEventListener;
import com.sytenix.oslib.listener.OnlineMessageHistoryCallback;
import com.sytenix.oslib.listener.OnlineSendMessageCallback;
import com.sytenix.oslib.listener.VisitorReadyListener;
import com.sytenix.oslib.model.bean.SessionInfo;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.TextMessage;
import com.sytenix.oslib.utils.ConnectHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What an app does with the SDK, against the stand-in whose addresses example/run passes in:
 * connect a visitor, open a session, send a text, read the history, disconnect. Robolectric is the
 * Android host here, so its runner starts this class.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Written by print and cleared by await; volatile so the polling loop sees a write from
     * whichever thread runs the callback.
     */
    private static volatile boolean done;

    @Test
    public void run() {
        TOSInitOption option = new TOSInitOption();
        option.setEnterpriseId(7000001);
        option.setAccessId("demo-access-id");
        option.setAccessSecret("demo-access-secret");
        // Both URLs come from the standin.url property; if it is unset, getProperty gives null and
        // the API URL becomes the string "null/api/sdk/v1".
        option.setOnlineUrl(System.getProperty("standin.url"));
        option.setApiUrl(System.getProperty("standin.url") + "/api/sdk/v1");
        // getAdvanceParams hands back the option's own map, so this put reaches the option passed
        // to init.
        option.getAdvanceParams().put("ntpServer", System.getProperty("standin.ntp"));
        // Must come before authentication and every other client call below, which rely on the
        // initialised client.
        OnlineServiceClient.init(RuntimeEnvironment.getApplication(), option);

        // Either branch of the callback calls print, so the await below returns on success or on
        // failure.
        ConnectHelper.getConnectHelper().authentication("example-visitor", "Example", null, null, null, new OnlineConnectResultCallback() {
            @Override
            public void onSuccess() {
                // Reads the user id through the current user's token, which this branch assumes is
                // present once authentication has succeeded.
                print("connected, user id " + OnlineServiceClient.getCurrentUserInfo().getTokenInfo().getUserId());
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                print("connect failed: " + errorDesc);
            }
        });
        await();

        // Every event is printed with its session id; chat messages are printed with their text.
        OnlineServiceClient.addOnlineEventListener((OnlineEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{OnlineEventListener.class}, (InvocationHandler) (proxy, method, args) -> {
                    // args is null for listener methods without parameters; otherwise only the
                    // first argument is shown.
                    Object arg = args == null ? null : args[0];
                    // A message argument is shown by its session id, read from getMainUniqueId of
                    // its content; any other argument is shown by its string form.
                    System.out.println("event " + method.getName() + " " + (arg instanceof OnlineMessage
                            ? ((OnlineMessage) arg).getOnlineContent().getMainUniqueId() : arg));
                    return null;
                }));
        // Prints each agent message as it arrives, including during the listen window below,
        // without ending any step.
        OnlineServiceClient.addOnlineMessageListener(message ->
                System.out.println("message from the agent: " + message.getOnlineContent().getContent()));

        OnlineServiceClient.visitorReady(new VisitorReadyListener() {
            @Override
            public void onReady(SessionInfo sessionInfo) {
                print("session " + sessionInfo.getMainUniqueId());
            }

            @Override
            public void onError(Exception e) {
                print("session failed: " + e);
            }
        });
        await();

        // onProgress is left empty and does not set done, so only success or error ends this wait.
        OnlineServiceClient.sendMessage(OnlineMessage.obtain(TextMessage.obtain("Hello from the example")), new OnlineSendMessageCallback() {
            @Override
            public void onProgress(OnlineMessage message, int progress) {
            }

            @Override
            public void onSuccess(OnlineMessage message) {
                print("sent, msgId " + message.getMsgId());
            }

            @Override
            public void onError(OnlineMessage message, int errCode, String errMsg) {
                print("send failed: " + errMsg);
            }
        });
        await();

        // Time to play the agent (POST /stub/agent) before the history is read.
        idle(Integer.getInteger("example.listen", 2) * 1000L);
        // The listen window before this call lasts example.listen seconds, 2 when the property is
        // unset, so 2000 ms of looper idling.
        OnlineServiceClient.getMessageHistory(0, 20, new OnlineMessageHistoryCallback() {
            @Override
            public void onSuccess(List<OnlineMessage> messages) {
                for (OnlineMessage message : messages) {
                    // A direction of 1 is printed as visitor; any other value is printed as agent.
                    System.out.println("history: " + (message.getMessageDirection() == 1 ? "visitor" : "agent")
                            + " " + message.getOnlineContent().getContent());
                }
                // Printed after the loop, so an empty history still prints 0 and ends the step.
                print("history holds " + messages.size() + " messages");
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                print("history failed: " + errorDesc);
            }
        });
        await();

        OnlineServiceClient.disConnect(false, new OnlineDisconnectListener() {
            @Override
            public void onSuccess() {
                print("disconnected");
            }

            @Override
            public void onFailure(Exception e) {
                print("disconnect failed: " + e);
            }
        });
        await();
    }

    /**
     * Sets done after printing, so the running await returns on its next check.
     */
    private static void print(String line) {
        System.out.println(line);
        done = true;
    }

    /**
     * Runs the main looper, where the SDK's callbacks arrive, until the current step has answered.
     */
    private static void await() {
        // On timeout the step ends silently and the flow goes on to the next call.
        long end = System.currentTimeMillis() + 30000;
        while (!done && System.currentTimeMillis() < end) {
            idle(10);
        }
        // Cleared so the next step waits for its own print.
        done = false;
    }

    /**
     * The do-while makes at least one pass even when millis is 0. Each pass runs the queued
     * main-looper work, then sleeps 10 ms. An interrupt ends the idling at once.
     */
    private static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            // Robolectric's main looper runs posted tasks only when idled, so without this the
            // callbacks would never run.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }
}
