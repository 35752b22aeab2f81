/*
 * Receives each incoming message together with a left count.
 */
package com.sytenix.timclientlib.listener;

import com.sytenix.timclientlib.model.bean.TIMMessage;

public interface TIMReceiveMessageListener {

    void onReceived(TIMMessage msg,int left);
}
