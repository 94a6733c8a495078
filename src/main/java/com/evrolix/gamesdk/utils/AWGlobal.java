/*
 * Catches crashes on the main thread and keeps it running. loop posts a task onto the main looper
 * that re-enters Looper.loop forever, so a Throwable escaping any main-thread message is caught
 * instead of ending the process. Each caught Throwable is passed to handleThrowable. That method
 * gathers app and device details into the shared static map, joins them with the stack trace,
 * posts the text to the crash report endpoint, and shows a toast only for clipboard failures. The
 * map is never cleared, so entries from an earlier crash stay unless overwritten.
 */
package com.evrolix.gamesdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evrolix.gamesdk.common.model.net.BaseApi;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.constant.NorviTorConstant;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class AWGlobal {
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static Map<String, String> mInfoMap = new HashMap<>();

    /**
     * The posted Runnable never returns, so from then on its nested Looper.loop serves the main
     * thread's messages.
     */
    public static void loop() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // Looper.loop only leaves here by throwing; after handling, the while loop
                        // re-enters it so later messages keep being processed.
                        Looper.loop();
                    } catch (Throwable e) {
                        handleThrowable(e);
                    }
                }
            }
        });
    }
    private static void handleThrowable(Throwable e){
        // With no context nothing is collected or uploaded and the throwable is dropped.
        if(null == NorviTorConstant.context()){
            return;
        }
        LogUtil.e("crash 开始崩溃收集");
        //收集dataset
        collectDeviceInfo(NorviTorConstant.context());
        //写入日志
        String crash = getCrashLog(e);
        uploadCrashLog(NorviTorConstant.context(), crash);
        String error = Log.getStackTraceString(e);
        // Traces mentioning Service.startForeground() or com.swift.sandhook get no user message;
        // only a trace mentioning ClipboardService shows a toast.
        if(error.contains("Service.startForeground()")){
        }else if(error.contains("com.swift.sandhook")){
        }else if(error.contains("ClipboardService")){
            Toast.makeText(NorviTorConstant.context(),"未能访问到剪切板服务",Toast.LENGTH_SHORT).show();
        }
    }



    private static void uploadCrashLog(Context context, String message) {
        HashMap<String, String> params = new HashMap<>();
        params.put("message", message);
        // The report is tagged with NorviTorConstant.UID under the key rid.
        params.put("rid", NorviTorConstant.UID);
        // The upload outcome is only logged on success; errors and the start event do nothing.
        AwHttpRequestClient.sendPost(BaseApi.checkApi(BaseApi.AW_CRASH_REPORT), params, Object.class, new AwResultHandler<Object>(context) {
            @Override
            public void onSuccess(Object data) {
                LogUtil.e("崩溃日志上报成功");
            }

            @Override
            public void onStart() {

            }

            @Override
            public void getError(int errcode, String error_msg) {
            }
        });
    }

    //收集设备信息
    private static void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String packageName = pi.applicationInfo.packageName;
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                String gameId = AwUtils.getIntFromMetaData(NorviTorConstant.context(), "AW_GAME_ID") + "";
                String adId = AwUtils.getIntFromMetaData(NorviTorConstant.context(), "AW_ADID") + "";
                String account = AWSharedPreferencesUtils.getString(NorviTorConstant.context(), "aw_xml", "account");
                // User ID and account name are recorded only when a stored account exists, with
                // the UID falling back to "0" when empty.
                if (!TextUtils.isEmpty(account)) {
                    mInfoMap.put("用户ID", TextUtils.isEmpty(NorviTorConstant.UID) ? "0" : NorviTorConstant.UID);
                    mInfoMap.put("账号名", account);
                }
                mInfoMap.put("手机型号", AwDeviceUtils.getDeviceBrand());
                mInfoMap.put("手机系统版本", AwDeviceUtils.getDeviceVersion());
                mInfoMap.put("包名", packageName);
                mInfoMap.put("版本名", versionName);
                mInfoMap.put("版本号", versionCode);
                mInfoMap.put("游戏ID", gameId);
                mInfoMap.put("子包ID", adId);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("收集设备信息出错" + e);
        }
        // Reads every static field of android.os.Build by reflection and stores it under its field
        // name; a field whose value is null throws on toString and is logged and skipped.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                mInfoMap.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                LogUtil.e("收集奔溃日志出错" + e);
            }
        }
    }

    //拼接设备信息与异常堆栈
    private static String getCrashLog(Throwable ex) {
        StringBuilder stringBuilder = new StringBuilder();
        // HashMap iteration order, so the key lines come in no fixed order.
        for (Map.Entry<String, String> entry : mInfoMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            stringBuilder.append(key + " = " + value + "\n");

        }

        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // The cause is printed again after the full trace; printStackTrace already includes a
        // "Caused by" section, so the cause can appear twice.
        Throwable cause = ex.getCause();
        if (cause != null) {
            cause.printStackTrace(printWriter);
        }
        printWriter.close();
        stringBuilder.append(writer.toString());
        String log= stringBuilder.toString();
        LogUtil.d("test","crashInfo = "+log);
        return log;
    }
}
