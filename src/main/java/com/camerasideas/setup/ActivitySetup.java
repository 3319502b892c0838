/*
 * Locks the given activity to portrait orientation through its requested orientation.
 */
package com.camerasideas.setup;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class ActivitySetup {
    public static void apply(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
