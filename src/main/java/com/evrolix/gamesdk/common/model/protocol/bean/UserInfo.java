/*
 * Getter-only user details, all strings. Compare fcm to the text "0": a missing value reads as
 * null, not "0".
 */
package com.evrolix.gamesdk.common.model.protocol.bean;

/**
 * fcm 为 "0" 时需要实名认证.
 */
public class UserInfo {
    private String fcm;
    private String phone;
    private String show_phone;
    private String pwd;

    public String getFcm() {
        return fcm;
    }

    public String getPhone() {
        return phone;
    }

    public String getShow_phone() {
        return show_phone;
    }

    public String getPwd() {
        return pwd;
    }
}
