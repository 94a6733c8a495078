package com.evrolix.gamesdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.evrolix.gamesdk.constant.NorviTorConstant;

import java.util.UUID;

public class AwDeviceUtils {

    /**
     * 设备唯一标识：首次取 ANDROID_ID(取不到则生成 UUID)，之后固定使用保存的值
     */
    public static String getDeviceId(Context context) {
        String deviceId = AWSharedPreferencesUtils.getString(context, NorviTorConstant.AW_XML, NorviTorConstant.AW_ANDROID_ID);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
            }
            AWSharedPreferencesUtils.setParams(context, NorviTorConstant.AW_XML, NorviTorConstant.AW_ANDROID_ID, deviceId);
        }
        return deviceId;
    }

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
