/*
 * aligamesinfo must be parsed again, into AliGamesInfo, before its fields can be used; ext can be
 * set locally.
 */
package com.evrolix.gamesdk.bean;

/**
 * 渠道下单结果. aligamesinfo 是一段 JSON 文本.
 */
public class AwFusionpayBean {
    private String aligamesinfo;
    private String ext;

    public String getAligamesinfo() {
        return aligamesinfo;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
