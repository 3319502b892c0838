/*
 * Tests the hidden debug switch on the main screen logo. Ten quick taps flip the debug mode stored
 * in SharedPrefs, record debugInfo that includes the Android ID, and show a dialog whose button
 * leads through FeedbackActivity to a mail intent. The second test moves the instrumented clock to
 * show that slow taps restart the count and that an ID ending in a digit never flips the switch.
 */
package com.welbebex.videostars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;

import com.camerasideas.utils.L;
import com.videoshow.star.videostars.R;
import com.welbebex.videostars.data.SharedPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class DebugSwitchTest extends AppTest {
    static MainActivity launchOnDevice(String androidId) {
        // The ID is written to the secure settings before launch, so MainActivity sees this
        // Android ID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        return launch(launcherIntent());
    }

    static void tapLogo(MainActivity activity, int times) {
        for (int i = 0; i < times; i++) {
            // Each click idles the looper, so the taps arrive one at a time with no clock movement
            // between them.
            click(activity, R.id.pic_index);
        }
    }

    @Test
    public void tenTapsTurnDebugOnAndOffAndTheDialogLeadsToFeedback() {
        MainActivity activity = launchOnDevice("9774d56d682e549c");
        tapLogo(activity, 10);
        assertEquals("Turn on debug mode", ShadowToast.getTextOfLatestToast());
        assertTrue(SharedPrefs.isDebugMode(activity));
        // The stored debugInfo must contain the Android ID set above.
        assertTrue(SharedPrefs.getPrefs(activity).getString("debugInfo", "").contains("9774d56d682e549c"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.new_feature_btn).performClick();
        assertFalse(dialog.isShowing());
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals("NewFeatureHintDialog", feedback.getStringExtra("openFrom"));

        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class, feedback).setup().get();
        // The form is the first child of the content view. Its first child is the text field and
        // its second child is the send button.
        ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("Filters crash");
        form.getChildAt(1).performClick();
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Filters crash", mail.getStringExtra(Intent.EXTRA_TEXT));
        // The subject includes the openFrom value passed along from the dialog.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("NewFeatureHintDialog"));

        // After L.setDebug(false), a new launch must still write a DEBUG entry under the
        // MainActivity tag while debug mode is stored as on.
        L.setDebug(false);
        ShadowLog.clear();
        launch(launcherIntent());
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(log -> log.type == Log.DEBUG));

        // Ten more taps on the first activity switch the mode back off.
        tapLogo(activity, 10);
        assertEquals("Turn off debug mode", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPrefs.isDebugMode(activity));
    }

    @Test
    @Config(instrumentedPackages = "com.welbebex.videostars") // its clock is then the one that SystemClock.sleep moves
    public void onlyQuickTapsOnADeviceIdEndingInALetterCount() {
        // As in the back-key test, the clock starts far past the tap window before any tap.
        SystemClock.sleep(10000);
        MainActivity activity = launchOnDevice("9774d56d682e5490");
        // With an ID ending in 0, even twelve quick taps give no toast.
        tapLogo(activity, 12);
        assertNull(ShadowToast.getLatestToast());

        activity = launchOnDevice("9774d56d682e549c");
        tapLogo(activity, 9);
        // The 1.6 s pause after nine taps restarts the count, so the next nine taps reach only
        // nine again and give no toast; the single tap after them is the tenth and turns debug on.
        SystemClock.sleep(1600);
        tapLogo(activity, 9);
        assertNull(ShadowToast.getLatestToast());
        tapLogo(activity, 1);
        assertEquals("Turn on debug mode", ShadowToast.getTextOfLatestToast());
    }
}
