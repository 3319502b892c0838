/*
 * Logs session start, page visibility and session end through L; startSession stamps the
 * wall-clock time that endSession subtracts, so startSession has to run first for the duration to
 * mean anything.
 */
package com.welbebex.videostars.session;

import android.content.Context;

import com.camerasideas.utils.L;

public class SessionTracker {
    private static long startTime;

    public static void startSession(Context ctx) {
        startTime = System.currentTimeMillis();
        L.log("Session", "start");
    }

    public static void trackPage(Context ctx, String page, boolean shown) {
        L.log("Session", page + (shown ? " shown" : " hidden"));
    }

    public static void endSession(Context ctx) {
        L.log("Session", "end after " + (System.currentTimeMillis() - startTime) + " ms");
    }
}
