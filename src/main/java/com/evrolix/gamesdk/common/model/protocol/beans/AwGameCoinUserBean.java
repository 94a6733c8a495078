/*
 * Getter-only balance and currency code, both text; balance must be parsed before any arithmetic.
 */
package com.evrolix.gamesdk.common.model.protocol.beans;

/**
 * 用户游戏币余额及币种.
 */
public class AwGameCoinUserBean {
    private String balance;
    private String coin_code;

    public String getBalance() {
        return balance;
    }

    public String getCoin_code() {
        return coin_code;
    }
}
