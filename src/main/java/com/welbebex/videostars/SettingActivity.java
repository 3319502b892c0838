/*
 * Shows one text line: the save_folder string filled with the current save path.
 */
package com.welbebex.videostars;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.videoshow.star.videostars.R;
import com.welbebex.videostars.data.SharedPrefs;

/** Shows the save folder; back returns to MainActivity, which finished itself. */
public class SettingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView saveFolder = new TextView(this);
        saveFolder.setText(getString(R.string.save_folder, SharedPrefs.getSavePath(this)));
        setContentView(saveFolder);
    }

    @Override
    public void onBackPressed() {
        // Unlike the editors, back here leaves hasPendingSelection unset, so no source is
        // reopened.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
