/*
 * Stores the editorPending flag in the default preferences, committed at once so the value is on
 * disk before the call returns.
 */
package com.welbebex.videostars.data;

import android.content.Context;

public class EditLauncher {
    /** Marks that an editor is being opened. */
    public static void setEditorPending(Context ctx, boolean pending) {
        SharedPrefs.getPrefs(ctx).edit().putBoolean("editorPending", pending).commit();
    }
}
