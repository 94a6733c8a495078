package com.evrolix.gamesdk.common.model.protocol.bean;

/**
 * 订单查询结果. status 为 2 表示已支付; report 是一段 JSON 数组文本,没有时为 "".
 */
public class AWCheckOrderBean {
    private int status;
    private String payType;
    private String report;

    public int getStatus() {
        return status;
    }

    public String getPayType() {
        return payType;
    }

    public String getReport() {
        return report;
    }
}
