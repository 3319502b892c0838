/*
 * Gives pressed feedback by halving a view's alpha on touch-down and restoring full alpha on
 * release or cancel.
 */
package com.camerasideas.instashot.common;

import android.view.MotionEvent;
import android.view.View;

/** Dims a control while it is pressed; clicks still go through. */
public class ButtonTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            v.setAlpha(0.5f);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            v.setAlpha(1f);
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
