package com.evrolix.gamesdk.common.model.protocol.beans;

/**
 * 升级信息,交给 AwUpdateListener.handleUpdate.
 */
public class AwUpdateBean {
}
