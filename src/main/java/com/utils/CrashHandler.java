/*
 * Process-wide singleton that installs itself as the default uncaught-exception handler. It
 * records each uncaught exception through TraceLog and then passes it to the handler that was
 * default before init.
 */
package com.utils;

import android.content.Context;

/**
 * Records an uncaught exception as a trace EXCEPTION record, then hands it on to the handler that
 * was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        // The identity check keeps a repeated init from saving this handler as its own
        // predecessor, which would make uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A failure while recording is printed and swallowed, so the previous handler still
        // receives the exception.
        try {
            TraceLog.trace(TraceLog.Action.EXCEPTION, ex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (defaultHandler != null)
            defaultHandler.uncaughtException(thread, ex);
    }
}
