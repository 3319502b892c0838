/*
 * The device configuration packs the major GLES version in the upper 16 bits and the minor in the
 * lower 16, so 0x20000 is 2.0 and 0x30000 passes as 3.0.
 */
package com.welbebex.videostars.filter;

import android.app.ActivityManager;
import android.content.Context;

public class GpuUtils {
    /** The GPU test needs OpenGL ES 2 or later. */
    public static boolean isGpuTestSupported(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }
}
