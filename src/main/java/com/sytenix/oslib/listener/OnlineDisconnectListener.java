package com.sytenix.oslib.listener;

import com.sytenix.timclientlib.listener.TIMDisconnectListener;

/**
 * 断开连接回调
 */

public interface OnlineDisconnectListener extends TIMDisconnectListener {

}
