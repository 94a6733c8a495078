package com.evrolix.gamesdk.listener;

import com.evrolix.gamesdk.common.model.protocol.beans.AwUpdateBean;

/**
 * 升级
 *
 */
public interface AwUpdateListener {

    /**
     * 跳过更新
     *
     */
    void skipUpdate();

    /***
     *  升级
     *
     */
    void handleUpdate(AwUpdateBean bean);

}
