/*
 * Tracks pending payment order ids in a preferences string and asks the server to check them
 * later. saveData appends an id and removeData drops one. queryCacheOrder schedules a one-shot
 * check three minutes out on a main-thread Handler. When that check fires, it re-reads the cache
 * and posts one AWGfApi.checkOrder call per id, spaced two seconds apart. cancelTask removes the
 * most recently scheduled check.
 */
package com.evrolix.gamesdk.manager;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrolix.gamesdk.common.model.net.AWGfApi;
import com.evrolix.gamesdk.constant.NorviTorConstant;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class AwPayManager {


    static AwPayManager instance = null;
    static SharedPreferences sharedPreferences = null;
    static Map<String, String> map = null;

    /**
     * 本地文件名
     */
    static final String AW_FILE_NAME = "pay_list_order";
    /**
     * 存取订单id的key
     */
    final String AW_KEY_CACHE = "cacheOrderId";
    private static final int mTime = 1000 * 60 * 3;//3分钟后查询
    private static Runnable mQueryTask;
    private final Handler handler;

    private AwPayManager() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Creates the single instance on first call; its Handler is bound to the main Looper, so all
     * scheduled work runs on the main thread.
     */
    public static AwPayManager getInstance() {
        if (instance == null) {
            instance = new AwPayManager();
            map = new HashMap<>();
        }
        return instance;
    }

    /**
     * 保存订单列表
     *
     * @param orderId
     */
    public void saveData(String orderId) {
        StringBuilder data = new StringBuilder();
        String cache = AWSharedPreferencesUtils.getString(NorviTorConstant.context(), AW_FILE_NAME, AW_KEY_CACHE);
        if (!TextUtils.isEmpty(cache)) {
            data.append(cache);
        }
        // Ids are stored as one string with "&&" after each id; saving B onto "A&&" gives
        // "A&&B&&".
        data.append(orderId);
        data.append("&&");
        AWSharedPreferencesUtils.setParams(NorviTorConstant.context(), AW_FILE_NAME, AW_KEY_CACHE, data.toString());
    }

    /**
     * 获取本地缓存，有缓存订单时延时查询
     */
    public void queryCacheOrder() {
        String cache = AWSharedPreferencesUtils.getString(NorviTorConstant.context(), AW_FILE_NAME, AW_KEY_CACHE);//以&&分割
        if (TextUtils.isEmpty(cache)) {
            return;
        }
        delayQuery();
    }

    public void removeData(String orderId) {
        String cache = AWSharedPreferencesUtils.getString(NorviTorConstant.context(), AW_FILE_NAME, AW_KEY_CACHE);
        if (TextUtils.isEmpty(cache)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // split drops the trailing empty piece, so "A&&B&&" gives [A, B]. Removing A rewrites the
        // cache as "B&&"; removing the last id leaves an empty string, which queryCacheOrder
        // treats as nothing pending.
        String[] list = cache.split("&&");
        for (String s : list) {
            if (!s.equals(orderId)) {
                sb.append(s);
                sb.append("&&");
            }
        }
        AWSharedPreferencesUtils.setParams(NorviTorConstant.context(), AW_FILE_NAME, AW_KEY_CACHE, sb.toString());
    }

    public void delayQuery() {
        //考虑查询 组合一起推送
        mQueryTask = new Runnable() {
            @Override
            public void run() {
                String cache = AWSharedPreferencesUtils.getString(NorviTorConstant.context(), AW_FILE_NAME, AW_KEY_CACHE);//以&&分割
                if (!TextUtils.isEmpty(cache)) {
                    query(cache);
                }
            }
        };
        // mQueryTask is a single static slot that each call replaces, so cancelTask removes only
        // the latest scheduled check, and an earlier one still fires.
        handler.postDelayed(mQueryTask, mTime);
    }

    public void cancelTask() {
        LogUtil.e("从新拉起订单 取消定时任务");
        handler.removeCallbacks(mQueryTask);
    }

    private void query(String cache) {
        String[] list = cache.split("&&");
        int delayDeltaTime = 0;
        for (String s : list) {
            LogUtil.e("查询订单->" + s);
            // Each id gets a growing delay, so three ids are checked at 0, 2000 and 4000 ms;
            // cancelTask does not track these posts.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AWGfApi.getInstance().checkOrder(s);
                }
            }, delayDeltaTime);
            delayDeltaTime += 2000;
        }
    }

    private String toArray(String cache) {
        String[] list = cache.split("&&");
        LogUtil.e(list.toString());
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (String s : list) {
            sb.append("\"" + s + "\",");
        }
        // Turns "A&&B&&" into ["A","B"] by quoting each id and replacing the final comma with the
        // closing bracket.
        sb.replace(sb.length() - 1, sb.length(), "");
        sb.append("]");
        return sb.toString();
    }


}
