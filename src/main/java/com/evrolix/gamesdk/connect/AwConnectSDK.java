/*
 * Routes each game call to one of two backends. The channel plugin is used when init finds
 * JIUYOU_APP_ID in the manifest meta-data; otherwise the SDK's own reporter handles the call. init
 * decides this once by setting the static fusionReporter, and every later call picks its path by
 * checking that field. So init must run before login, pay or the other calls.
 */
package com.evrolix.gamesdk.connect;

import android.app.Activity;
import android.text.TextUtils;

import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.common.model.protocol.params.UserExtraParams;
import com.evrolix.gamesdk.constant.NorviTorConstant;
import com.evrolix.gamesdk.plugin.AWEventReporters;
import com.evrolix.gamesdk.plugin.AwEventReporter;
import com.evrolix.gamesdk.plugin.JiuYouEventReporters;
import com.evrolix.gamesdk.utils.AwUtils;

/**
 * 游戏接入入口：配置了渠道(meta-data JIUYOU_APP_ID)时交给渠道插件，否则走SDK自身流程
 */
public class AwConnectSDK {

    private static AwConnectSDK instance;

    private AwConnectSDK() {
    }

    public static AwConnectSDK getInstance() {
        if (instance == null) {
            instance = new AwConnectSDK();
        }
        return instance;
    }

    public void init(Activity activity, NorviTorCallBack callBack) {
        // Stored first, so code that reads the SDK context, such as request building, can run from
        // here on.
        NorviTorConstant.context = activity;
        if (!TextUtils.isEmpty(AwUtils.getStringFromMetaData(activity, "JIUYOU_APP_ID"))) {
            // In the channel path, the game callback is kept in the static sdkListener, where
            // later results such as checkOrder's pay success are delivered.
            AWEventReporters.sdkListener = callBack;
            AWEventReporters.fusionReporter = new JiuYouEventReporters();
            // onCreate runs before onInitPlugin, and the plugin receives a null Bundle.
            AWEventReporters.fusionReporter.onCreate(activity, null);
            AWEventReporters.fusionReporter.onInitPlugin(activity, callBack);
        } else {
            AwEventReporter.getInstance().onInit(activity, callBack);
        }
    }

    public void login(Activity activity, AwLoginListener listener) {
        if (AWEventReporters.fusionReporter != null) {
            AWEventReporters.fusionReporter.onLogin(activity, listener);
        } else {
            AwEventReporter.getInstance().onLogin(activity, listener);
        }
    }

    public void pay(Activity activity, PayParams params) {
        if (AWEventReporters.fusionReporter != null) {
            AWEventReporters.fusionReporter.onPay(activity, params);
        } else {
            AwEventReporter.getInstance().onPay(activity, params);
        }
    }

    public void submitExtendData(UserExtraParams params) {
        if (AWEventReporters.fusionReporter != null) {
            AWEventReporters.fusionReporter.onSubmitExtend(params);
        } else {
            AwEventReporter.getInstance().onSubmitExtend(params);
        }
    }

    public void logout(Activity activity) {
        if (AWEventReporters.fusionReporter != null) {
            AWEventReporters.fusionReporter.onLogout(activity);
        } else {
            // This path's logout passes the stored sdkListener, not a callback from the caller.
            AwEventReporter.getInstance().onLogout(activity, AWEventReporters.sdkListener);
        }
    }

    public void exit(Activity activity) {
        if (AWEventReporters.fusionReporter != null) {
            // The channel's exit takes no activity, unlike the SDK's own path.
            AWEventReporters.fusionReporter.onExit();
        } else {
            AwEventReporter.getInstance().onExit(activity);
        }
    }
}
