/*
 * AWGfApi.checkOrder uses only the first entry's money as the reported amount.
 */
package com.evrolix.gamesdk.common.model.protocol.beans;

/**
 * 订单上报信息中的一项.
 */
public class AwReportBean {
    private String money;

    public String getMoney() {
        return money;
    }
}
