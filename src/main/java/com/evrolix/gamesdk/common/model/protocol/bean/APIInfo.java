/*
 * Holds fifteen named strings, one per operation such as login, reg, order or bind_mobile, and
 * AWGfInitBean keeps one instance in its api field. Each field has a plain getter and setter with
 * no checks or conversion, so any value not set stays null. The accessor names keep the
 * underscores, e.g. getReplenish_order, so JavaBean introspection reports the property as
 * replenish_order, the same as the field name.
 */
package com.evrolix.gamesdk.common.model.protocol.bean;

/**
 * Mutable and unsynchronised; threads sharing one instance and calling setters need outside
 * locking.
 */
public class APIInfo {
    /**
     * Values are kept as raw text; nothing here parses or checks them.
     */
    private String replenish_order;
    private String reg;
    private String fast_account;
    private String logout;
    private String login;
    private String send_code;
    private String to_pay;
    private String check_order;
    private String collect_log;
    private String bind_idcard;
    private String order;
    private String find_passwd;
    private String change_passwd;
    private String bind_mobile;
    private String check_vcode;

    public String getReplenish_order() {
        return replenish_order;
    }

    public void setReplenish_order(String replenish_order) {
        this.replenish_order = replenish_order;
    }

    public String getReg() {
        return reg;
    }

    public void setReg(String reg) {
        this.reg = reg;
    }

    public String getFast_account() {
        return fast_account;
    }

    public void setFast_account(String fast_account) {
        this.fast_account = fast_account;
    }

    public String getLogout() {
        return logout;
    }

    public void setLogout(String logout) {
        this.logout = logout;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getSend_code() {
        return send_code;
    }

    public void setSend_code(String send_code) {
        this.send_code = send_code;
    }

    public String getTo_pay() {
        return to_pay;
    }

    public void setTo_pay(String to_pay) {
        this.to_pay = to_pay;
    }

    public String getCheck_order() {
        return check_order;
    }

    public void setCheck_order(String check_order) {
        this.check_order = check_order;
    }

    public String getCollect_log() {
        return collect_log;
    }

    public void setCollect_log(String collect_log) {
        this.collect_log = collect_log;
    }

    public String getBind_idcard() {
        return bind_idcard;
    }

    public void setBind_idcard(String bind_idcard) {
        this.bind_idcard = bind_idcard;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getFind_passwd() {
        return find_passwd;
    }

    public void setFind_passwd(String find_passwd) {
        this.find_passwd = find_passwd;
    }

    public String getChange_passwd() {
        return change_passwd;
    }

    public void setChange_passwd(String change_passwd) {
        this.change_passwd = change_passwd;
    }

    public String getBind_mobile() {
        return bind_mobile;
    }

    public void setBind_mobile(String bind_mobile) {
        this.bind_mobile = bind_mobile;
    }

    public String getCheck_vcode() {
        return check_vcode;
    }

    /**
     * Like every setter here, stores the reference as given, so passing null clears the value.
     */
    public void setCheck_vcode(String check_vcode) {
        this.check_vcode = check_vcode;
    }
}
