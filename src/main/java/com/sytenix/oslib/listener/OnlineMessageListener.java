/*
 * Single-method listener handed each received OnlineMessage; usable as a lambda.
 */
package com.sytenix.oslib.listener;

import com.sytenix.oslib.model.message.OnlineMessage;

public interface OnlineMessageListener {

    /**
     * 消息触发回调
     *
     * @param message  收到的消息
     */
    void onMessage(OnlineMessage message);

}
