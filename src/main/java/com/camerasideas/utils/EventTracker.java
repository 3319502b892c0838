/*
 * Formats each event as category/action/label and writes it through L under a tag for its weight,
 * so nothing appears unless debug mode is on.
 */
package com.camerasideas.utils;

import android.content.Context;

/** Records events in the log; no analytics service is rebuilt. */
public class EventTracker {
    public static void trackEvent(Context ctx, String category, String action, String label) {
        // For example ("edit", "save", null) logs "edit/save/null".
        L.log("Event", category + "/" + action + "/" + label);
    }

    public static void trackMajorEvent(Context ctx, String category, String action, String label) {
        L.log("MajorEvent", category + "/" + action + "/" + label);
    }

    public static void trackDiagnostic(Context ctx, String category, String action, String label) {
        L.log("Diagnostic", category + "/" + action + "/" + label);
    }
}
