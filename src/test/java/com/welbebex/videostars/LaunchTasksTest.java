/*
 * Tests the work MainActivity does on launch besides showing its screen. It hands a pending crash
 * log to LogService only once, adds a GPU probe view that stores the renderer name and then
 * removes itself, and asks an update server for the newest version. The update test serves
 * version.txt from a local HttpServer on port 8000 and counts its requests. updateOffered waits
 * for each launch's request before reading the dialog, because the reply arrives asynchronously.
 */
package com.welbebex.videostars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.camerasideas.utils.CrashReporter;
import com.sun.net.httpserver.HttpServer;
import com.videoshow.star.videostars.R;
import com.welbebex.videostars.data.SharedPrefs;
import com.welbebex.videostars.filter.GpuTestView;
import com.welbebex.videostars.service.LogService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

public class LaunchTasksTest extends AppTest {
    @Test
    public void crashLogReachesTheReportMailOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A breadcrumb and a reported exception together form the crash log that the next launch
        // must send.
        CrashReporter.log("Main:BtnMore");
        CrashReporter.report(app, "fillInBannerAd", new IllegalStateException("no layout"), false);
        launch(launcherIntent());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LogService.class.getName(), service.getComponent().getClassName());
        // The pref is cleared once the service is started, so later launches find nothing to send.
        assertNull(SharedPrefs.getPrefs(app).getString("Crash_Log_File", null));

        // The service's mail arrives asynchronously, so the test waits until an activity is
        // started.
        Robolectric.buildService(LogService.class, service).create().startCommand(0, 1);
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        String text = shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        // Passing text as the message prints the actual mail body if the check fails.
        assertTrue(text, text.contains("fillInBannerAd") && text.contains("Main:BtnMore") && text.contains("no layout"));
        launch(launcherIntent());
        // A second launch finds no crash log left and starts no service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void gpuTestStoresTheModelAndRemovesItsView() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the high 16 bits, so 0x20000 reports OpenGL ES
        // 2.0 to the app.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        ViewGroup buttons = launch(launcherIntent()).findViewById(R.id.btn_layout);
        // The probe view is the last child of the button row.
        GpuTestView view = (GpuTestView) buttons.getChildAt(buttons.getChildCount() - 1);
        // The proxy GL10 answers every call, including glGetString, with the same renderer name,
        // so no real GL context is needed.
        view.onSurfaceCreated((GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> "Mali-G78"), null);
        // Idling runs the posted work that saves the model and removes the view.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mali-G78", SharedPrefs.getGpuModel(app));
        assertEquals(-1, buttons.indexOfChild(view));
        buttons = launch(launcherIntent()).findViewById(R.id.btn_layout);
        // Once a GPU model is stored, later launches add no probe view.
        assertFalse(buttons.getChildAt(buttons.getChildCount() - 1) instanceof GpuTestView);
    }

    /** Launches MainActivity against the update server and returns the update dialog that shows, or null. */
    static AlertDialog updateOffered(AtomicInteger requests) throws Exception {
        int before = requests.get();
        // The reset keeps a dialog from an earlier launch from being mistaken for this one.
        ShadowAlertDialog.reset();
        launch(launcherIntent());
        // The test waits for this launch's request, then allows 100 ms for the reply to be handled
        // and posted before the final idle.
        idleUntil(() -> requests.get() > before);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void updateIsOfferedForANewerVersionAndLaterHoldsItBack() throws Exception {
        // The version is held in an array so the handler lambda reads the value the test changes.
        String[] newest = {"1"};
        AtomicInteger requests = new AtomicInteger();
        // The app's update check must reach this loopback port. Creating the server throws if the
        // port is already taken.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8000), 0);
        server.createContext("/version.txt", exchange -> {
            byte[] body = newest[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            // The request is counted only after the reply is closed, so updateOffered's wait ends
            // only once the app has its response.
            requests.incrementAndGet();
        });
        server.start();
        try {
            // With version 1 served, no update dialog appears; with version 2, one does.
            assertNull(updateOffered(requests));
            newest[0] = "2";
            // Declining stores ULC as 1, and the next four launches show no dialog. The fifth
            // launch after declining offers the update again.
            updateOffered(requests).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Application app = RuntimeEnvironment.getApplication();
            assertEquals(1, SharedPrefs.getPrefs(app).getInt("ULC", 0));
            for (int launch = 2; launch <= 5; launch++) {
                assertNull(updateOffered(requests));
            }
            updateOffered(requests).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Accepting opens the market details link for the app's package.
            assertEquals("market://details?id=com.welbebex.videostars", shadowOf(app).getNextStartedActivity().getDataString());
        } finally {
            // The server stops in finally, so the port is freed even when an assert fails.
            server.stop(0);
        }
    }
}
