/*
 * Rejects repeated clicks on a view by storing the last accepted click time, in milliseconds, as
 * the view's tag. Any other tag on the view gets overwritten.
 */
package com.sytenix.threepart.tools;

import android.view.View;

public class DoubleClickUtil {

    private static final int TIME_SPAN = 1500;

    /**
     * 1500ms内连续点击认为重复点击
     * @param view
     * @return
     */
    public static boolean isFastClick(View view) {
        long pre = 0;
        if (view.getTag() != null && view.getTag() instanceof Long) {
            pre = (long) view.getTag();
        }
        long current = System.currentTimeMillis();
        long span = current - pre;
        // The tag is only updated on accepted clicks. Example: accepted at 10000, a click at 11000
        // gives span 1000 and is rejected, and a click at 11600 is accepted. A negative span from
        // a clock change is accepted.
        if (span >= 0 && span <= TIME_SPAN) {
            return true;
        } else {
            view.setTag(current);
            return false;
        }
    }
}
