/*
 * Result callback for connecting, whose success payload is a String.
 */
package com.sytenix.timclientlib.callback;

public abstract class TConnectResultCallback extends TResultCallback<String> {
}
