/*
 * Builds a vertical layout in code with a text field over a Send button; a tap mails the typed
 * text through AppUtils.sendReport and closes the screen.
 */
package com.welbebex.videostars;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.camerasideas.utils.AppUtils;
import com.videoshow.star.videostars.R;

/** A text field whose text Send hands to the report mail. */
public class FeedbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText text = new EditText(this);
        Button send = new Button(this);
        send.setText(R.string.send);
        send.setOnClickListener(v -> {
            // The text is read at tap time; when the caller sets no openFrom extra, the subject
            // reads "Feedback from null".
            AppUtils.sendReport(this, text.getText().toString(), "Feedback from " + getIntent().getStringExtra("openFrom"));
            finish();
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(text);
        layout.addView(send);
        setContentView(layout);
    }
}
