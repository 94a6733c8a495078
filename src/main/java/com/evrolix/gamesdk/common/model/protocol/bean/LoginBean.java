/*
 * Holds the strings Uid, UserName, Token, Vsign, time, game_model and clientstatus, plus
 * user_info, token_info, ytpe and h5_url, whose accessors are marked @Deprecated. Only the
 * accessors carry the annotation, so those fields still work through them, with a deprecation
 * warning at each call.
 */
package com.evrolix.gamesdk.common.model.protocol.bean;

public class LoginBean {
    /**
     * Uid, Vsign, Token and UserName start with capitals, so their setters assign without this:
     * the lower-case parameter, e.g. uid, is a different name from the field Uid.
     */
    private String Uid;
    private String Vsign;
    private String time;
    private String Token;
    private String UserName;
    private String game_model;
    private UserInfo user_info;
    private TokenInfo token_info;
    /**
     * An int, so it reads 0 when never set.
     */
    private int ytpe;
    private String h5_url;
    private String clientstatus;

    public String getUid() {
        return Uid;
    }

    public void setUid(String uid) {
        Uid = uid;
    }

    public String getVsign() {
        return Vsign;
    }

    public void setVsign(String vsign) {
        Vsign = vsign;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getGame_model() {
        return game_model;
    }

    public void setGame_model(String game_model) {
        this.game_model = game_model;
    }


    @Deprecated
    public UserInfo getUser_info() {
        return user_info;
    }

    @Deprecated
    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }

    @Deprecated
    public TokenInfo getToken_info() {
        return token_info;
    }

    @Deprecated
    public void setToken_info(TokenInfo token_info) {
        this.token_info = token_info;
    }

    @Deprecated
    public int getYtpe() {
        return ytpe;
    }

    @Deprecated
    public void setYtpe(int ytpe) {
        this.ytpe = ytpe;
    }

    @Deprecated
    public String getH5_url() {
        return h5_url;
    }

    @Deprecated
    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public String getClientstatus() {
        return clientstatus;
    }

    public void setClientstatus(String clientstatus) {
        this.clientstatus = clientstatus;
    }
}
