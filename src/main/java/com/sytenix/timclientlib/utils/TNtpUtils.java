package com.sytenix.timclientlib.utils;

import com.sytenix.timclientlib.manager.TIMBaseManager;
import com.sytenix.timclientlib.model.options.TIMInitOption;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeInfo;

import java.net.InetAddress;

/**
 * NTP-corrected clock: the local clock plus the offset of the last successful sync (0 until one
 * succeeds; a failed sync keeps the old offset). The server is the init option's advanceParams
 * "ntpServer" ("host" or "host:port"), else a public pool.
 */
public class TNtpUtils {
    private static final String NTP_SERVER = "ntpServer";
    private static final String DEFAULT_NTP_SERVER = "pool.ntp.org";
    private static final int NTP_TIMEOUT = 5000;

    private static volatile long sOffset = 0;

    public static long getRealTimeMillis() {
        return System.currentTimeMillis() + sOffset;
    }

    /**
     * Asks the server on a background thread.
     */
    public static void startGetNtpTimeAndSyncLocal() {
        final String server = getNtpServer();
        new Thread() {
            @Override
            public void run() {
                NTPUDPClient client = new NTPUDPClient();
                client.setDefaultTimeout(NTP_TIMEOUT);
                try {
                    int colon = server.lastIndexOf(':');
                    String host = colon > 0 ? server.substring(0, colon) : server;
                    int port = colon > 0 ? Integer.parseInt(server.substring(colon + 1)) : NtpV3Packet.NTP_PORT;
                    client.open();
                    TimeInfo info = client.getTime(InetAddress.getByName(host), port);
                    info.computeDetails();
                    if (info.getOffset() != null) {
                        sOffset = info.getOffset();
                    }
                } catch (Exception e) {
                    TLogUtils.e("ntp sync failed:" + e);
                } finally {
                    client.close();
                }
            }
        }.start();
    }

    private static String getNtpServer() {
        TIMInitOption option = TIMBaseManager.getInstance().getInitOption();
        if (option != null && option.getAdvanceParams() != null) {
            Object server = option.getAdvanceParams().get(NTP_SERVER);
            if (server != null && TStringUtils.isNotEmpty(server.toString())) {
                return server.toString();
            }
        }
        return DEFAULT_NTP_SERVER;
    }
}
