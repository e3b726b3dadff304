/*
 * Static logging helpers that send messages to android.util.Log under one shared tag. Because flag
 * is the constant true, each method takes the Log branch, and privateLog, whose body is empty, is
 * reached only if flag is set to false.
 */
package com.sdk.utils;

import android.util.Log;

public class LogUtil {
    public static final String TAG = "GLink =>";
    public static final boolean flag = true;

    public static void privateLog(final String msg) {

    }

    public static void log_D(final String msg) {
        if (flag) {
            Log.d(TAG, msg);
        } else {
            privateLog(msg);
        }
    }

    /**
     * Joins the method name and the message with a single space, for example "init" and "done"
     * become "init done".
     */
    public static void log_D(final String method, final String msg) {
        if (flag) {
            Log.d(TAG, method + " " + msg);
        } else {
            privateLog(method + " " + msg);
        }
    }

    public static void log_E(final String msg) {
        if (flag) {
            Log.e(TAG, msg);
        } else {
            privateLog(msg);
        }
    }

    public static void log_I(final String msg) {
        if (flag) {
            Log.i(TAG, msg);
        } else {
            privateLog(msg);
        }
    }

    public static void log_V(final String msg) {
        if (flag) {
            Log.v(TAG, msg);
        } else {
            privateLog(msg);
        }
    }

    public static void log_W(final String msg) {
        if (flag) {
            Log.w(TAG, msg);
        } else {
            privateLog(msg);
        }
    }
}
