/*
 * Schedules a repeating heartbeat POST on a main-thread Handler after startHeartbeat, until
 * stopHeartbeat removes the pending task. Only one Runnable is held at a time, and startHeartbeat
 * cancels the previous one first, so calling it twice never runs two loops. Each tick sends the
 * current token and the two game ids read from manifest metadata, and only logs the outcome.
 */
package com.evrolix.gamesdk.heartbeat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrolix.gamesdk.common.model.net.BaseApi;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.constant.NorviTorConstant;
import com.evrolix.gamesdk.utils.AwUtils;
import com.evrolix.gamesdk.utils.LogUtil;

import java.util.HashMap;

/**
 * 登录后定时上报心跳，注销或切换账号时停止
 */
public class AwHeartbeatUtils {

    private static AwHeartbeatUtils instance;
    /**
     * Interval in milliseconds: 1000 * 60 * 5 = 300000.
     */
    private static final int mTime = 1000 * 60 * 5;//5分钟一次
    /**
     * Bound to the main Looper, so ticks run on the UI thread whichever thread started the
     * heartbeat.
     */
    private final Handler handler;
    private Runnable mHeartbeatTask;

    private AwHeartbeatUtils() {
        handler = new Handler(Looper.getMainLooper());
    }

    public static AwHeartbeatUtils getInstance() {
        if (instance == null) {
            instance = new AwHeartbeatUtils();
        }
        return instance;
    }

    public void startHeartbeat(final Context context) {
        // Cancelling first keeps at most one chain of delayed posts alive.
        stopHeartbeat(context);
        mHeartbeatTask = new Runnable() {
            @Override
            public void run() {
                heartbeat(context);
                // Reposts itself after each tick, so the loop continues until its callbacks are
                // removed.
                handler.postDelayed(this, mTime);
            }
        };
        // The first run is delayed by the full interval, so nothing is reported at the moment of
        // starting.
        handler.postDelayed(mHeartbeatTask, mTime);
    }

    public void stopHeartbeat(Context context) {
        if (mHeartbeatTask != null) {
            handler.removeCallbacks(mHeartbeatTask);
            mHeartbeatTask = null;
        }
    }

    private void heartbeat(Context context) {
        // An empty endpoint skips the request, but the loop still reschedules itself.
        if (TextUtils.isEmpty(BaseApi.GF_HEARTBEAT_UP)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("token", NorviTorConstant.AUTO_TOKEN);
        map.put("tgid", String.valueOf(AwUtils.getIntFromMetaData(context, "AW_TOP_GAME_ID")));
        map.put("gid", String.valueOf(AwUtils.getIntFromMetaData(context, "AW_GAME_ID")));
        AwHttpRequestClient.sendPost(BaseApi.GF_HEARTBEAT_UP, map, Object.class, new AwResultHandler<Object>(context) {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object data) {
                LogUtil.i("心跳上报成功");
            }

            @Override
            public void getError(int code, String error_msg) {
                LogUtil.e("心跳上报失败:" + error_msg);
            }
        });
    }
}
