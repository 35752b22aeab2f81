/*
 * Receives an OnlineSetting on success or an exception on failure.
 */
package com.sytenix.oslib.listener;

import com.sytenix.oslib.model.bean.OnlineSetting;

public interface SettingCallback {

    void onSuccess(OnlineSetting data);

    void onError(Exception e);

}
