/*
 * On a new thread, fetches the update_url text, reads its first line as the newest versionCode and
 * compares it with the installed one; when it is newer and the stored ULC count allows, a dialog
 * is posted to the UI thread. Update opens the app's store page through a market Uri, and Later
 * stores ULC as 1.
 */
package com.welbebex.videostars.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.camerasideas.utils.L;
import com.videoshow.star.videostars.R;
import com.welbebex.videostars.data.SharedPrefs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/** Asks the update server (string update_url) for the newest versionCode and offers the update. */
public class UpdateChecker {
    public void check(final Activity activity) {
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(activity.getString(R.string.update_url)).openConnection();
                // Connecting and reading each wait at most 3 seconds, so an unreachable server
                // ends the check quietly instead of holding the thread.
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(3000);
                int newest;
                try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                    // A body of "42" gives 42; an empty body, extra text or a non-number throws,
                    // which the catch below logs, so no dialog shows.
                    newest = Integer.parseInt(in.readLine().trim());
                }
                int installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                int laterCount = SharedPrefs.getPrefs(activity).getInt("ULC", 0);
                // With ULC at 0 (the default when unset) or at 6 and above, the dialog shows; the
                // 1 that Later writes keeps it hidden while the count stays between 1 and 5.
                if (newest > installed && (laterCount == 0 || laterCount >= 6)) {
                    activity.runOnUiThread(() -> showDialog(activity));
                }
            } catch (Exception e) {
                L.error("UpdateChecker", "no update information", e);
            }
        }).start();
    }

    private static void showDialog(final Activity activity) {
        // The fetch can finish after the activity has started closing; in that case no dialog is
        // built.
        if (activity.isFinishing()) {
            return;
        }
        final SharedPreferences prefs = SharedPrefs.getPrefs(activity);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.update_title)
                .setMessage(R.string.update_message)
                .setPositiveButton(R.string.update, (dialog, which) -> activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.getPackageName()))))
                .setNegativeButton(R.string.later, (dialog, which) -> prefs.edit().putInt("ULC", 1).commit())
                .show();
    }
}
