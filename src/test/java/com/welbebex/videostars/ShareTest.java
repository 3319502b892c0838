/*
 * Robolectric tests for launches carrying a share. share() adds the FromShare and isUriSupported
 * extras to the launcher intent. A supported share must start the image or video editor, chosen by
 * the file, pass its path on, and finish the main activity. An unsupported share must start a mail
 * intent, and only when a report message is present.
 */
package com.welbebex.videostars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

public class ShareTest extends AppTest {
    static Intent share(boolean supported) {
        return launcherIntent().putExtra("FromShare", true).putExtra("isUriSupported", supported);
    }

    @Test
    public void sharedMediaGoesToItsEditor() {
        MainActivity activity = launch(share(true).putExtra("filePath", PickTest.PHOTO.toString()));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(PickTest.PHOTO.toString(), editor.getStringExtra("filePath"));
        assertTrue(activity.isFinishing());
        // The video case uses a fresh activity, so its next started intent is the one this launch
        // produced.
        activity = launch(share(true).putExtra("filePath", PickTest.VIDEO.toString()));
        assertEquals(VideoEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unsupportedShareSendsTheReportOnlyWithText() {
        MainActivity activity = launch(share(false).putExtra("reportMsg", "cannot read x").putExtra("subjectMsg", "Share"));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail goes to a fixed mailto address, with subjectMsg as the subject and reportMsg as
        // the body.
        assertEquals("mailto:feedback@videostar.example", mail.getDataString());
        assertEquals("Share", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("cannot read x", mail.getStringExtra(Intent.EXTRA_TEXT));
        // An empty report message must start no intent at all, not a mail with an empty body.
        activity = launch(share(false).putExtra("reportMsg", ""));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
