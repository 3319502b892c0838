/*
 * Keeps the last 20 breadcrumbs in memory and, on report, writes a timestamp-named log into the
 * app's files folder holding the error kind, the breadcrumbs oldest first and the stack trace,
 * then stores that file's path under Crash_Log_File. Both methods lock the class, so the deque is
 * never read while it is being changed.
 */
package com.camerasideas.utils;

import android.content.Context;

import com.welbebex.videostars.data.SharedPrefs;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayDeque;
import java.util.Deque;

/** Keeps the last breadcrumbs and writes crash logs that the next launch hands to LogService. */
public class CrashReporter {
    private static final int MAX_BREADCRUMBS = 20;
    private static final Deque<String> breadcrumbs = new ArrayDeque<>();

    public static synchronized void log(String breadcrumb) {
        // At the limit the oldest entry is dropped first, so the 21st breadcrumb evicts the first
        // one and the size stays 20.
        if (breadcrumbs.size() == MAX_BREADCRUMBS) {
            breadcrumbs.removeFirst();
        }
        breadcrumbs.addLast(breadcrumb);
    }

    public static synchronized void report(Context ctx, String where, Throwable t, boolean fatal) {
        File file = new File(ctx.getFilesDir(), "crash_" + System.currentTimeMillis() + ".log");
        try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
            out.println((fatal ? "Fatal in " : "Error in ") + where);
            for (String breadcrumb : breadcrumbs) {
                out.println(breadcrumb);
            }
            t.printStackTrace(out);
        } catch (IOException e) {
            L.error("CrashReporter", "cannot write " + file, e);
            return;
        }
        // The path is stored only after the file was fully written; commit writes it before
        // returning.
        SharedPrefs.getPrefs(ctx).edit().putString("Crash_Log_File", file.getPath()).commit();
    }
}
