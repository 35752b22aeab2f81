package com.sytenix.timclientlib.utils;

/**
 * Picks a gateway from the server list by a hash of the key, so the same key always gets the same
 * gateway while the list is unchanged.
 */
public class THashUtils {
    private static String[] sServers = new String[0];

    public static void initGateWayServer(String[] servers) {
        sServers = servers == null ? new String[0] : servers;
    }

    /**
     * An empty list gives "".
     */
    public static String getGateWayServer(String key) {
        if (sServers.length == 0) {
            return "";
        }
        return sServers[Math.floorMod(String.valueOf(key).hashCode(), sServers.length)];
    }
}
