/*
 * Base class for the Robolectric tests of MainActivity and the screens it opens. Before every test
 * it mounts external storage with plenty of free space and clears the static GlobalData selection
 * state. Tests then drive the app through these helpers: launch builds a fully set up activity,
 * installApp makes the package manager resolve an action, and click and idleUntil run the main
 * looper so that posted and background work lands before the asserts.
 */
package com.welbebex.videostars;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;

import com.welbebex.videostars.data.GlobalData;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.function.BooleanSupplier;

/** A phone with its external storage mounted and 400 MB free, as the app meets it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // All three counts are 100000 blocks, so the whole registered volume reads as free to the
        // app's space checks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // GlobalData fields are static and outlive a single test, so they are reset here;
        // otherwise one test's pending selection or file source would leak into the next test.
        GlobalData.hasPendingSelection = false;
        GlobalData.orgFileSource = null;
    }

    static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    static MainActivity launch(Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the returned activity is
        // already showing its layout.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Installs an app that answers action, such as a camera. */
    static void installApp(String action) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        // The package name is derived from the action, so handlers installed for different actions
        // never share a package.
        app.activityInfo.packageName = "app." + action;
        app.activityInfo.name = "App";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(action), app);
    }

    static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs whatever the click posted, such as dialogs or started activities, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds, while background threads work (2 s at most). */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 10 ms give the 2 s limit. If done never holds, the loop just ends and
        // leaves the failure to the caller's own assert.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A final idle delivers anything a background thread posted after the last check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
