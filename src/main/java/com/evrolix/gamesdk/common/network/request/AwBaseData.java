/*
 * Response envelope. data is typed Object, so Gson yields maps, lists, strings or Doubles, and a
 * number 2 reads back as 2.0.
 */
package com.evrolix.gamesdk.common.network.request;

/**
 * 接口返回的外层: state 1 为成功, data 为业务数据.
 */
public class AwBaseData {
    private int state;
    private int code;
    private String message;
    private Object data;

    public int getState() {
        return state;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
