/*
 * Records app events as timestamped, length-prefixed text lines in one log file per launch, kept
 * in the app's cache directory. init builds an environment summary, queues it as the first record,
 * opens the file and starts LogTask. trace formats each event into the shared logs table and wakes
 * LogTask through LOCK, and LogTask drains the table into the file stream. The LOGIN action writes
 * no record and instead rewrites the phone-number placeholder in the file's first line.
 * uploadHistory hands the files to UploadTask and needs serviceUrl set and init already run.
 */
package com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class TraceLog {
    public static final String PHONE_NO = "phone_no";
    public static final String USER_ID = "userid";
    /**
     * Separates the fields of the environment string built by getEnv.
     */
    public static final String DEPART = "|";
    /**
     * Upload endpoint; uploadHistory does nothing while it is null or empty.
     */
    static String serviceUrl;
    /**
     * Set by initLogFile, preferring external cache and falling back to the internal files
     * directory; getLogFiles and uploadHistory depend on it.
     */
    private static File cacheDir;
    private static final String FILE_SUFFIX = ".tr";
    private static final int LENGTH = 4;
    /**
     * Eleven-character placeholder that ends the environment record; LOGIN overwrites it in place
     * with a number padded to the same width, so the first line keeps its byte length and later
     * records are not shifted.
     */
    private static final String PHONENUM = "00000000000";
    public static String appName = null;
    public static String packageName = null;
    public static int versionCode = 0;
    public static String versionName = null;
    public static String IMEI = null;
    public static String IMSI = null;
    public static String OSVER = null;
    public static String OSDESCRIPT = null;
    public static String OEM = null;
    private static String ENV = null;
    static boolean isPrintLog = false;
    /**
     * LogTask keeps looping while this is false, then flushes and closes the stream.
     */
    private static boolean isExit = false;
    /**
     * Set once the log file is open; it stops init from repeating and lets LogTask start writing.
     */
    private static boolean isCurrentLogInit = false;

    /**
     * Name-to-file map of the files in the current upload; RemoveLogsRunnable deletes these after
     * a successful upload.
     */
    static Map<String, File> historyLogs = null;
    static File logFile = null;
    private static FileOutputStream filestream = null;
    private static final Object LOCK = new Object();
    /**
     * Pending records keyed by "timestamp.sequence"; callers of trace add to it and LogTask
     * removes what it writes, with Hashtable synchronizing each call.
     */
    private static Hashtable<String, String> logs = new Hashtable<String, String>();
    private static final AtomicLong SEQUENCE = new AtomicLong();

    /**
     * Captured by the LOGIN action and sent as upload parameters.
     */
    static String userId="";
    static String phoneNo="";

    /**
     * Runs its steps only while no log file is open, so if initLogFile fails a later call repeats
     * them all.
     */
    public static void init(Context ctx) {
        if (!isCurrentLogInit) {
            CrashHandler.getInstance().init(ctx);
            ENV = getEnv(ctx);
            try{
                // The ENV record waits in logs until LogTask finds the file open.
                trace(Action.ENV, ENV);
            }catch(Exception e){
                e.printStackTrace();
            }

            isCurrentLogInit = initLogFile(ctx);//Log file
            // The thread-pool executor keeps this endless loop off the serial executor that
            // UploadTask.execute uses, so uploads can still run.
            new LogTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public static void setServiceUrl(String url){
        serviceUrl=url;
    }

    public static void setPrintLog(boolean isPrintLog){
        TraceLog.isPrintLog=isPrintLog;
    }

    public static boolean isPrintLog(){
        return isPrintLog;
    }

    public static void uploadHistory(Context ctx) {
        //上传日志
        if (!TextUtils.isEmpty(serviceUrl) && cacheDir != null)
            new UploadTask(ctx).execute();
    }

    /**
     * Fills the static device and app fields as a side effect and returns them joined by "|",
     * ending with the phone placeholder; a null field appears as the text "null".
     */
    private static String getEnv(Context ctx) {
        //App名称;包名;版本号;IMEI;IMSI;OSDescription
        ApplicationInfo appInfo = ctx.getApplicationInfo();
        appName = appInfo.name;
        packageName = appInfo.packageName;
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = pi.versionCode;
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        IMEI = tm.getDeviceId();
        IMSI = tm.getSimSerialNumber();
        OSVER = Build.VERSION.RELEASE;
        OSDESCRIPT = Build.MODEL;
        OEM = Build.MANUFACTURER;
        StringBuffer sbf = new StringBuffer();
        sbf.append(appName + DEPART);
        sbf.append(packageName + DEPART);
        sbf.append(versionCode + DEPART);
        sbf.append(versionName + DEPART);
        sbf.append(IMEI+ DEPART);
        sbf.append(IMSI+ DEPART);
        sbf.append(OSVER+ DEPART);
        sbf.append(OSDESCRIPT+ DEPART);
        sbf.append(OEM+ DEPART);
        sbf.append(PHONENUM);
        return sbf.toString();
    }

    /**
     * Action codes are written zero-padded to four digits as the second field of each record;
     * trace gives NEW_PAGE, EXCEPTION, NET_RESULT and LOGIN special handling.
     */
    public static final class Action {
        /**
         * 环境信息
         */
        public static final int ENV = 0;

        /**
         * 新页面
         */
        public static final int NEW_PAGE = 1;

        /**
         * 点击事件
         */
        public static final int CLICK = 2;

        /**
         * 发送到服务器
         */
        public static final int NET_SEND = 3;

        /**
         * 服务器返回
         */
        public static final int NET_RESULT = 4;

        /**
         * 服务器错误
         */
        public static final int NET_ERROR = 5;

        /**
         * 异常
         */
        public static final int EXCEPTION = 6;

        public static final int LOGIN = 7;
    }

    /**
     * Left-pads with zeros to at least four characters: 7 gives "0007" and 123 gives "0123"; a
     * five-digit value such as 12345 comes back unchanged, so that field grows wider.
     */
    private static String matchLen(int len) {
        String strLen = String.valueOf(len);
        while (strLen.length() < LENGTH) {
            strLen = "0" + strLen;
        }
        return strLen;
    }

    /**
     * Names the file with the current milliseconds followed by the IMEI and ".tr", so getEnv must
     * already have run; the new stream truncates the file, and any exception yields false.
     */
    private static boolean initLogFile(Context ctx) {
        try {
            cacheDir = ctx.getExternalCacheDir();
            if (cacheDir == null)
                cacheDir = ctx.getFilesDir();
            String rootPath = cacheDir.getAbsolutePath();
            String logfilename = System.currentTimeMillis()+IMEI + FILE_SUFFIX;
            logFile = new File(rootPath + File.separatorChar + logfilename);
            if (!logFile.exists())
                logFile.createNewFile();
            filestream = new FileOutputStream(logFile);
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Lists every ".tr" file in cacheDir, the current launch's file included, keyed by name;
     * returns null when none exist, which UploadTask treats as nothing to upload.
     */
    static Map<String, File> getLogFiles(Context ctx) {
        Map<String, File> files = null;
        File[] fileList = cacheDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(FILE_SUFFIX);
            }
        });
        int loglistlen = fileList.length;
        if (loglistlen > 0)
            files = new HashMap<>();
        for (File file : fileList)
            files.put(file.getName(), file);
        return files;
    }

    /**
     * For every action but LOGIN, picks text from obj by action type, falling back to
     * obj.toString() and then "", and queues "timestamp|action|length|text"; for example action 1
     * with "MainActivity" at time T gives "T|0001|0012|MainActivity".
     */
    public static void trace(int action, Object obj) {
        String logstr = null;
        switch (action) {
            case Action.NEW_PAGE:
                // Any other object leaves logstr null, so the toString fallback below applies.
                if (obj instanceof Activity)
                    logstr = ((Activity) obj).getLocalClassName();
                break;
            case Action.EXCEPTION:
                if (obj instanceof Exception)
                    logstr = getExceptionLog((Exception) obj);
                break;
            case Action.NET_RESULT:
                if (obj instanceof byte[]) {
                    byte[] data = (byte[]) obj;
                    // Decoded with the platform default charset.
                    logstr = new String(data);
                }
                break;
            case Action.LOGIN:
                // Both values are kept for later uploads even when the number is empty.
                if(obj instanceof Map){
                    Map<String,String> map=(Map)obj;
                    phoneNo = map.get(PHONE_NO);
                    userId=map.get(USER_ID);
                }
                if(TextUtils.isEmpty(phoneNo))
                    return;
                RandomAccessFile handle = null;
                try {
                    // If logFile is not open yet or still empty, the exception from opening or
                    // reading it is caught and the placeholder stays.
                    handle = new RandomAccessFile(logFile, "rw");
                    handle.seek(0);
                    // the first line holds the phone number placeholder
                    String firstLine = handle.readLine();
                    //flag  +86
                    if(phoneNo.startsWith("+"))
                        phoneNo = phoneNo.substring(1);
                    // Normalization example: "+8612345678901" loses "+" then "86" to become
                    // "12345678901"; the result is stored back into phoneNo, so uploads send this
                    // form.
                    if(phoneNo.startsWith("86"))
                        phoneNo = phoneNo.substring(2);
                    if(phoneNo.length()>11)
                        phoneNo=phoneNo.substring(0,11);
                    // padded to the placeholder's length, so a shorter number leaves no stale digits
                    firstLine=firstLine.replace(PHONENUM, String.format("%-11s", phoneNo));
                    // readLine returns the line without its terminator, so rewriting from offset 0
                    // stops before the newline and leaves later records intact; writeBytes keeps
                    // only the low byte of each character.
                    handle.seek(0);
                    handle.writeBytes(firstLine);
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    if (handle != null)
                        try {
                        handle.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return;
        }
        if (TextUtils.isEmpty(logstr) && obj != null)
            logstr = obj.toString();
        if (logstr == null)
            logstr = "";
        Long timestamp = System.currentTimeMillis();
        // The length field counts characters of logstr, not bytes written.
        String logstr_ = timestamp + "|" + matchLen(action) + "|" + matchLen(logstr.length()) + "|" + logstr;
        // the sequence number keeps records of the same millisecond apart
        logs.put(timestamp + "." + SEQUENCE.incrementAndGet(), logstr_);
        // notifyAll must be called while holding LOCK.
        synchronized (LOCK) {
            LOCK.notifyAll();
        }
    }

    /**
     * Reports the first stack frame whose class starts with the app's package name, or the top
     * frame if none does; needs a non-empty stack trace and packageName set by getEnv.
     */
    private static String getExceptionLog(Exception e) {
        StackTraceElement[] stackTraces = e.getStackTrace();
        StackTraceElement ste = stackTraces[0];
        int i = 0;
        do {
            if (stackTraces[i].getClassName().startsWith(packageName)) {
                ste = stackTraces[i];
                break;
            }
            i++;
        } while (i < stackTraces.length);
        return "Message:" + e.getMessage() + "\tCLASS:" + ste.getClassName() + "\t METHOD:" + ste.getMethodName() + "\t LINE:" + ste.getLineNumber();
    }

    /**
     * Single consumer that moves queued records from logs into the open file stream.
     */
    static class LogTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            while (!isExit) {
                if (logs.isEmpty()) {
                    synchronized (LOCK) {
                        try {
                            // checked again under LOCK, so a record put before the wait is not missed
                            if (logs.isEmpty())
                                LOCK.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Returns to the top so isExit and the table are checked again after waking.
                    continue;
                }

                // Keys are copied so records added during this pass wait for the next; Hashtable
                // key order is unspecified, so a batch may be written out of time order, while
                // each record keeps its own timestamp.
                Object[] keys = logs.keySet().toArray();
                for (Object key : keys) {
                    String logstr = logs.get(key) + "\n";
                    // While the file is not ready, records stay in the table for a later pass.
                    if (!isCurrentLogInit || null == logFile || null == filestream) {
                    } else {
                        // Removed before writing, so a record whose write fails is dropped rather
                        // than retried.
                        logs.remove(key);
                        try {
                            filestream.write(logstr.getBytes());
                            filestream.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Reached only after isExit turns true.
            try {
                if (filestream != null)
                    filestream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (filestream != null)
                    filestream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

    }

}
