package com.sytenix.timclientlib.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Static log facade. The Builder sets process-wide state; with the switch off nothing is printed
 * and nothing is saved. With a context, each line is also appended to files/tlog.txt.
 */
public class TLogUtils {
    private static String sGlobalTag = "TLogUtils";
    private static boolean sLogSwitch = true;
    private static Context sContext;

    public static class Builder {
        public Builder setGlobalTag(String globalTag) {
            sGlobalTag = globalTag;
            return this;
        }

        public Builder setContext(Context context) {
            sContext = context;
            return this;
        }

        public Builder setLogSwitch(boolean logSwitch) {
            sLogSwitch = logSwitch;
            return this;
        }
    }

    public static void i(String msg) {
        log(Log.INFO, sGlobalTag, msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void d(String msg) {
        log(Log.DEBUG, sGlobalTag, msg);
    }

    /**
     * A Throwable is logged with its stack trace.
     */
    public static void e(Object msg) {
        log(Log.ERROR, sGlobalTag, msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    private static synchronized void log(int priority, String tag, String msg) {
        if (!sLogSwitch) {
            return;
        }
        Log.println(priority, tag, String.valueOf(msg));
        if (sContext != null) {
            try (FileWriter writer = new FileWriter(new File(sContext.getFilesDir(), "tlog.txt"), true)) {
                writer.write(TCommonUtils.getDate(System.currentTimeMillis()) + " " + tag + ": " + msg + "\n");
            } catch (IOException ignored) {
            }
        }
    }
}
