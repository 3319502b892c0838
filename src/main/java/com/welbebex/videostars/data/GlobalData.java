/*
 * The static fields live only as long as the process, so nothing here survives a restart; the enum
 * records where the edited file came from, camera or gallery, photo or video.
 */
package com.welbebex.videostars.data;

/** State shared between MainActivity and the editors for the running process. */
public class GlobalData {
    /** Set when an editor goes back, so that MainActivity reopens the source of orgFileSource. */
    public static boolean hasPendingSelection;

    public static OrgFileSource orgFileSource;

    public enum OrgFileSource {
        None, PhotoFromCamera, PhotoFromGallery, VideoFromCamera, VideoFromGallery
    }
}
