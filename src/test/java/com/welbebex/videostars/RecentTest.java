/*
 * Robolectric tests for the more-menu item at index 2, which works from the app's save folder.
 * capture() writes files there with set modification times, so the order of captures does not
 * depend on when the test wrote them. The shadow retriever supplies the video's frame, which must
 * appear as the circle view's image. Clicking the item must then open the video editor with that
 * file's URI. With an empty folder, the click must start nothing.
 */
package com.welbebex.videostars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.camerasideas.instashot.common.CircleView;
import com.welbebex.videostars.data.GlobalData;
import com.welbebex.videostars.data.GlobalData.OrgFileSource;
import com.welbebex.videostars.data.SharedPrefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

public class RecentTest extends AppTest {
    /**
     * Writes a one-byte file and sets its modification time in milliseconds, then returns the
     * file.
     */
    static File capture(File folder, String name, long time) throws Exception {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
        file.setLastModified(time);
        return file;
    }

    @Test
    public void recentShowsAndOpensTheNewestCapture() throws Exception {
        File folder = new File(SharedPrefs.getSavePath(RuntimeEnvironment.getApplication()));
        folder.mkdirs();
        // The photo gets the older time (1,000,000 ms) and the video the newer one (2,000,000 ms),
        // so only the video should be shown and opened.
        capture(folder, "VideoStar_1.org.jpg", 1_000_000);
        File video = capture(folder, "VideoStar_2.org.mp4", 2_000_000);
        Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The shadow retriever returns this bitmap for the video's path at time 1, so the circle's
        // image can be compared pixel for pixel with sameAs.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, frame);

        MainActivity activity = launch(launcherIntent());
        CircleView circle = activity.moreContentView.getCircleView();
        // The drawable may not be set right after launch, so the test idles until it is before
        // casting and comparing.
        idleUntil(() -> circle.getDrawable() != null);
        assertTrue(((BitmapDrawable) circle.getDrawable()).getBitmap().sameAs(frame));
        CaptureTest.clickMoreItem(activity, 2);
        android.content.Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Uri.fromFile(video).toString(), editor.getStringExtra("filePath"));
        assertEquals(OrgFileSource.None, GlobalData.orgFileSource);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recentWithAnEmptyFolderOpensNothing() throws Exception {
        MainActivity activity = launch(launcherIntent());
        // The save folder is created by the app after launch and holds no captures, so the test
        // waits for it and then 100 ms more before clicking.
        idleUntil(() -> new File(SharedPrefs.getSavePath(activity)).isDirectory());
        Thread.sleep(100);
        CaptureTest.clickMoreItem(activity, 2);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
