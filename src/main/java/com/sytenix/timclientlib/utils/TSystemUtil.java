package com.sytenix.timclientlib.utils;

import android.os.Build;

/**
 * Device facts for reports.
 */
public class TSystemUtil {

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }
}
