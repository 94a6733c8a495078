/*
 * Getter-only game-coin preview. The balance and cost are text, so "100" and "30" must be parsed
 * before checking that 100 covers 30.
 */
package com.evrolix.gamesdk.common.model.protocol.beans;

/**
 * 游戏币支付预览. 数额均为字符串,使用前需解析.
 */
public class AwGameCoinBean {
    private String transaction_id;
    private String coin_balance;
    private String cost_coin_amount;

    public String getTransaction_id() {
        return transaction_id;
    }

    public String getCoin_balance() {
        return coin_balance;
    }

    public String getCost_coin_amount() {
        return cost_coin_amount;
    }
}
