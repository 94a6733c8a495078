/*
 * Holds a set of scalar settings, an APIInfo of named operation strings in api, and kefuInfo and
 * UpdateInfo objects, all in one mutable object. Every field has a plain getter and setter and
 * nothing is checked or derived. Some fields, such as need_bind, need_fcm and alipay_type, are
 * declared among the methods, but in Java their position changes neither access nor defaults.
 * Unset references read null, ints read 0 and is_agree_protocol reads false.
 */
package com.evrolix.gamesdk.common.model.protocol.bean;

public class AWGfInitBean {


    private String xzs;

    private int status;
    private String ip;
    /**
     * getApi returns the stored reference itself, so changes made through its setters change what
     * this bean holds.
     */
    private APIInfo api;
    private String pwd;
    private String user_center_url;
    /**
     * As a boolean, its getter is named isIs_agree_protocol, following the JavaBean is-prefix
     * rule.
     */
    private boolean is_agree_protocol;
    private String shanyan_secret;
    private UpdateInfo update_info;
    private String archival_info;
    private kefuInfo kefu;
    private int redpacket;
    private String ver;
    private int is_sign;
    private int is_ptb;
    private String sdk_tips;

    public kefuInfo getKefu() {
        return kefu;
    }

    public void setKefu(kefuInfo kefu) {
        this.kefu = kefu;
    }

    public int getNeed_bind() {
        return need_bind;
    }

    public void setNeed_bind(int need_bind) {
        this.need_bind = need_bind;
    }

    public int getNeed_fcm() {
        return need_fcm;
    }

    public void setNeed_fcm(int need_fcm) {
        this.need_fcm = need_fcm;
    }

    /**
     * Both declared in one statement; as ints they read 0 when never set.
     */
    private int need_bind, need_fcm;

    public int getIs_ptb() {
        return is_ptb;
    }

    public void setIs_ptb(int is_ptb) {
        this.is_ptb = is_ptb;
    }

    public int getIs_sign() {
        return is_sign;
    }

    public void setIs_sign(int is_sign) {
        this.is_sign = is_sign;
    }

    public String getSdk_tips() {
        return sdk_tips;
    }

    public void setSdk_tips(String sdk_tips) {
        this.sdk_tips = sdk_tips;
    }

    public String getXzs() {
        return xzs;
    }

    public void setXzs(String xzs) {
        this.xzs = xzs;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public int getRedpacket() {
        return redpacket;
    }

    public void setRedpacket(int redpacket) {
        this.redpacket = redpacket;
    }

    public String getAlipay_type() {
        return alipay_type;
    }

    public void setAlipay_type(String alipay_type) {
        this.alipay_type = alipay_type;
    }

    /**
     * Declared after its accessors; kept as text and not checked against any set of values.
     */
    private String alipay_type;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public APIInfo getApi() {
        return api;
    }

    public void setApi(APIInfo api) {
        this.api = api;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getUser_center_url() {
        return user_center_url;
    }

    public void setUser_center_url(String user_center_url) {
        this.user_center_url = user_center_url;
    }

    public boolean isIs_agree_protocol() {
        return is_agree_protocol;
    }

    public void setIs_agree_protocol(boolean is_agree_protocol) {
        this.is_agree_protocol = is_agree_protocol;
    }

    public String getShanyan_secret() {
        return shanyan_secret;
    }

    public void setShanyan_secret(String shanyan_secret) {
        this.shanyan_secret = shanyan_secret;
    }

    public UpdateInfo getUpdate_info() {
        return update_info;
    }

    public void setUpdate_info(UpdateInfo update_info) {
        this.update_info = update_info;
    }

    public String getArchival_info() {
        return archival_info;
    }

    public void setArchival_info(String archival_info) {
        this.archival_info = archival_info;
    }

}
