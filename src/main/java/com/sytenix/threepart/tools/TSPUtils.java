/*
 * Wraps one SharedPreferences file of the SDK behind a lazily created per-process singleton with
 * setters for longs and strings.
 */
package com.sytenix.threepart.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences of the SDK, one instance per process.
 */
public class TSPUtils {
    private static final String SP_NAME = "sytenix_sp";
    private static TSPUtils sInstance;
    private final SharedPreferences mSharedPreferences;

    private TSPUtils(Context context) {
        // Uses the application context, so the static instance does not hold on to the caller's
        // context.
        mSharedPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the context from the first call is used; later contexts are ignored. synchronized keeps
     * concurrent first calls from creating two instances.
     */
    public static synchronized TSPUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TSPUtils(context);
        }
        return sInstance;
    }

    public void putLong(String key, long value) {
        // apply updates memory at once and writes to disk in the background, without reporting
        // failures.
        mSharedPreferences.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        mSharedPreferences.edit().putString(key, value).apply();
    }
}
