/*
 * Singleton of SDK calls that need no screen of their own. checkOrder asks the server for a cached
 * order's status. Once the order is paid, it drops it from the pay cache, reports the purchase and
 * tells the game through the static sdkListener. logout wipes the stored login state before
 * notifying its callback. httpPost flattens a JSON string from a page into form fields and hands
 * back the raw response.
 */
package com.evrolix.gamesdk.common.model.net;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrolix.gamesdk.common.model.protocol.bean.AWCheckOrderBean;
import com.evrolix.gamesdk.common.model.protocol.bean.TokenInfo;
import com.evrolix.gamesdk.common.model.protocol.beans.AwReportBean;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.connect.NorviTorCallBack;
import com.evrolix.gamesdk.constant.AwCode;
import com.evrolix.gamesdk.constant.NorviTorConstant;
import com.evrolix.gamesdk.heartbeat.AwHeartbeatUtils;
import com.evrolix.gamesdk.manager.AwPayManager;
import com.evrolix.gamesdk.plugin.AWAdEventReporter;
import com.evrolix.gamesdk.plugin.AWEventReporters;
import com.evrolix.gamesdk.ui.activity.AwUserCenterActivity;
import com.evrolix.gamesdk.ui.weight.AwFloatButton;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwGsonUtils;
import com.evrolix.gamesdk.utils.LogUtil;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 不依赖界面的接口调用：缓存订单查询、注销、H5页面的转发请求
 */
public class AWGfApi {

    private static AWGfApi instance;

    private AWGfApi() {
    }

    public static AWGfApi getInstance() {
        if (instance == null) {
            instance = new AWGfApi();
        }
        return instance;
    }

    /**
     * 查询缓存的订单，已支付的从缓存移除并回调游戏
     */
    public void checkOrder(final String orderId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cno", orderId);
        AwHttpRequestClient.sendPost(BaseApi.checkApi(BaseApi.AW_PAY_STATUS), map, AWCheckOrderBean.class, new AwResultHandler<AWCheckOrderBean>(NorviTorConstant.context()) {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(AWCheckOrderBean data) {
                // Any status other than 2 leaves the order in the cache, so a later check can
                // still pick it up.
                if (data.getStatus() != 2) {
                    LogUtil.e("订单未支付->" + orderId);
                    return;
                }
                AwPayManager.getInstance().removeData(orderId);
                // An empty report skips the ad event, but the game is still told the payment
                // succeeded at the end.
                if (!TextUtils.isEmpty(data.getReport())) {
                    List<AwReportBean> reportBeans = AwGsonUtils.getInstance().fromJsonArray(data.getReport(), AwReportBean.class);
                    // Only the first entry's money is used as the amount; an empty array reports
                    // nothing.
                    if (reportBeans.size() != 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", orderId);
                        bundle.putString("pay_type", data.getPayType());
                        bundle.putString("uid", NorviTorConstant.UID);
                        bundle.putString("up_type", "2");
                        bundle.putString("status", "success");
                        bundle.putString("extra", "订单成功");
                        bundle.putString("amount", reportBeans.get(0).getMoney());
                        AWAdEventReporter.getInstance().onPay(true, bundle, data.getReport());
                    }
                }
                AWEventReporters.sdkListener.onPayResult(AwCode.CODE_CP_PAY_SUCCESS);
            }

            @Override
            public void getError(int code, String error_msg) {
                // A failed query only logs, so the order stays cached and the game gets no pay
                // callback.
                LogUtil.e("查询订单失败->" + orderId + " " + error_msg);
            }
        });
    }

    /**
     * 注销：清除登录信息，移除浮标，停止心跳
     */
    public void logout(Context context, NorviTorCallBack callBack) {
        // State is cleared before the callback runs, so a login started from onLogoutResult, as
        // the H5 activity does, finds no leftover uid or token.
        NorviTorConstant.UID = null;
        NorviTorConstant.AUTO_TOKEN = null;
        // A fresh TokenInfo rather than null keeps readers of tokenInfo working; its getters then
        // give uid 0 and a null token.
        NorviTorConstant.tokenInfo = new TokenInfo();
        // The saved auto-login token is overwritten with an empty string, so no stored token
        // survives the logout.
        AWSharedPreferencesUtils.setParams(context, NorviTorConstant.AW_XML, NorviTorConstant.AW_AUTO_TOKEN, "");
        AwFloatButton.getInstance().destroy();
        AwHeartbeatUtils.getInstance().stopHeartbeat(context);
        // Always reports success, since no step above returns a failure.
        callBack.onLogoutResult(AwCode.CODE_CP_LOGOUT_SUCCESS);
    }

    /**
     * H5页面发起的请求，参数为json对象字符串，原样返回应答
     */
    public void httpPost(Activity activity, String url, String params, final AwUserCenterActivity.HttpPostResultListener listener) {
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(params);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns numbers into text and nested values into their JSON text, so
                // {"n":3} gives n="3".
                map.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            // Bad JSON is only printed. The request is still sent, with no fields, because the
            // parse failed before any key was copied.
            e.printStackTrace();
        }
        // sendPost2 is the unencrypted form, so these fields go out as given rather than as data
        // and sign.
        AwHttpRequestClient.sendPost2(url, map, JsonElement.class, new AwResultHandler<JsonElement>(activity) {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(JsonElement data) {
                // The whole data element goes back to the page as JSON text.
                listener.resultSuccess(data.toString());
            }

            @Override
            public void getError(int code, String error_msg) {
                // The code and message are dropped, so the page learns only that the request
                // failed.
                listener.resultError();
            }
        });
    }
}
