/*
 * Displays the photo named by the filePath extra, parsed as a Uri, in a full-screen ImageView.
 */
package com.welbebex.videostars;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.welbebex.videostars.data.GlobalData;

/** Shows the photo of the filePath extra; back returns to MainActivity, which reopens the source. */
public class ImageEditActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setImageURI(Uri.parse(getIntent().getStringExtra("filePath")));
        setContentView(image);
    }

    @Override
    public void onBackPressed() {
        // The flag is set before MainActivity is started, and finish removes this editor so back
        // does not lead to it again.
        GlobalData.hasPendingSelection = true;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
