/*
 * Holds the tag key under which connect retries store the current time.
 */
package com.sytenix.timclientlib.common.constans;

public final class TTagKey {

    public static final String KEY_TIME_MILLIS = "TIM_KEY_TIME_MILLIS";

    // 防止外部new
    private TTagKey() {
        // no-op
    }

}
