/*
 * Shows short or long Android toasts behind one global switch. Each call does nothing when isShow
 * is false, the message is null or empty, or the context is null.
 */
package com.sytenix.timclientlib.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 描述：toast工具类
 */
public class TToastUtils {
    /**
     * Throws even if reached through reflection, so the class stays static-only.
     */
    private TToastUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Public and mutable, so any code can silence all later toasts at once.
     */
    public static boolean isShow = true;

    /**
     * 短时间显示Toast
     *
     * @param message 显示的内容
     */
    public static void showShortToast(Context context, String message) {
        if (isShow && !TextUtils.isEmpty(message) && context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 长时间显示Toast
     *
     * @param message 显示的内容
     */
    public static void showLongToast(Context context, String message) {
        if (isShow && !TextUtils.isEmpty(message) && context != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }
}
