package com.app.london.Utils;

import android.content.Context;
import android.util.Log;

import com.app.london.LondonApplication;

import java.io.FileOutputStream;

/**
 * Console logging, on only when AppConstant.SHOW_ANDROID_LOG is true, plus writetofile, which
 * always appends a line to applog.log in the app's files dir (the file attached to crash reports).
 */
public class Logger {

    public static void e(String tag, String msg) {
        if (AppConstant.SHOW_ANDROID_LOG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (AppConstant.SHOW_ANDROID_LOG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (AppConstant.SHOW_ANDROID_LOG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    /**
     * Appends "tag msg" as one line. Does nothing before the application has started.
     */
    public static synchronized void writetofile(String tag, String msg) {
        Context context = LondonApplication.sContext;
        if (context == null) {
            context = LondonApplication.getLondonApplication();
        }
        if (context == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = context.openFileOutput("applog.log", Context.MODE_APPEND);
            out.write((tag + msg + "\n").getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
