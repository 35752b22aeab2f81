/*
 * Base callback for operations that report only success, or an error code with text. The final
 * handler methods post to one main-thread Handler shared by every instance. Callers on any thread
 * can report this way, and the abstract methods run later on the main thread.
 */
package com.sytenix.timclientlib.callback;

import android.os.Handler;
import android.os.Looper;

public abstract class TOperationCallback {
    private static Handler mMainHandler = new Handler(Looper.getMainLooper());

    public TOperationCallback(){
    }

    public abstract void onSuccess();

    public abstract void onError(int errorCode, String errorDesc);

    public final void onSuccessHandler() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess();
            }
        });
    }

    public final void onErrorHandler(final int errorCode, final String errorDesc) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onError(errorCode,errorDesc);
            }
        });
    }
}
