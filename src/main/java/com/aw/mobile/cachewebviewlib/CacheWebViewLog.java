/*
 * Writes debug messages to Logcat under one fixed tag; the two-argument form logs only when its
 * flag is true.
 */
package com.aw.mobile.cachewebviewlib;

import android.util.Log;

/**
 * 日志管理类
 *
 */
class CacheWebViewLog {

    private static final String TAG = "CacheWebView";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String msg, boolean debug) {
        if (debug) {
            d(msg);
        }
    }
}
