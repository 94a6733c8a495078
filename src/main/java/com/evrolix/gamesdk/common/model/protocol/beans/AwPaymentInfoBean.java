/*
 * Getter-only order result. cno is the same field name that AWGfApi.checkOrder sends its order id
 * under.
 */
package com.evrolix.gamesdk.common.model.protocol.beans;

/**
 * 下单结果: 订单号、支付页地址和支付方式.
 */
public class AwPaymentInfoBean {
    private String cno;
    private String url;
    private String payType;

    public String getCno() {
        return cno;
    }

    public String getUrl() {
        return url;
    }

    public String getPayType() {
        return payType;
    }
}
