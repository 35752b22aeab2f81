/*
 * Integer codes for the session kinds: private, group and online service.
 */
package com.sytenix.timclientlib.common.constans;

public class TSessionType {
    public static final  int PRIVATE = 1;
    public static final  int GROUP = 2;
    public static final  int ONLINE_SERVICE = 3;
}
