/*
 * start() runs its steps in order: launch, idle, a recursive print over the decor view, then a
 * draw of that same view into a bitmap of its laid-out size, written as a PNG at quality 100.
 */
package com.welbebex.videostars;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/** The app's start: launches MainActivity as the phone's launcher does, lists the controls that show
 * and writes the screen to target/main-screen.png. Run by the README's start command, not by the tests. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {
    @Test
    public void start() throws Exception {
        MainActivity activity = launch(launcherIntent());
        // The condition is always false, so how long this waits rests on idleUntil alone.
        idleUntil(() -> false);
        View root = activity.getWindow().getDecorView();
        print(root);
        // A decor view with a width or height of 0 would make createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream throws.
        try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * A view that is not shown is skipped along with all its children. Only views with an id that
     * are TextViews (which includes Buttons) or ImageViews are printed.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view.getId() != View.NO_ID && (view instanceof TextView || view instanceof ImageView)) {
            String id = view.getResources().getResourceEntryName(view.getId());
            System.out.println(id + ": " + (view instanceof TextView ? ((TextView) view).getText() : "image"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
