/*
 * Keeps two process-wide counters, one per kind of mismatch; each call raises its counter by one
 * and logs the new total, and both return to zero with a new process.
 */
package com.welbebex.videostars.ga;

import com.camerasideas.utils.L;

/** Counts media whose real type differs from the button that picked it. */
public class FileSourceTracker {
    public static int photoMismatches;
    public static int videoMismatches;

    public static void trackPhotoMismatch() {
        photoMismatches++;
        L.log("FileSourceTracker", "photo picked as video: " + photoMismatches);
    }

    public static void trackVideoMismatch() {
        videoMismatches++;
        L.log("FileSourceTracker", "video picked as photo: " + videoMismatches);
    }
}
