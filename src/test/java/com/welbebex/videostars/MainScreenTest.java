/*
 * Tests MainActivity's own screen: startup creating the save folder, a failed inflate ending the
 * launch with a crash record, the expanding More panel and button touch feedback, the back-key
 * sequence, the menu route to SettingActivity and back, and the camera-app ad dialog.
 * FailingInflater replaces LayoutInflater in one test. The back test runs with instrumented app
 * classes, so SystemClock.sleep moves the clock the activity reads.
 */
package com.welbebex.videostars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.videoshow.star.videostars.R;
import com.welbebex.videostars.ad.ShotAppAdFragment;
import com.welbebex.videostars.data.SharedPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class MainScreenTest extends AppTest {
    @Test
    public void launchMakesTheSaveFolderAndFallsBackToTheDefault() throws Exception {
        // A plain file stands where a folder should be, so the stored savePath beneath it can
        // never be created.
        File blocker = File.createTempFile("blocker", null);
        SharedPrefs.getPrefs(RuntimeEnvironment.getApplication()).edit()
                .putString("savePath", blocker.getPath() + "/VideoStar").putString("launchState", "x").commit();
        MainActivity activity = launch(launcherIntent());
        File defaultFolder = new File(android.os.Environment.getExternalStoragePublicDirectory("DCIM"), "VideoStar");
        // The folder appears asynchronously, so the test waits for it.
        idleUntil(defaultFolder::isDirectory);
        assertTrue(defaultFolder.isDirectory());
        // The stored save path falls back to a VideoStar folder in the public DCIM directory.
        assertEquals(defaultFolder.getPath(), SharedPrefs.getSavePath(activity));
        assertNull(SharedPrefs.getPrefs(activity).getString("launchState", null));
        assertFalse(activity.isFinishing());
    }

    /**
     * This Robolectric shadow makes every inflate(int, ViewGroup, boolean) throw, which stands in
     * for a layout that cannot load.
     */
    @Implements(LayoutInflater.class)
    public static class FailingInflater {
        @Implementation
        protected View inflate(int resource, ViewGroup root, boolean attach) {
            throw new InflateException("out of memory");
        }
    }

    @Test
    @Config(shadows = FailingInflater.class)
    public void aLayoutThatCannotInflateRecordsACrashAndEnds() {
        MainActivity activity = launch(launcherIntent());
        // The activity finishes itself, shows the launch error toast, and writes a crash log file
        // whose path is kept under Crash_Log_File.
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.launch_error_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(SharedPrefs.getPrefs(activity).getString("Crash_Log_File", "")).isFile());
    }

    @Test
    public void moreShowsThreeItemsAndCollapsesAfterAClick() {
        MainActivity activity = launch(launcherIntent());
        click(activity, R.id.btn_select_more);
        assertTrue(activity.moreFrameLayout.isExpanded());
        // The expanded panel holds exactly three items, and clicking one of them collapses it.
        assertEquals(3, activity.moreContentView.getChildCount());
        activity.moreContentView.getChildAt(1).performClick();
        assertFalse(activity.moreFrameLayout.isExpanded());

        View video = activity.findViewById(R.id.btn_select_video);
        // Pressing a main button dims it to half alpha, and releasing it restores full alpha.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(0.5f, video.getAlpha(), 0.01);
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(1f, video.getAlpha(), 0.01);
    }

    @Test
    @Config(instrumentedPackages = "com.welbebex.videostars") // its clock is then the one that SystemClock.sleep moves
    public void backCollapsesMoreThenAsksOnceThenExits() {
        SystemClock.sleep(10000); // a phone's clock is far past the 3 s window
        MainActivity activity = launch(launcherIntent());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        click(activity, R.id.btn_select_more);
        // With the panel open, the first back only collapses it and shows no toast.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.moreFrameLayout.isExpanded());
        assertNull(ShadowToast.getLatestToast());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // With the panel closed, back shows the exit tip instead of leaving.
        assertEquals(activity.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
        // After 3.1 s the earlier press has expired, so this press only shows the tip again: two
        // toasts and no exit.
        SystemClock.sleep(3100);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // A second press within 3 s finishes the activity and kills the process.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void menuOpensSettingsWhoseBackReturnsToMain() {
        MainActivity activity = launch(launcherIntent());
        click(activity, R.id.btn_menu);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        // MainActivity finishes when it opens settings, so SettingActivity must start it again on
        // back.
        assertTrue(activity.isFinishing());

        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        // The first child of the content view shows text that contains the save folder.
        TextView folder = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(folder.getText().toString().contains(SharedPrefs.getSavePath(screen)));
        screen.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        activity = launch(launcherIntent());
        // The hardware menu key takes the same route as the menu button.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adButtonShowsTheCameraAppDialogThatCloses() {
        MainActivity activity = launch(launcherIntent());
        click(activity, R.id.shot_ad_btn);
        // The ad button adds ShotAppAdFragment under that tag, and its alert shows the shot ad
        // message.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("ShotAppAdFragment") instanceof ShotAppAdFragment);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.shot_ad_message), shadowOf(dialog).getMessage());
        // Idling after the click lets the dismissal run before the check.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
