/*
 * Plays the video named by the filePath extra, parsed as a Uri, in a full-screen VideoView that
 * starts as soon as the screen is built.
 */
package com.welbebex.videostars;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.welbebex.videostars.data.GlobalData;

/** Plays the video of the filePath extra; back returns to MainActivity, which reopens the source. */
public class VideoEditActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView video = new VideoView(this);
        video.setVideoURI(Uri.parse(getIntent().getStringExtra("filePath")));
        setContentView(video);
        video.start();
    }

    @Override
    public void onBackPressed() {
        // The flag is set before MainActivity starts, so it can reopen the camera or gallery
        // source recorded in orgFileSource; finish drops this editor from the back stack.
        GlobalData.hasPendingSelection = true;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
