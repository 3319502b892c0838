/*
 * Static helpers used across the app: short toasts, photo or video detection for a Uri, a feedback
 * mail intent, a free-space check before saving, extraction of a device media Uri from a
 * photo-service Uri, and a text block of device details for reports. Nothing here keeps state; the
 * only constant is the free-space threshold.
 */
package com.camerasideas.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.widget.Toast;

import com.videoshow.star.videostars.R;
import com.welbebex.videostars.data.SharedPrefs;

import java.net.URLConnection;

public class AppUtils {
    /**
     * Ten mebibytes, 10 × 1024 × 1024 = 10,485,760 bytes; the L suffix keeps the product in long
     * arithmetic.
     */
    private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

    public static void showMessage(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    /** 0 for a photo, 1 for a video, -1 otherwise: from the resolver's type, else from the file name. */
    public static int getMediaType(Context ctx, Uri uri) {
        if (uri == null) {
            return -1;
        }
        // The resolver's type is preferred; the guess from the path's file name is used only when
        // the resolver returns none.
        String type = ctx.getContentResolver().getType(uri);
        if (type == null) {
            type = URLConnection.guessContentTypeFromName(uri.getPath());
        }
        // For example "video/mp4" gives 1, "image/jpeg" gives 0, and "audio/mpeg" or an unknown
        // extension gives -1.
        return type == null ? -1 : type.startsWith("image/") ? 0 : type.startsWith("video/") ? 1 : -1;
    }

    /** Opens a mail to the feedback address with the given text. */
    public static void sendReport(Context ctx, String msg, String subject) {
        // ACTION_SENDTO with a mailto Uri offers only apps that handle mail.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + ctx.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        // A non-activity context, such as LogService, has no task to start into, so NEW_TASK is
        // added.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            L.error("AppUtils", "no mail app", e);
        }
    }

    /** A Google Photos Uri is offline when it carries no device media Uri in its path. */
    public static boolean isOfflineUri(Uri uri) {
        return getGooglePhotoPath(uri.toString()) == null;
    }

    /** The device media Uri that a Google Photos Uri carries url-encoded in its path, or null. */
    public static String getGooglePhotoPath(String googlePhotoUri) {
        for (String segment : Uri.parse(googlePhotoUri).getPathSegments()) {
            if (segment.startsWith("content://media/")) {
                return segment;
            }
        }
        return null;
    }

    public static boolean checkStorage(Context ctx) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Measures primary external storage, where the default save folder sits; on a shortfall
        // the user gets a toast and the caller gets false.
        if (stat.getAvailableBytes() >= MIN_FREE_BYTES) {
            return true;
        }
        showMessage(ctx, ctx.getString(R.string.storage_full_hint));
        return false;
    }

    public static String getDeviceId(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDebugInfo(Context ctx) {
        String version;
        try {
            version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any lookup failure shows as "?" so the report text is still built.
            version = "?";
        }
        return "Model: " + Build.MODEL + "\nAndroid: " + Build.VERSION.RELEASE + "\nApp: " + version
                + "\nDevice: " + getDeviceId(ctx) + "\nGPU: " + SharedPrefs.getGpuModel(ctx);
    }
}
