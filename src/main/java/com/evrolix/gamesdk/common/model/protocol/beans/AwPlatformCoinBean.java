/*
 * Getter-only; coin and cost are text and must be parsed before the balance can be compared with
 * the cost.
 */
package com.evrolix.gamesdk.common.model.protocol.beans;

/**
 * 平台币支付预览: 余额和消耗,均为字符串.
 */
public class AwPlatformCoinBean {
    private String coin;
    private String cost;

    public String getCoin() {
        return coin;
    }

    public String getCost() {
        return cost;
    }
}
