/*
 * Tests picking existing media from MainActivity. The photo and video buttons start a picker for a
 * result, and the chosen Uri decides which editor opens and what filePath extra it carries. pick
 * plays the picker by answering its intent with the Uri, and addAvcCodecs supplies the H.264
 * codecs that the video path checks for. Further tests cover the way back from the editor, a file
 * whose real type differs from the button, an empty result, storage checks made before the picker,
 * the picker fallbacks, and AppUtils' handling of Google Photos Uris.
 */
package com.welbebex.videostars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.camerasideas.utils.AppUtils;
import com.videoshow.star.videostars.R;
import com.welbebex.videostars.data.GlobalData;
import com.welbebex.videostars.data.GlobalData.OrgFileSource;
import com.welbebex.videostars.data.SharedPrefs;
import com.welbebex.videostars.ga.FileSourceTracker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

public class PickTest extends AppTest {
    /**
     * These are the fixed Uris the picker hands back. The editors receive them unchanged as the
     * filePath extra.
     */
    static final Uri PHOTO = Uri.parse("file:///sdcard/DCIM/Camera/beach.jpg");
    static final Uri VIDEO = Uri.parse("file:///sdcard/DCIM/Camera/party.mp4");

    /** Picks uri through the button and returns what MainActivity opens. */
    static Intent pick(MainActivity activity, int button, Uri uri) {
        click(activity, button);
        // This call consumes the picker intent, so the next call returns what MainActivity opens
        // after the result.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Reports an H.264 encoder and decoder; the reset drops MediaCodecList's cached list so they show after a check. */
    static void addAvcCodecs() {
        ShadowMediaCodecList.reset();
        // One pass adds an encoder and the other a decoder, named avctrue and avcfalse so the two
        // names differ.
        for (boolean encoder : new boolean[] {true, false}) {
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc" + encoder).setIsEncoder(encoder)
                    .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                            .setMediaFormat(android.media.MediaFormat.createVideoFormat("video/avc", 64, 64))
                            .setIsEncoder(encoder).setColorFormats(new int[] {21}).build()).build());
        }
    }

    @Test
    public void photoTravelsToTheEditorAndBackReopensThePicker() {
        MainActivity activity = launch(launcherIntent());
        click(activity, R.id.btn_select_photo);
        // peek reads the picker intent without removing it from the queue.
        Intent picker = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals("image/*", picker.getType());
        Intent editor = pick(activity, R.id.btn_select_photo, PHOTO);
        assertEquals(ImageEditActivity.class.getName(), editor.getComponent().getClassName());
        // filePath carries the picked Uri's string unchanged.
        assertEquals(PHOTO.toString(), editor.getStringExtra("filePath"));
        // MainActivity finishes as soon as the editor opens.
        assertTrue(activity.isFinishing());

        ImageEditActivity edit = Robolectric.buildActivity(ImageEditActivity.class, editor).setup().get();
        // Back finishes the editor and starts MainActivity with an intent that reopens the picker
        // at once.
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
        MainActivity again = launch(shadowOf(edit).getNextStartedActivity());
        assertEquals(Intent.ACTION_PICK, shadowOf(again).getNextStartedActivity().getAction());
        // hasPendingSelection ends up false after the picker reopens.
        assertFalse(GlobalData.hasPendingSelection);
    }

    @Test
    public void videoWithoutH264ShowsTheDialogAndNoPicker() {
        // No codecs are added, so the device reports no H.264 support.
        MainActivity activity = launch(launcherIntent());
        click(activity, R.id.btn_select_video);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the second title, and its text ends with the second reason string.
        assertEquals(activity.getString(R.string.video_not_support_title_two),
                ((TextView) dialog.findViewById(R.id.video_not_support_title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.video_not_support_tv)).getText().toString()
                .endsWith(activity.getString(R.string.video_not_support_reasons_two)));
        // OK closes the dialog, and no picker follows.
        dialog.findViewById(R.id.video_not_support_btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void videoTravelsToTheEditor() {
        addAvcCodecs();
        Intent editor = pick(launch(launcherIntent()), R.id.btn_select_video, VIDEO);
        assertEquals(VideoEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(VIDEO.toString(), editor.getStringExtra("filePath"));
        VideoEditActivity edit = Robolectric.buildActivity(VideoEditActivity.class, editor).setup().get();
        // The player is the first child of the content view. It receives the same Uri and is
        // started.
        VideoView player = (VideoView) ((ViewGroup) edit.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(VIDEO.toString(), shadowOf(player).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
    }

    @Test
    public void theFilesRealTypeWins() {
        // videoMismatches is static and counts across tests, so the check compares against its
        // value before this pick.
        int before = FileSourceTracker.videoMismatches;
        Intent editor = pick(launch(launcherIntent()), R.id.btn_select_photo, VIDEO);
        // A video picked through the photo button still opens the video editor and counts one
        // mismatch.
        assertEquals(VideoEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(before + 1, FileSourceTracker.videoMismatches);
    }

    @Test
    public void pickWithoutDataOpensNothing() {
        MainActivity activity = launch(launcherIntent());
        click(activity, R.id.btn_select_photo);
        // A result with no data intent gives the open-failed toast, opens nothing and keeps the
        // screen.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals(activity.getString(R.string.open_image_failed_hint), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void storageDecidesBeforeThePicker() {
        MainActivity activity = launch(launcherIntent());
        // 100 blocks with only 1 free leaves too little space, so the storage-full toast shows
        // before any picker.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 1, 1);
        click(activity, R.id.btn_select_photo);
        assertEquals(activity.getString(R.string.storage_full_hint), ShadowToast.getTextOfLatestToast());
        // Unmounted storage is checked as well and gives the not-mounted toast. Neither click
        // starts a picker.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        click(activity, R.id.btn_select_photo);
        assertEquals(activity.getString(R.string.sd_card_not_mounted_hint), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void samsungGalleryFirstThenNoneThenGetContent() {
        MainActivity activity = launch(launcherIntent());
        // With UseSumsungGalaxyFlag set, the first pick is sent to the com.sec.android.gallery3d
        // package, and the flag reads false afterwards.
        SharedPrefs.getPrefs(activity).edit().putBoolean("UseSumsungGalaxyFlag", true).commit();
        click(activity, R.id.btn_select_photo);
        assertEquals("com.sec.android.gallery3d", shadowOf(activity).getNextStartedActivity().getPackage());
        assertFalse(SharedPrefs.useSamsungGallery(activity));

        // checkActivities(true) makes starting an intent that no installed app resolves throw
        // ActivityNotFoundException. With no picker installed, the click starts nothing and resets
        // orgFileSource to None.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // orgFileSource is set beforehand so the reset to None is visible.
        GlobalData.orgFileSource = OrgFileSource.PhotoFromGallery;
        click(activity, R.id.btn_select_photo);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(OrgFileSource.None, GlobalData.orgFileSource);

        // Once an app answers ACTION_GET_CONTENT, the click falls back to that action.
        installApp(Intent.ACTION_GET_CONTENT);
        click(activity, R.id.btn_select_photo);
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void googlePhotosUriCarriesTheDeviceUri() {
        // An online Google Photos Uri embeds the encoded device Uri as one path segment, and
        // getGooglePhotoPath decodes it back.
        String online = "content://com.google.android.apps.photos.contentprovider/-1/1/"
                + Uri.encode("content://media/external/images/media/42") + "/ORIGINAL/NONE/1";
        assertFalse(AppUtils.isOfflineUri(Uri.parse(online)));
        assertEquals("content://media/external/images/media/42", AppUtils.getGooglePhotoPath(online));
        // A Uri with a mediakey segment in place of a content Uri counts as offline.
        assertTrue(AppUtils.isOfflineUri(Uri.parse(
                "content://com.google.android.apps.photos.contentprovider/0/1/mediakey%3A%2Flocal%3A1/ORIGINAL/NONE/1")));
        // getMediaType returns -1 for a file that is neither image nor video, and also for null.
        assertEquals(-1, AppUtils.getMediaType(RuntimeEnvironment.getApplication(), Uri.parse("file:///notes.txt")));
        assertEquals(-1, AppUtils.getMediaType(RuntimeEnvironment.getApplication(), null));
    }
}
