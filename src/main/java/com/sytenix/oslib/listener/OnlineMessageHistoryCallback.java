/*
 * Fixes TResultCallback's result type to a list of OnlineMessage for history queries.
 */
package com.sytenix.oslib.listener;

import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.timclientlib.callback.TResultCallback;

import java.util.List;

public abstract class OnlineMessageHistoryCallback extends TResultCallback<List<OnlineMessage>> {

}
