/*
 * Typed-result callback: the handler methods post onSuccess or onError to the main thread through
 * one Handler shared by all instances. They return before the abstract method runs, so callers may
 * report from any thread.
 */
package com.sytenix.timclientlib.callback;

import android.os.Handler;
import android.os.Looper;

public abstract class TResultCallback<T> {
    private static Handler mMainHandler = new Handler(Looper.getMainLooper());

    public TResultCallback(){
    }

    public abstract void onSuccess(T data);

    public abstract void onError(int errorCode, String errorDesc);

    public final void onSuccessHandler(final T t) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(t);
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
