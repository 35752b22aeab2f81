/*
 * Receives a JSON object on success or an exception on failure.
 */
package com.sytenix.oslib.listener;

import org.json.JSONObject;

public interface ChatInfoCallback {

    void onSuccess(JSONObject data);

    void onError(Exception e);

}
