/*
 * Handles the server's reply to a log upload. Either outcome deletes the temporary zip; only
 * success also deletes the uploaded log files, on a separate thread so the callback thread does no
 * file deletion.
 */
package com.utils;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

class UploadResponseHandler extends AsyncHttpResponseHandler {
    final UploadTask owner;
    private final File zipFile;

    UploadResponseHandler(UploadTask o, File file) {
        this.owner = o;
        this.zipFile = file;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
        super.onFailure(statusCode, headers, response, throwable);
        // The log files are kept on failure, so a later uploadHistory sends them again.
        zipFile.delete();//delete zip
        if (TraceLog.isPrintLog)
            Log.i("uploadHistory", "onFailure");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        super.onSuccess(statusCode, headers, response);
        if (TraceLog.isPrintLog)
            Log.i("uploadHistory", "onSuccess" + new String(response));
        removeLogs();
    }

    private void removeLogs(){
        zipFile.delete();
        new Thread(new RemoveLogsRunnable(this)).start();
    }
}
