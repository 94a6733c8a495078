package com.evrolix.gamesdk.common.network.request;

/**
 * Turns a failure into an int code and message: an AwBaseFail gives its own, anything else
 * (timeout, no connection, a broken body) is a network error, 272.
 */
public abstract class AwBaseError {

    public void onError(Throwable throwable) {
        if (throwable instanceof AwBaseFail) {
            AwBaseFail fail = (AwBaseFail) throwable;
            onErr(Integer.parseInt(fail.getCode()), fail.getMessage());
        } else {
            onErr(272, "网络请求失败，请稍后重试");
        }
    }

    protected abstract void onErr(int code, String msg);
}
