/*
 * Base for ad dialogs: keeps a Handler passed in by the host for subclasses, and takes its
 * fragment tag from the runtime class, such as "ShotAppAdFragment".
 */
package com.welbebex.videostars.ad;

import android.os.Handler;
import android.support.v4.app.DialogFragment;

/** A dialog that shows an ad; its tag is its class name. */
public class AdDialogFragment extends DialogFragment {
    protected Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public String getFragmentTag() {
        return getClass().getSimpleName();
    }
}
