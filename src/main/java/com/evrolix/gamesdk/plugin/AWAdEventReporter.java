/*
 * Reports register, login and pay events to an ad log endpoint, gated by a flag that init sets
 * when the ad-parameter request succeeds. Until that flag is true, each event is dropped rather
 * than queued, so events fired before init's response arrives are lost. Each event starts from the
 * caller's Bundle flattened to strings, then adds an event name and event-specific fields.
 */
package com.evrolix.gamesdk.plugin;

import android.content.Context;
import android.os.Bundle;

import com.evrolix.gamesdk.common.model.net.BaseApi;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.constant.NorviTorConstant;
import com.evrolix.gamesdk.utils.LogUtil;

import java.util.HashMap;

/**
 * 广告事件上报：初始化拉取广告参数，之后的注册、登录、支付事件上报到广告日志
 */
public class AWAdEventReporter {

    private static AWAdEventReporter instance;

    private AWAdEventReporter() {
    }

    public static AWAdEventReporter getInstance() {
        if (instance == null) {
            instance = new AWAdEventReporter();
        }
        return instance;
    }

    public void init(Context context) {
        AwHttpRequestClient.sendPost(BaseApi.checkApi(BaseApi.AD_ADVINFO_POST), new HashMap<String, String>(), Object.class, new AwResultHandler<Object>(context) {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object data) {
                // Set only on success; a failed init leaves reporting disabled unless init is
                // called again.
                NorviTorConstant.isAdPluginInit = true;
            }

            @Override
            public void getError(int code, String error_msg) {
                LogUtil.e("广告参数获取失败:" + error_msg);
            }
        });
    }

    public void onRegister(String type, boolean isNew, boolean isSuccess, Bundle bundle) {
        // Fields put after toMap override Bundle entries with the same key, e.g. a Bundle value
        // under "type" is replaced by the argument.
        HashMap<String, String> map = toMap("register", bundle);
        map.put("type", type);
        map.put("is_new", isNew ? "1" : "0");
        map.put("is_success", isSuccess ? "1" : "0");
        postLog(map);
    }

    public void onLogin(String type, boolean isNew, boolean isSuccess, Bundle bundle) {
        HashMap<String, String> map = toMap("login", bundle);
        map.put("type", type);
        map.put("is_new", isNew ? "1" : "0");
        map.put("is_success", isSuccess ? "1" : "0");
        postLog(map);
    }

    public void onPay(boolean isSuccess, Bundle bundle, String report) {
        HashMap<String, String> map = toMap("pay", bundle);
        map.put("is_success", isSuccess ? "1" : "0");
        map.put("report", report);
        postLog(map);
    }

    /**
     * Each value goes through String.valueOf, so an int 5 becomes "5" and a null entry becomes
     * "null"; "event" is written last and so overrides a Bundle key of that name.
     */
    private HashMap<String, String> toMap(String event, Bundle bundle) {
        HashMap<String, String> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            map.put(key, String.valueOf(bundle.get(key)));
        }
        map.put("event", event);
        return map;
    }

    private void postLog(HashMap<String, String> map) {
        // A no-op until init has succeeded; nothing is buffered for later.
        if (!NorviTorConstant.isAdPluginInit) {
            return;
        }
        // Uses the shared SDK context, since the event methods take no Context of their own.
        AwHttpRequestClient.sendPost(BaseApi.checkApi(BaseApi.AD_ADVLOG_POST), map, Object.class, new AwResultHandler<Object>(NorviTorConstant.context()) {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object data) {
                LogUtil.i("广告事件上报成功");
            }

            @Override
            public void getError(int code, String error_msg) {
                LogUtil.e("广告事件上报失败:" + error_msg);
            }
        });
    }
}
