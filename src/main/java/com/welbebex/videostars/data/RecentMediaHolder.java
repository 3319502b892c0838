/*
 * Holds the newest capture's path and type in volatile fields, so a value set on the reloader's
 * thread is visible when read from another thread.
 */
package com.welbebex.videostars.data;

/** The newest capture in the save folder: its path and type (0 photo, 1 video). */
public class RecentMediaHolder {
    private volatile String path;
    private volatile int type;

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public void set(String path, int type) {
        this.type = type;
        this.path = path;
    }
}
