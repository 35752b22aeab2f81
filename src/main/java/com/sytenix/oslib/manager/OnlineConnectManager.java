/*
 * Fans out connection-state events from TIMClient to any number of OnlineConnectStatusListener
 * objects held by one process-wide instance. Adding the first listener installs a single
 * TIMConnectStatusListener on TIMClient, and each of its six callbacks loops over the shared
 * listeners list. Removing the last listener clears the TIMClient listener with null. TIMClient
 * therefore holds a listener only while the list is non-empty.
 */
package com.sytenix.oslib.manager;

import com.sytenix.oslib.listener.OnlineConnectStatusListener;
import com.sytenix.timclientlib.TIMClient;
import com.sytenix.timclientlib.listener.TIMConnectStatusListener;

import java.util.ArrayList;
import java.util.List;

public class OnlineConnectManager {

    /**
     * Holder idiom: sInstance is created when getConnectManager first touches SingletonHolder, so
     * every caller shares one listeners list.
     */
    static class SingletonHolder {
        static OnlineConnectManager sInstance = new OnlineConnectManager();
    }

    public static OnlineConnectManager getConnectManager() {
        return SingletonHolder.sInstance;
    }

    private List<OnlineConnectStatusListener> listeners = new ArrayList<>();

    /**
     * A duplicate add is ignored, but registration runs whenever the list ends at size 1, so
     * re-adding the sole listener installs a fresh TIMClient listener again.
     */
    public void addOnlineConnectStatusListener(OnlineConnectStatusListener connectStatusListener) {
        if (!listeners.contains(connectStatusListener)) {
            listeners.add(connectStatusListener);
        }

        if (listeners.size() == 1) {
            registerListener();
        }
    }

    public void removeOnlineConnectStatusListener(OnlineConnectStatusListener connectStatusListener) {
        if (listeners.contains(connectStatusListener)) {
            listeners.remove(connectStatusListener);
        }

        // This runs even when the listener was not in the list, so a remove on an empty list still
        // clears TIMClient's listener.
        if (listeners.size() == 0) {
            unRegisterListener();
        }
    }

    private void unRegisterListener() {
        TIMClient.setTIMConnectStatusListener(null);
    }

    private void registerListener() {
        // The anonymous listener reads listeners at event time, so listeners added after
        // registration also receive events without re-registering.
        TIMClient.setTIMConnectStatusListener(new TIMConnectStatusListener() {
            @Override
            public void onConnecting() {
                for (OnlineConnectStatusListener listener : listeners) {
                    listener.onConnecting();
                }
            }

            @Override
            public void onConnected() {
                for (OnlineConnectStatusListener listener : listeners) {
                    listener.onConnected();
                }
            }

            @Override
            public void onDisconnected() {
                for (OnlineConnectStatusListener listener : listeners) {
                    listener.onDisconnected();
                }
            }

            @Override
            public void onReConnecting() {
                for (OnlineConnectStatusListener listener : listeners) {
                    listener.onReConnecting();
                }
            }

            @Override
            public void onReconnected() {
                for (OnlineConnectStatusListener listener : listeners) {
                    listener.onReconnected();
                }
            }

            @Override
            public void onKickOut() {
                for (OnlineConnectStatusListener listener : listeners) {
                    listener.onKickOut();
                }
            }
        });
    }
}
