/*
 * Getter-only holder of the channel login check's fields, all strings. It has no setters, so they
 * are set only by JSON parsing, and any key the server omits reads as null.
 */
package com.evrolix.gamesdk.bean;

/**
 * 渠道登录验证结果.
 */
public class AwFusionLoginBean {
    private String rid;
    private String token;
    private String vsign;
    private String time;
    private String username;
    private String game_model;

    public String getRid() {
        return rid;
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

    public String getUsername() {
        return username;
    }

    public String getGame_model() {
        return game_model;
    }
}
