/*
 * Test listener that turns each online event into a "name:mainUniqueId" entry in a caller-supplied
 * list, so a test can compare the events it heard, in order, with a plain list of strings. Every
 * message callback goes through add, which appends to both lists. withdraw receives only an id, so
 * it appends to names alone; after a withdraw the two lists differ in length and their indexes no
 * longer line up.
 */
package com.sytenix;

import com.sytenix.oslib.listener.OnlineEventListener;
import com.sytenix.oslib.model.message.OnlineMessage;

import java.util.List;

/**
 * Records each event as "name:mainUniqueId" ("name:null" for a null message), and the messages.
 */
public class Events implements OnlineEventListener {
    /**
     * Supplied by the caller so several listeners can write into one shared list and the test sees
     * their interleaved order. Whether concurrent appends are safe depends on the list passed in.
     */
    public final List<String> names;
    /**
     * Copy-on-write, so callbacks on other threads can append while the test thread reads.
     */
    public final List<OnlineMessage> messages = new java.util.concurrent.CopyOnWriteArrayList<>();

    public Events(List<String> names) {
        this.names = names;
    }

    /**
     * A null message is stored as an empty OnlineMessage, so messages never holds null, and names
     * records the text null instead of reading an id. For example, chatClose(null) adds
     * "chatClose:null".
     */
    private void add(String name, OnlineMessage message) {
        messages.add(message == null ? new OnlineMessage() : message);
        names.add(name + ":" + (message == null ? "null" : message.getOnlineContent().getMainUniqueId()));
    }

    @Override
    public void chatOpen(OnlineMessage message) {
        add("chatOpen", message);
    }

    @Override
    public void chatClose(OnlineMessage message) {
        add("chatClose", message);
    }

    @Override
    public void chatBridge(OnlineMessage message) {
        add("chatBridge", message);
    }

    @Override
    public void chatQueue(OnlineMessage message) {
        add("chatQueue", message);
    }

    @Override
    public void chatLocation(OnlineMessage message) {
        add("chatLocation", message);
    }

    @Override
    public void chatLeaveMessage(OnlineMessage message) {
        add("chatLeaveMessage", message);
    }

    @Override
    public void chatInvestigation(OnlineMessage message) {
        add("chatInvestigation", message);
    }

    @Override
    public void robotBridge(OnlineMessage message) {
        add("robotBridge", message);
    }

    @Override
    public void withdraw(String messageId) {
        names.add("withdraw:" + messageId);
    }

    @Override
    public void chatSwitch(OnlineMessage message) {
        add("chatSwitch", message);
    }

    @Override
    public void chatLeadingWords(OnlineMessage message) {
        add("chatLeadingWords", message);
    }

    @Override
    public void chatInquiry(OnlineMessage message) {
        add("chatInquiry", message);
    }

    @Override
    public void chatResponse(OnlineMessage message) {
        add("chatResponse", message);
    }
}
