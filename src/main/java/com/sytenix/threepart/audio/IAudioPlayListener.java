package com.sytenix.threepart.audio;

import android.net.Uri;

/**
 * Callbacks for the start, stop and completion of voice playback, each with the played audio's
 * Uri.
 */
public interface IAudioPlayListener {
    /**
     * 语音播放开始回调
     * @param uri
     */
    void onStart(Uri uri);

    /**
     * 语音播放停止回调
     * @param uri
     */
    void onStop(Uri uri);

    /**
     * 语音播放完成回调
     * @param uri
     */
    void onComplete(Uri uri);
}
