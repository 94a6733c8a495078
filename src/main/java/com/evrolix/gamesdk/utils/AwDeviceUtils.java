/*
 * Reads the device brand and model and the OS release string from android.os.Build.
 */
package com.evrolix.gamesdk.utils;

import android.os.Build;

public class AwDeviceUtils {

    /**
     * 手机品牌 + 型号
     */
    public static String getDeviceBrand() {
        return Build.BRAND + " " + Build.MODEL;
    }

    /**
     * 系统版本
     */
    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }
}
