/*
 * Thin wrappers over android.util.Log; the one-argument i and e log under the fixed tag "AwSdk",
 * the other overloads under the caller's tag.
 */
package com.evrolix.gamesdk.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "AwSdk";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
