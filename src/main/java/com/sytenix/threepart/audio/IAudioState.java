/*
 * Base for audio states: enter does nothing by default, and every state must handle messages.
 */
package com.sytenix.threepart.audio;

public abstract class IAudioState {
    /**
     * 进入某一状态
     */
    void enter(){};

    /**
     * 处理消息
     * @param stateMessage
     */
    abstract void handleMessage(AudioStateMessage stateMessage);
}
