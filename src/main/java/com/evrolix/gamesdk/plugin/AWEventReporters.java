package com.evrolix.gamesdk.plugin;

import com.evrolix.gamesdk.connect.NorviTorCallBack;

/**
 * 全局持有游戏回调与渠道插件
 */
public class AWEventReporters {
    /**
     * 游戏传入的回调，初始化时设置
     */
    public static NorviTorCallBack sdkListener;
    /**
     * 渠道插件，未配置渠道时为null
     */
    public static iFusionReporter fusionReporter;
}
