/*
 * Getter-only customer-service details; each value is a string that reads as null when the server
 * leaves it out.
 */
package com.evrolix.gamesdk.common.model.protocol.bean;

/**
 * 客服信息: qq 链接, 公众号二维码图片, 电话, 服务时间.
 */
public class kefuInfo {
    private String qq;
    private String gzh;
    private String tel;
    private String time;

    public String getQq() {
        return qq;
    }

    public String getGzh() {
        return gzh;
    }

    public String getTel() {
        return tel;
    }

    public String getTime() {
        return time;
    }
}
