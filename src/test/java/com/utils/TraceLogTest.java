package com.utils;

import static cn.com.privador.android.payment.wallet.WalletTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.com.privador.android.payment.wallet.R;
import cn.com.privador.android.payment.wallet.WalletTestSupport;
import cn.com.privador.android.payment.wallet.util.NetWorkRequestUtil;
import cn.com.privador.android.payment.wallet.util.TraceLogUtil;

import host.HostStart;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TraceLogTest extends WalletTestSupport {

    /**
     * Only names ending in the suffix are listed; File.listFiles gives null rather than an empty
     * array when dir is not a readable directory.
     */
    private static File[] files(File dir, String suffix) {
        return dir.listFiles((d, name) -> name.endsWith(suffix));
    }

    /**
     * Any failure, including a file not yet created, gives "", so a waitFor condition stays false
     * instead of throwing.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void clicksAndCrashesAreWrittenToTheTrFileAndTheUploadPostsThemZipped() throws Exception {
        // Points the upload at the local server's port so that the posted zip is answered there.
        NetWorkRequestUtil.getInstance().mLogUpload = "http://127.0.0.1:18088/log";
        Activity pay = HostStart.open(pay("tracer"));
        click(pay, R.id.pay_btn);
        File dir = TraceLog.logFile.getParentFile();
        File[] logs = files(dir, ".tr");
        // A single .tr file means the click and the later crash record both go to logs[0].
        assertEquals(1, logs.length);
        // The click record has a number, type 0002, a four-digit field, the activity name and the
        // button text, and must end its line.
        waitFor(() -> read(logs[0]).matches("(?s).*\\d+\\|0002\\|\\d{4}\\|activities\\.PayActivity\\|支付\n.*"));

        // Nothing catches this exception, so it reaches the default uncaught-exception handler,
        // which must append a 0006 record carrying "Message:boom".
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        crashing.join();
        waitFor(() -> read(logs[0]).contains("|0006|") && read(logs[0]).contains("Message:boom"));

        TraceLogUtil.logUploadHistoryFile(pay);
        // The printed UPLOAD line must name a .zip for the file field and list exactly the one .tr
        // file as its only entry.
        waitFor(() -> printed().matches("(?s).*UPLOAD .*file=\\S+\\.zip \\[ " + logs[0].getName() + " \\].*"));
        waitFor(() -> files(dir, ".zip").length == 0); // deleted once the upload succeeded
    }

    @Test
    public void recordsOfOneMillisecondAndWithoutTextAreAllWritten() throws Exception {
        HostStart.open(pay("records"));
        for (int i = 0; i < 20; i++) {
            TraceLogUtil.logClickBtn("same");
        }
        TraceLogUtil.logException(null);
        // With limit -1, split keeps the trailing piece, so 20 "|same" records give 21 pieces; any
        // record dropped for sharing a millisecond with another would lower the count.
        waitFor(() -> read(TraceLog.logFile).split("\\|same\n", -1).length == 21
                && read(TraceLog.logFile).contains("|0006|0000|\n"));
    }

    @Test
    public void historyThatCannotBeZippedIsKeptAndNotUploaded() throws Exception {
        NetWorkRequestUtil.getInstance().mLogUpload = "http://127.0.0.1:18088/log";
        HostStart.open(pay("unzippable"));
        // A directory named like a log file cannot be read as one, so zipping the history must
        // fail.
        File unreadable = new File(TraceLog.logFile.getParentFile(), "unreadable.tr");
        unreadable.mkdir();
        // Only output printed after this offset is checked, so UPLOAD lines from earlier tests are
        // ignored.
        int before = printed().length();
        TraceLogUtil.logUploadHistoryFile(RuntimeEnvironment.getApplication());
        // ShadowLog collects android.util.Log calls; exactly one error under this tag must come
        // from the failed read.
        waitFor(() -> ShadowLog.getLogsForTag("uploadHistory").size() == 1);
        assertEquals("read Log err", ShadowLog.getLogsForTag("uploadHistory").get(0).msg);
        assertFalse(printed().substring(before).contains("UPLOAD"));
        assertTrue(TraceLog.logFile.exists());
        assertEquals(0, files(TraceLog.logFile.getParentFile(), ".zip").length);
        // The directory is empty, so delete removes it and later tests see only real .tr files.
        unreadable.delete();
    }
}
