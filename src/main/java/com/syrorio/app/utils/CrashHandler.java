/*
 * Installs one shared handler as the process default for uncaught exceptions. init must run first,
 * since it stores the context used to find the log folder and remembers the previous default
 * handler. On a crash the log is written first and the exception is then forwarded, so the earlier
 * handler's behaviour still follows.
 */
package com.syrorio.app.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常捕获
 * Writes each uncaught exception to crash/crash-yyyyMMdd-HHmmss.log, then passes it on to the
 * handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created eagerly with the class, so getInstance always returns the same object.
     */
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        // A second init (a new Application in the same process) must not chain to itself.
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while logging, including a null context when init was never called, is
        // swallowed so the exception still reaches the previous handler.
        try {
            writeLog(thread, ex);
        } catch (Throwable ignored) {
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void writeLog(Thread thread, Throwable ex) throws Exception {
        // The external folder can be null when external storage is unavailable; the internal files
        // folder is used then.
        File dir = mContext.getExternalFilesDir("crash");
        if (dir == null) {
            dir = new File(mContext.getFilesDir(), "crash");
        }
        dir.mkdirs();
        Date now = new Date();
        String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(now);
        PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + stamp + ".log")));
        try {
            pw.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now) + " " + thread.getName());
            ex.printStackTrace(pw);
        } finally {
            pw.close();
        }
    }
}
