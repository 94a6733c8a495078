package com.evrolix.gamesdk.common.model.protocol.beans;

/**
 * 升级信息,交给 AwUpdateListener.handleUpdate;目前没有字段被读取.
 */
public class AwUpdateBean {
}
