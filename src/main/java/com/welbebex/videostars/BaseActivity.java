/*
 * Base for the app's activities: initBase applies the stored debug mode to the log, and
 * handleFirstStart starts the session timer in SessionTracker.
 */
package com.welbebex.videostars;

import android.support.v4.app.FragmentActivity;

import com.camerasideas.utils.L;
import com.welbebex.videostars.data.SharedPrefs;
import com.welbebex.videostars.session.SessionTracker;

public class BaseActivity extends FragmentActivity {
    /** True on a fresh start that is no widget, share or pending-selection launch. */
    protected boolean isFirstStart;

    private boolean externalLaunch;

    protected void initBase() {
        // Run this before anything logs, since L drops debug lines until the flag is set.
        L.setDebug(SharedPrefs.isDebugMode(this));
    }

    protected void setExternalLaunch(boolean externalLaunch) {
        this.externalLaunch = externalLaunch;
    }

    protected void handleFirstStart() {
        SessionTracker.startSession(this);
    }
}
