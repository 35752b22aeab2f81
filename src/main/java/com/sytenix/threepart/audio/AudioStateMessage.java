/*
 * Message with a numeric code and a payload. obtain always allocates a new instance.
 */
package com.sytenix.threepart.audio;

/**
 * Audio状态消息
 */
public class AudioStateMessage {
    public int what;
    public Object obj;
    public static AudioStateMessage obtain() {
        return new AudioStateMessage();
    }
}
