/*
 * Thin static wrapper over android.util.Log used by the other utilities: debug lines are dropped
 * from release builds, while error lines and exception traces are always logged.
 */
package com.ixletia.manage.beauty.utils;

import android.util.Log;

import com.ixletia.manage.beauty.BuildConfig;

/**
 * Log wrapper: debug lines only in debug builds, errors always.
 */
public final class AppLog {
    private static final String TAG = "AppLog";

    private AppLog() {
    }

    public static void debug(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            // String.valueOf turns a null message into the text "null" instead of handing null to
            // Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logExceptionMsg(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
