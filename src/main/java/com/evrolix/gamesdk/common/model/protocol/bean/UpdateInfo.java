package com.evrolix.gamesdk.common.model.protocol.bean;

/**
 * 初始化结果中的更新信息.
 */
public class UpdateInfo {
}
