/*
 * Builds the ad as a plain alert with a title, a message and a Close button; the button has no
 * listener, so a tap only dismisses the dialog.
 */
package com.welbebex.videostars.ad;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.videoshow.star.videostars.R;

/** Promotes the companion camera app. */
public class ShotAppAdFragment extends AdDialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.shot_ad_title)
                .setMessage(R.string.shot_ad_message)
                .setNegativeButton(R.string.close, null)
                .create();
    }
}
