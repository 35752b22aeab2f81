/*
 * Reports whether a logout finished or failed with an exception.
 */
package com.sytenix.timclientlib.listener;

public interface TIMDisconnectListener {

    void onSuccess();

    void onFailure(Exception e);

}
