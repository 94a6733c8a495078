/*
 * Carries one string, sms_token, through a plain getter and setter; it stays null until set.
 */
package com.evrolix.gamesdk.common.model.protocol.bean;

public class AWCodeBean {

    private String sms_token;


    public String getSms_token() {
        return sms_token;
    }

    public void setSms_token(String sms_token) {
        this.sms_token = sms_token;
    }

}
