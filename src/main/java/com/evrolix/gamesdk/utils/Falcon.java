package com.evrolix.gamesdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 截取 Activity 当前窗口的画面
 */
public class Falcon {

    public static Bitmap takeScreenshotBitmap(Activity activity) {
        try {
            View decorView = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
            decorView.draw(new Canvas(bitmap));
            return bitmap;
        } catch (Exception e) {
            throw new UnableToTakeScreenshotException(e);
        }
    }

    public static class UnableToTakeScreenshotException extends RuntimeException {
        UnableToTakeScreenshotException(Throwable cause) {
            super(cause);
        }
    }
}
