package com.evrolix.gamesdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 截取应用当前的画面：Activity 的窗口和盖在它上面的窗口（其他界面、对话框）
 */
public class Falcon {

    private static final String WINDOWS = "android.view.WindowManagerGlobal";

    public static Bitmap takeScreenshotBitmap(Activity activity) {
        try {
            View decorView = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas();
            canvas.setBitmap(bitmap);
            int[] origin = new int[2];
            int[] at = new int[2];
            decorView.getLocationOnScreen(origin);
            Object windows = ReflectionUtil.invokeMethod(null, WINDOWS, "getInstance", new Class[0]);
            // 按添加的先后（由下到上）画出每个可见的窗口，各在自己的位置
            for (String name : (String[]) ReflectionUtil.invokeMethod(windows, WINDOWS, "getViewRootNames", new Class[0])) {
                View root = (View) ReflectionUtil.invokeMethod(windows, WINDOWS, "getRootView", new Class[]{String.class}, name);
                if (root != null && root.isShown()) {
                    root.getLocationOnScreen(at);
                    canvas.save();
                    canvas.translate(at[0] - origin[0], at[1] - origin[1]);
                    root.draw(canvas);
                    canvas.restore();
                }
            }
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
