/*
 * Callbacks for audio recording: tip-view updates for each recording phase, start and finish
 * notices with the file Uri and duration, and volume changes.
 */
package com.sytenix.threepart.audio;

import android.net.Uri;

public interface IAudioRecordListener {
    void initTipView();

    void setTimeoutTipView(int counter);

    void setRecordingTipView();

    void setAudioShortTipView();

    void setCancelTipView();

    void destroyTipView();

    void onStartRecord();

    void onFinish(Uri audioPath, int duration);

    /**
     * 分贝改变回调
     * @param volume
     */
    void onAudioDBChanged(int volume);
}
