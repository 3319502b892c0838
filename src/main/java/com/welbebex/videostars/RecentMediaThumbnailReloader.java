/*
 * Lists the save folder, keeps the non-empty photo or video with the latest modification time,
 * stores its path and type in the activity's recentMedia holder, and builds a thumbnail: photos
 * are decoded downsampled, videos give a frame from the media retriever. The file and decode work
 * runs on whichever thread runs this object; only setImageBitmap is posted to the UI thread.
 */
package com.welbebex.videostars;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.camerasideas.instashot.common.CircleView;
import com.camerasideas.utils.AppUtils;
import com.welbebex.videostars.data.SharedPrefs;

import java.io.File;

/** Finds the newest photo or video in the save folder and shows its thumbnail on the Recent item. */
public class RecentMediaThumbnailReloader implements Runnable {
    private final MainActivity activity;
    private final CircleView circleView;

    public RecentMediaThumbnailReloader(MainActivity activity, CircleView circleView) {
        this.activity = activity;
        this.circleView = circleView;
    }

    @Override
    public void run() {
        File[] files = new File(SharedPrefs.getSavePath(activity)).listFiles();
        // listFiles returns null when the folder is missing or unreadable; a null recentMedia also
        // ends the run with no change.
        if (files == null || activity.recentMedia == null) {
            return;
        }
        File newest = null;
        int newestType = -1;
        for (File file : files) {
            int type = AppUtils.getMediaType(activity, Uri.fromFile(file));
            // Zero-length files are skipped; when two files share a modification time, the first
            // listed is kept because the test is strictly greater.
            if (type >= 0 && file.length() > 0 && (newest == null || file.lastModified() > newest.lastModified())) {
                newest = file;
                newestType = type;
            }
        }
        if (newest == null) {
            return;
        }
        // The holder is updated even if no thumbnail can be made.
        activity.recentMedia.set(newest.getPath(), newestType);
        final Bitmap thumbnail = newestType == 0 ? photoThumbnail(newest.getPath()) : videoThumbnail(newest.getPath());
        if (thumbnail != null) {
            activity.runOnUiThread(() -> circleView.setImageBitmap(thumbnail));
        }
    }

    private static Bitmap photoThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 8 decodes 1/8 of the width and height, so a 4000×3000 photo becomes
        // 500×375.
        options.inSampleSize = 8;
        return BitmapFactory.decodeFile(path, options);
    }

    private static Bitmap videoThumbnail(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            // A file the retriever cannot open yields null, so no thumbnail is set.
            return null;
        } finally {
            try {
                // The retriever is released on every path; a failure while releasing is ignored so
                // it cannot replace the result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
