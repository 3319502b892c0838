/*
 * Tests the capture path from MainActivity, where the More panel or a widget extra starts a camera
 * intent whose output file lies in the save folder. shoot stands in for the camera app: it writes
 * bytes to the EXTRA_OUTPUT file, feeds the result back and returns whatever MainActivity opens
 * next. The tests check the editor intent, the save toast and media scan broadcast, deletion of
 * the file on cancel, the codec dialog for video, and that the pending output path survives
 * recreation of the activity.
 */
package com.welbebex.videostars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.videoshow.star.videostars.R;
import com.welbebex.videostars.data.SharedPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class CaptureTest extends AppTest {
    /** Plays the camera: writes the file it was given and returns the result; returns what MainActivity opens. */
    static Intent shoot(MainActivity activity, int resultCode) throws Exception {
        // This call consumes the camera intent that MainActivity started. Its EXTRA_OUTPUT is a
        // file Uri whose path the camera must write.
        Intent camera = shadowOf(activity).getNextStartedActivity();
        File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The capture file must lie directly inside the configured save folder.
        assertEquals(SharedPrefs.getSavePath(activity), file.getParent());
        // Bytes are written only on success, so a cancelled capture leaves the file exactly as
        // MainActivity created it.
        if (resultCode == Activity.RESULT_OK) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[] {1, 2, 3});
            }
        }
        // The null data matches a camera that writes only to EXTRA_OUTPUT and returns nothing
        // else.
        shadowOf(activity).receiveResult(camera, resultCode, null);
        // This returns null when nothing was opened, and cancelledCaptureLeavesNoFile relies on
        // that.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void clickMoreItem(MainActivity activity, int item) {
        click(activity, R.id.btn_select_more);
        // Item 0 takes a video and item 1 takes a photo, as the tests below use them.
        activity.moreContentView.getChildAt(item).performClick();
    }

    @Test
    public void takePhotoOpensTheCaptureInTheImageEditor() throws Exception {
        installApp(MediaStore.ACTION_IMAGE_CAPTURE);
        MainActivity activity = launch(launcherIntent());
        clickMoreItem(activity, 1);
        Intent editor = shoot(activity, Activity.RESULT_OK);
        String path = Uri.parse(editor.getStringExtra("filePath")).getPath();
        // The name is made of an eight-digit group, a six-digit group and a counter, and it ends
        // in .org.jpg.
        assertTrue(new File(path).getName().matches("VideoStar_\\d{8}_\\d{6}_\\d+\\.org\\.jpg"));
        assertEquals(ImageEditActivity.class.getName(), editor.getComponent().getClassName());
        // The toast is the save hint followed directly by the folder path, with no separator.
        assertEquals(activity.getString(R.string.save_success_hint) + SharedPrefs.getSavePath(activity),
                ShadowToast.getTextOfLatestToast());
        // The first broadcast asks the media scanner to index exactly the captured file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(path, scan.getData().getPath());
    }

    @Test
    public void takeVideoShowsTheDialogWhenUnsupportedElseOpensTheVideoEditor() throws Exception {
        installApp(MediaStore.ACTION_VIDEO_CAPTURE);
        MainActivity activity = launch(launcherIntent());
        clickMoreItem(activity, 0);
        // Without an H.264 codec, the video item shows the unsupported dialog and starts no
        // camera.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The second click checks the codecs again, so adding them now changes the outcome.
        PickTest.addAvcCodecs();
        clickMoreItem(activity, 0);
        Intent editor = shoot(activity, Activity.RESULT_OK);
        assertTrue(editor.getStringExtra("filePath").endsWith(".org.mp4"));
        assertEquals(VideoEditActivity.class.getName(), editor.getComponent().getClassName());
    }

    @Test
    public void cancelledCaptureLeavesNoFile() throws Exception {
        installApp(MediaStore.ACTION_IMAGE_CAPTURE);
        MainActivity activity = launch(launcherIntent());
        clickMoreItem(activity, 1);
        // peek leaves the intent queued for shoot below. The output file already exists before the
        // camera answers.
        File file = new File(((Uri) shadowOf(activity).peekNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertTrue(file.exists());
        // A cancelled capture opens nothing, deletes the empty file and keeps MainActivity
        // running.
        assertNull(shoot(activity, Activity.RESULT_CANCELED));
        assertFalse(file.exists());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noCameraAppDoesNothing() {
        MainActivity activity = launch(launcherIntent());
        clickMoreItem(activity, 1);
        // No app resolves ACTION_IMAGE_CAPTURE here, so the click starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theCaptureSurvivesRecreation() throws Exception {
        installApp(MediaStore.ACTION_IMAGE_CAPTURE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup();
        clickMoreItem(controller.get(), 1);
        Intent camera = shadowOf(controller.get()).getNextStartedActivity();
        String path = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // recreate destroys the activity and builds a new one from saved state. The result then
        // goes to the new instance, which must still know the output path.
        MainActivity recreated = controller.recreate().get();
        shadowOf(recreated).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(path, Uri.parse(shadowOf(recreated).getNextStartedActivity().getStringExtra("filePath")).getPath());
    }

    @Test
    public void widgetGoesStraightToTheCamera() throws Exception {
        installApp(MediaStore.ACTION_VIDEO_CAPTURE);
        // The WidgetProvider extra skips the main screen and starts the capture right at launch.
        MainActivity activity = launch(launcherIntent().putExtra("WidgetProvider", "video"));
        assertEquals(VideoEditActivity.class.getName(), shoot(activity, Activity.RESULT_OK).getComponent().getClassName());

        // With storage removed, the photo widget shows the not-mounted toast and starts no camera.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        installApp(MediaStore.ACTION_IMAGE_CAPTURE);
        activity = launch(launcherIntent().putExtra("WidgetProvider", "photo"));
        assertEquals(activity.getString(R.string.sd_card_not_mounted_hint), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
