/*
 * Mutable pair with setters, so a record can be built and updated in code, not only from parsed
 * JSON.
 */
package com.evrolix.gamesdk.common.model.protocol.params;

/**
 * 本地保存的一条登录记录: 账号和密码(或 token).
 */
public class AWLoginInfoBean {
    private String user;
    private String pass;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }
}
