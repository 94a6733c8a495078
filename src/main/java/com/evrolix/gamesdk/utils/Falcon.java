package com.evrolix.gamesdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * 截取应用当前的画面：Activity 的窗口和盖在它上面的窗口（其他界面、对话框），交给 Falcon 库
 */
public class Falcon {

    public static Bitmap takeScreenshotBitmap(Activity activity) {
        try {
            return com.jraska.falcon.Falcon.takeScreenshotBitmap(activity);
        } catch (com.jraska.falcon.Falcon.UnableToTakeScreenshotException e) {
            throw new UnableToTakeScreenshotException(e);
        }
    }

    public static class UnableToTakeScreenshotException extends RuntimeException {
        UnableToTakeScreenshotException(Throwable cause) {
            super(cause);
        }
    }
}
