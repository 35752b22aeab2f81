package com.sytenix.oslib.listener;

import com.sytenix.oslib.model.bean.SessionInfo;

/**
 * onReady fires only after the session has been opened and prepared.
 */
public interface VisitorReadyListener {
    /**
     * 开启会话并准备完成
     *
     * @param sessionInfo 会话信息
     */
    void onReady(SessionInfo sessionInfo);

    /**
     * 开启会话失败
     *
     * @param e
     */
    void onError(Exception e);
}
