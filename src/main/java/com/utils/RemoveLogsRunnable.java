/*
 * Deletes every log file gathered for the last upload except the one the current launch is still
 * writing to.
 */
package com.utils;

import java.io.File;
import java.util.Map;

class RemoveLogsRunnable implements Runnable {
    final UploadResponseHandler owner;

    RemoveLogsRunnable(UploadResponseHandler o) {
        this.owner = o;
    }

    @Override
    public void run() {
        for (Map.Entry<String, File> file : TraceLog.historyLogs.entrySet()) {
            if (!file.getKey().equals(TraceLog.logFile.getName()))
                file.getValue().delete();
        }
    }
}
