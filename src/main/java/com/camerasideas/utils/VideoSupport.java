/*
 * Checks for H.264 support by scanning every installed codec for the video/avc type and noting
 * whether an encoder and a decoder were seen.
 */
package com.camerasideas.utils;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

public class VideoSupport {
    /** 1 when H.264 video can be encoded and decoded; -1 Android older than 4.3, -2 no encoder, -3 no decoder. */
    public static int check(Context ctx) {
        if (Build.VERSION.SDK_INT < 18) {
            return -1;
        }
        boolean encoder = false;
        boolean decoder = false;
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase("video/avc")) {
                    // The |= keeps each flag true once any codec has set it.
                    encoder |= info.isEncoder();
                    decoder |= !info.isEncoder();
                }
            }
        }
        // The encoder is tested first, so a device with neither an encoder nor a decoder reports
        // -2.
        return !encoder ? -2 : !decoder ? -3 : 1;
    }
}
