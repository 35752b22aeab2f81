/*
 * Reacts to a broadcast by asking the download manager to recheck the state of its downloads.
 */
package com.sytenix.oslib.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sytenix.oslib.manager.OnlineDownloadManager;

/**
 * 下载
 */

public class OnlineDownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Passes the application context, which stays valid after onReceive returns.
        OnlineDownloadManager.checkDownloadStatus(context.getApplicationContext());
    }
}
