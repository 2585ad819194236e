/*
 * Copies the app's logcat output into a daily text file on a background thread. getInstance keeps
 * one instance built on the application context, and start runs at most one copying thread at a
 * time. Each run first prunes old files, then appends every logcat line until logcat's output
 * ends.
 */
package com.ixletia.manage.beauty.utils;

import android.content.Context;

import com.ixletia.manage.beauty.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;

/**
 * 日志抓取：把本应用的 logcat 输出追加写入 <外部files>/log/log-yyyy-MM-dd.txt
 * （无外部存储时写到内部 files/log），启动时删除 Constants.LOG_DELETE_DATE_DIFF 天以前的日志文件。
 * Since Android 4.1 an app's logcat only holds its own lines, so no pid filter is needed.
 */
public class LogcatHelper {
    private static final String TAG = "LogcatHelper";

    private static LogcatHelper INSTANCE;

    private final File mLogDir;
    /**
     * Replaced in start only after the previous thread has ended, so a run that failed can be
     * started again.
     */
    private Thread mDumper;

    private LogcatHelper(Context context) {
        File dir = context.getExternalFilesDir("log");
        mLogDir = dir != null ? dir : new File(context.getFilesDir(), "log");
    }

    public static synchronized LogcatHelper getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new LogcatHelper(context.getApplicationContext());
        }
        return INSTANCE;
    }

    /**
     * 开始抓取日志，已在运行时不重复启动
     */
    public synchronized void start() {
        if (mDumper != null && mDumper.isAlive()) {
            return;
        }
        mDumper = new Thread(this::dump, TAG);
        // A daemon thread, so the endlessly blocking logcat read never holds up VM shutdown.
        mDumper.setDaemon(true);
        mDumper.start();
    }

    private void dump() {
        if (!mLogDir.exists() && !mLogDir.mkdirs()) {
            return;
        }
        deleteOldLogs();
        // The day is taken once per run, so lines read after midnight keep going to the file named
        // for the day the run started.
        String day = DateUtils.getDateFormat(new Date(), DateUtils.YYYYMMDD);
        Process process = null;
        BufferedReader reader = null;
        OutputStream out = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time"});
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            out = new FileOutputStream(new File(mLogDir, "log-" + day + ".txt"), true);
            String line;
            while ((line = reader.readLine()) != null) {
                // FileOutputStream is unbuffered, so each line reaches the file as soon as it is
                // read.
                out.write((line + "\n").getBytes());
            }
        } catch (IOException e) {
            AppLog.error(TAG, "logcat dump failed: " + e.getMessage());
        } finally {
            StreamUtils.close(reader);
            StreamUtils.close(out);
            if (process != null) {
                process.destroy();
            }
        }
    }

    private void deleteOldLogs() {
        Calendar calendar = Calendar.getInstance();
        // Files last modified before now shifted by LOG_DELETE_DATE_DIFF days are removed. Every
        // file in the directory is checked, not only the log-*.txt files.
        calendar.add(Calendar.DAY_OF_MONTH, Constants.LOG_DELETE_DATE_DIFF);
        File[] files = mLogDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.lastModified() < calendar.getTimeInMillis()) {
                file.delete();
            }
        }
    }
}
