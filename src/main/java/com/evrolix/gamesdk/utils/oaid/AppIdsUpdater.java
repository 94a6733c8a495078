/*
 * Implemented by callers that receive the oaid string through onIdsAvalid.
 */
package com.evrolix.gamesdk.utils.oaid;

/**
 * 当oaid相关参数获取成功时回调
 */
public interface AppIdsUpdater {

    void onIdsAvalid(String oaid);
}
