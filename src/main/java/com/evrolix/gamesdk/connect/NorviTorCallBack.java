/*
 * Game-side callback receiving integer result codes for initialisation, payment, logout and exit.
 */
package com.evrolix.gamesdk.connect;

/**
 * 游戏的回调，结果码见 AwCode
 */
public interface NorviTorCallBack {
    void onInitResult(int code);

    void onPayResult(int code);

    void onLogoutResult(int code);

    void onExitResult(int code);
}
