/*
 * Holds the uid and auto-login token; logout swaps in a fresh instance, whose getters give uid 0
 * and a null token.
 */
package com.evrolix.gamesdk.common.model.protocol.bean;

public class TokenInfo {
    private int uid;
    private String auto_token;

    public int getUid() {
        return uid;
    }

    public String getAuto_token() {
        return auto_token;
    }
}
