/*
 * Receives a SessionInfo through a single method; usable as a lambda.
 */
package com.sytenix.oslib.listener;

import com.sytenix.oslib.model.bean.SessionInfo;

public interface SessionInfoListener {
    void sessionInfo(SessionInfo info);
}
