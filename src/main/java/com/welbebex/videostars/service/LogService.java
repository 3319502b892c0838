/*
 * On the IntentService worker thread, reads the whole file named by logFilePath into one string
 * and hands it to AppUtils.sendReport with the subject "Crash log".
 */
package com.welbebex.videostars.service;

import android.app.IntentService;
import android.content.Intent;

import com.camerasideas.utils.AppUtils;
import com.camerasideas.utils.L;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/** Sends the crash log of the logFilePath extra in the report mail. */
@SuppressWarnings("deprecation")
public class LogService extends IntentService {
    public LogService() {
        super("LogService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String path = intent.getStringExtra("logFilePath");
        StringBuilder log = new StringBuilder();
        try (BufferedReader in = new BufferedReader(new FileReader(path))) {
            // readLine strips line endings, so each one is added back as '\n'.
            for (String line; (line = in.readLine()) != null; ) {
                log.append(line).append('\n');
            }
            AppUtils.sendReport(this, log.toString(), "Crash log");
        } catch (IOException e) {
            L.error("LogService", "cannot read " + path, e);
        }
    }
}
