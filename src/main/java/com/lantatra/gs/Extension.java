package com.lantatra.gs;

import android.util.Log;

/**
 * Failure and log helpers of the gs library. fail never returns: it is generic so that
 * "return Extension.fail(...)" fits a method of any return type.
 */
public class Extension {
    private static final String TAG = "gs";

    public static <T> T fail(String format, Object... args) {
        throw new RuntimeException(String.format(format, args));
    }

    public static <T> T fail(Throwable cause, String format, Object... args) {
        throw new RuntimeException(String.format(format, args), cause);
    }

    public static void warn(String format, Object... args) {
        Log.w(TAG, String.format(format, args));
    }

    public static void debug(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }
}
