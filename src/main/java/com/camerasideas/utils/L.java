/*
 * The debug flag is process-wide and starts false; BaseActivity.initBase sets it from the stored
 * debug mode, and until then log() prints nothing.
 */
package com.camerasideas.utils;

import android.util.Log;

/** The app's log: debug lines only while debug mode is on, errors always. */
public class L {
    private static boolean debug;

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void log(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
