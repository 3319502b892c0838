/*
 * Turns screen and action hits into debug log lines tagged Analytics, which L prints only in debug
 * mode.
 */
package com.welbebex.videostars.ga;

import com.camerasideas.utils.L;

/** Writes analytics hits to the log; the analytics service is not rebuilt. */
public class Analytics {
    public static void trackScreen(String screen) {
        L.log("Analytics", "screen " + screen);
    }

    public static void trackAction(String action) {
        L.log("Analytics", "action " + action);
    }
}
