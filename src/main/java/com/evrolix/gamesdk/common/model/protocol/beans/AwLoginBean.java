/*
 * Getter-only login or register result. Every field is text except age, and any key the server
 * omits reads as null.
 */
package com.evrolix.gamesdk.common.model.protocol.beans;

/**
 * 登录/注册结果. age 为 0 表示未实名; isnew 为 "1" 表示新注册用户.
 */
public class AwLoginBean {
    private String rid;
    private String username;
    private String token;
    private String vsign;
    private String time;
    private String game_model;
    private String phone;
    private String isnew;
    /**
     * An int, so an age the server leaves out also reads as 0 and counts as not verified.
     */
    private int age;

    public String getRid() {
        return rid;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getVsign() {
        return vsign;
    }

    public String getTime() {
        return time;
    }

    public String getGame_model() {
        return game_model;
    }

    public String getPhone() {
        return phone;
    }

    public String getIsnew() {
        return isnew;
    }

    public int getAge() {
        return age;
    }
}
