/*
 * Gathers every ".tr" log file on a background thread, zips them beside the current log file and
 * builds a multipart request with user, device and app fields plus the zip. onPostExecute posts it
 * to serviceUrl through UploadResponseHandler, which deletes the zip and, on success, the uploaded
 * logs.
 */
package com.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;

class UploadTask extends AsyncTask<Void, Void, Object[]> {

    private final Context ctx;

    UploadTask(Context context) {
        super();
        this.ctx = context;
    }

    @Override
    protected Object[] doInBackground(Void... params) {
        // Shared with RemoveLogsRunnable, which deletes exactly these files after a successful
        // upload.
        TraceLog.historyLogs = TraceLog.getLogFiles(ctx);
        if (TraceLog.historyLogs == null)
            return null;
        //request arg
        com.loopj.android.http.RequestParams requestParams = new com.loopj.android.http.RequestParams();
        // Named with the current milliseconds, the IMEI and ".zip", which keeps it out of
        // getLogFiles; needs logFile set by init.
        File zipFile = new File(TraceLog.logFile.getParentFile().getAbsolutePath() + File.separatorChar + System.currentTimeMillis()+ TraceLog.IMEI + ".zip");

        try {
            ZipUtils.zipFiles(TraceLog.historyLogs, zipFile);//history of log zip file
            requestParams.put("userid",TraceLog.userId);
            requestParams.put("phone_no",TraceLog.phoneNo);
            requestParams.put("os_descript",TraceLog.OSDESCRIPT);
            requestParams.put("os_version",TraceLog.OSVER);
            requestParams.put("oem",TraceLog.OEM);
            requestParams.put("version_id",String.valueOf(TraceLog.versionCode));
            requestParams.put("version_name",TraceLog.versionName);
            requestParams.put("package_name",TraceLog.packageName);
            requestParams.put("app_name",TraceLog.appName);
            requestParams.put("file", zipFile);
        } catch (IOException e) {
            e.printStackTrace();
            // Not uploaded, so the history logs are kept for the next attempt.
            zipFile.delete();
            return null;
        }
        return new Object[]{requestParams, zipFile};
    }

    @Override
    protected void onPostExecute(Object[] result) {
        // A null result means no log files were found or they could not be zipped.
        if (result != null && result.length > 0)
            requestLogServer(result);
        else if (TraceLog.isPrintLog)
            Log.i("uploadHistory", "read Log err");
    }

    /**
     * Runs on the main thread from onPostExecute; result[0] holds the params and result[1] the
     * zip, in the order doInBackground built them.
     */
    private void requestLogServer(Object[] result) {
        File zipFile = (File) result[1];
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        client.post(TraceLog.serviceUrl, (com.loopj.android.http.RequestParams) result[0], new UploadResponseHandler(this, zipFile));
    }
}
