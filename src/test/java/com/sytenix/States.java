/*
 * Connection status listener for tests that appends one fixed lowercase label per callback to a
 * copy-on-write list. A test can then compare the sequence, such as connecting then connected,
 * with a plain list of strings while the callbacks arrive on other threads.
 */
package com.sytenix;

import com.sytenix.oslib.listener.OnlineConnectStatusListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records the connection states in the order they are heard.
 */
public class States implements OnlineConnectStatusListener {
    public final List<String> heard = new CopyOnWriteArrayList<>();

    @Override
    public void onConnecting() {
        heard.add("connecting");
    }

    @Override
    public void onConnected() {
        heard.add("connected");
    }

    @Override
    public void onDisconnected() {
        heard.add("disconnected");
    }

    @Override
    public void onReConnecting() {
        heard.add("reconnecting");
    }

    @Override
    public void onReconnected() {
        heard.add("reconnected");
    }

    @Override
    public void onKickOut() {
        heard.add("kickout");
    }
}
