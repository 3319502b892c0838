/*
 * Reads and writes the app's settings in the default SharedPreferences under fixed keys; every
 * write uses commit, which returns only once the value is stored. The save path falls back to a
 * VideoStar folder under the public DCIM directory when no path is stored.
 */
package com.welbebex.videostars.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

@SuppressWarnings("deprecation")
public class SharedPrefs {
    public static SharedPreferences getPrefs(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public static String getGpuModel(Context ctx) {
        return getPrefs(ctx).getString("gpuModel", "");
    }

    public static boolean useSamsungGallery(Context ctx) {
        // The key is read as it is spelled, UseSumsungGalaxyFlag; renaming it would lose the
        // stored setting.
        return getPrefs(ctx).getBoolean("UseSumsungGalaxyFlag", false);
    }

    public static boolean isDebugMode(Context ctx) {
        return getPrefs(ctx).getBoolean("debugMode", false);
    }

    public static void setDebugInfo(Context ctx, String info) {
        getPrefs(ctx).edit().putString("debugInfo", info).commit();
    }

    /** Where captures are saved: the stored path, else the public DCIM folder + /VideoStar. */
    public static String getSavePath(Context ctx) {
        return getPrefs(ctx).getString("savePath",
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/VideoStar");
    }

    public static void setLaunchState(Context ctx, String state) {
        SharedPreferences.Editor editor = getPrefs(ctx).edit();
        (state == null ? editor.remove("launchState") : editor.putString("launchState", state)).commit();
    }
}
