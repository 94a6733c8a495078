/*
 * Application subclass that starts the X5 (TBS) web engine as soon as the process is created and
 * publishes the outcome. onCreate runs preInitX5, which applies download and class-loader settings
 * and a progress listener before it calls initX5Environment. The SDK callbacks then set two static
 * flags, and notifyCallbacks hands the view-ready result to every registered X5InitCallback on the
 * main thread. Other code can read the flags or register a callback, but a callback added after
 * the result was delivered is never called, so such code reads isX5ViewReady instead.
 */
package com.aw.mobile.h5;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evrolix.gamesdk.AwApplication;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class H5Application extends AwApplication {
    private static final String TAG = "awH5Application";
    
    // X5初始化状态
    private static boolean isX5InitFinished = false;
    /**
     * Holds the isX5Available value from onViewInitFinished; it stays false until that callback
     * arrives, and also when X5 could not be used.
     */
    private static boolean isX5ViewReady = false;
    
    // 回调列表
    private static final CopyOnWriteArrayList<X5InitCallback> sCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread the SDK reports
     * from.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate(start)");
        preInitX5();
        Log.i(TAG, "onCreate(end)");
    }

    private void preInitX5() {
        Log.i(TAG, "preInitX5(start)");
        // 允许非WiFi环境下载内核
        QbSdk.setDownloadWithoutWifi(true);
        // Built and applied through initTbsSettings before initX5Environment is called below, so
        // these options are in place when initialization starts.
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        map.put("use_private_classloader", true);
        QbSdk.initTbsSettings(map);
        // 设置TBS监听器
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                Log.i(TAG, "X5内核下载完成: " + i);
            }

            @Override
            public void onInstallFinish(int i) {
                Log.i(TAG, "X5内核安装完成: " + i);
            }

            @Override
            public void onDownloadProgress(int i) {
                Log.i(TAG, "X5内核下载进度: " + i + "%");
            }
        });
        // 初始化X5环境
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                // X5内核核心初始化完成
                isX5InitFinished = true;
                Log.i(TAG, "X5内核核心初始化完成");

            }
            @Override
            public void onViewInitFinished(boolean isX5Available) {
                // X5 WebView初始化完成
                isX5ViewReady = isX5Available;
                Log.i(TAG, "X5 WebView初始化完成: " + isX5Available);
                // Resets the X5 state for another download only when X5 failed and the host did
                // not force the system WebView; the callbacks receive false in either case.
                if (!isX5Available && !QbSdk.getIsSysWebViewForcedByOuter()) {
                    // 如果X5初始化失败，重置后重新下载
                    Log.i(TAG, "X5初始化失败，尝试重新下载");
                    QbSdk.reset(getApplicationContext());
                }
                // 通知所有回调
                notifyCallbacks(isX5Available);
            }
        });
        Log.i(TAG, "preInitX5(end)");
    }
    
    private void notifyCallbacks(boolean success) {
        // The list is read when the runnable runs on the main thread; because it is copy-on-write,
        // callbacks may add or remove entries during the loop.
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (X5InitCallback callback : sCallbacks) {
                    callback.onX5InitFinished(success);
                }
            }
        });
    }
    
    /**
     * 添加X5初始化完成回调
     */
    public static void addX5InitCallback(X5InitCallback callback) {
        // Null is ignored; adding the same instance twice registers it twice, so it is called
        // twice, and one remove drops only one entry.
        if (callback != null) {
            sCallbacks.add(callback);
        }
    }
    
    /**
     * 移除X5初始化完成回调
     */
    public static void removeX5InitCallback(X5InitCallback callback) {
        if (callback != null) {
            sCallbacks.remove(callback);
        }
    }
    
    /**
     * 检查X5是否已初始化
     */
    public static boolean isX5InitFinished() {
        return isX5InitFinished;
    }
    
    /**
     * 检查X5 View是否可用
     */
    public static boolean isX5ViewReady() {
        return isX5ViewReady;
    }
    
    /**
     * X5初始化完成回调接口
     */
    public interface X5InitCallback {
        void onX5InitFinished(boolean isX5Available);
    }
}
