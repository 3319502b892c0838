/*
 * Wraps one activity: handle() queues the launch-error toast from that activity, then finishes it,
 * and the toast stays up after the activity closes.
 */
package com.camerasideas.utils;

import android.app.Activity;

import com.videoshow.star.videostars.R;

/** Tells the user that the launch failed and closes the activity. */
public class LaunchErrorHandler {
    private final Activity activity;

    public LaunchErrorHandler(Activity activity) {
        this.activity = activity;
    }

    public void handle() {
        AppUtils.showMessage(activity, activity.getString(R.string.launch_error_hint));
        activity.finish();
    }
}
