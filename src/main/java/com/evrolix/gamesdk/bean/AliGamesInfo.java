/*
 * Getter-only holder of the channel's payment fields. It has no setters, so its string values come
 * only from parsing the aligamesinfo text, and any absent key reads as null.
 */
package com.evrolix.gamesdk.bean;

/**
 * 九游支付参数,由服务器下单结果的 aligamesinfo 字段解析而来.
 */
public class AliGamesInfo {
    private String amount;
    private String cpOrderId;
    private String accountId;
    private String sign;
    private String signType;

    public String getAmount() {
        return amount;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getSign() {
        return sign;
    }

    public String getSignType() {
        return signType;
    }
}
