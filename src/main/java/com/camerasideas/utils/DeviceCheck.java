/*
 * Two gates for the GPU test: one spots emulators by build fingerprint and hardware name, the
 * other reads the gpuTestStarted flag that GpuTestView sets when a test starts and clears once the
 * renderer name is read.
 */
package com.camerasideas.utils;

import android.content.Context;
import android.os.Build;

import com.welbebex.videostars.data.SharedPrefs;

public class DeviceCheck {
    /** An emulator's GL is not the device's own, so its GPU is not tested. */
    public static boolean isGpuTestBlocked(Context ctx) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu");
    }

    /** An earlier GPU test that started and never reported may have crashed the app: it is not tried again. */
    public static boolean isGpuTestSkipped(Context ctx) {
        return SharedPrefs.getPrefs(ctx).getBoolean("gpuTestStarted", false);
    }
}
