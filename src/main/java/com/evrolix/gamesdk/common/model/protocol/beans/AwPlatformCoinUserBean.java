/*
 * Getter-only balance as text; it reads as null when absent.
 */
package com.evrolix.gamesdk.common.model.protocol.beans;

/**
 * 用户平台币余额.
 */
public class AwPlatformCoinUserBean {
    private String coin;

    public String getCoin() {
        return coin;
    }
}
