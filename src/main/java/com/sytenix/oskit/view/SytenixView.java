/*
 * Views show short or long toasts from text or a string resource.
 */
package com.sytenix.oskit.view;

import androidx.annotation.StringRes;

public interface SytenixView {

    void showToast(String message, boolean isShort);

    void showToast(@StringRes int messageId, boolean isShort);

    void showToast(@StringRes int messageId, boolean isShort, Object... args);
}
