/*
 * Groups the int flags fcm, enter_game, adult and state, an int age, and the strings time, vsign
 * and sign, each behind a plain getter and setter with no checks.
 */
package com.evrolix.gamesdk.common.model.protocol.bean;

public class AWFcmBean {
    /**
     * Primitive ints default to 0, so a value never set reads the same as an explicit 0.
     */
    private int fcm;
    private int enter_game;
    //vsign 签名字段
    private String vsign;
    //是否成年人
    private int adult;
    /**
     * Kept as a string and never parsed here.
     */
    private String time;
    //年龄
    private int age;
    private int state;
    //签名
    private String sign;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getAdult() {
        return adult;
    }

    public void setAdult(int adult) {
        this.adult = adult;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getVsign() {
        return vsign;
    }

    public void setVsign(String vsign) {
        this.vsign = vsign;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getFcm() {
        return fcm;
    }

    public void setFcm(int fcm) {
        this.fcm = fcm;
    }

    public int getEnter_game() {
        return enter_game;
    }

    public void setEnter_game(int enter_game) {
        this.enter_game = enter_game;
    }
}
