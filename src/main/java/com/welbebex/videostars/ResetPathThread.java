/*
 * Makes sure the save folder exists. mkdirs returns false both when creation fails and when the
 * folder already exists, so isDirectory tells the two apart; only on a real failure is the stored
 * savePath removed, making getSavePath give the default folder, which is then made.
 */
package com.welbebex.videostars;

import com.welbebex.videostars.data.SharedPrefs;

import java.io.File;

/** Makes the save folder; a stored folder that cannot be made gives way to the default one. */
public class ResetPathThread implements Runnable {
    private final MainActivity activity;

    public ResetPathThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        File dir = new File(SharedPrefs.getSavePath(activity));
        if (!dir.mkdirs() && !dir.isDirectory()) {
            SharedPrefs.getPrefs(activity).edit().remove("savePath").commit();
            new File(SharedPrefs.getSavePath(activity)).mkdirs();
        }
    }
}
