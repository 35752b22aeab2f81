/*
 * Integer codes marking whether a message was sent or received.
 */
package com.sytenix.timclientlib.common.constans;

public class TMessageDirection {
    public static final int SEND = 1;
    public static final int RECEIVE = 2;
}
