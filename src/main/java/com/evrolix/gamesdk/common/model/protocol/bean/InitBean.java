/*
 * Holds a flat set of string values, such as did, ip, the flags initstatus, floatshow, isonline
 * and isantiaddiction, time and sign, plus a nested api object carrying five more strings. Every
 * value, flags included, is a String, so callers compare text, and nothing here parses, checks or
 * derives anything. The nested type and the field that holds it share the name api, and the getter
 * and setter spell the type out in full as InitBean.api.
 */
package com.evrolix.gamesdk.common.model.protocol.bean;

public class InitBean {


    private String did;

    private String ip;

    /**
     * The type is the inner class api below; null until setApi is called.
     */
    private api api;

    private String isantiaddiction;

    private String sdkindeximage;

    private String initstatus;

    private String initstatusmsg;

    private String floatshow;

    /**
     * Stored as plain text and not validated as a URL.
     */
    private String rebateh5url;

    private String isonline;

    private String timepoint;

    private String time;

    /**
     * sign and time are stored as given; no signature is computed or verified here.
     */
    private String sign;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    /**
     * Returns the stored inner object itself, so changes made through its setters show in this
     * bean.
     */
    public com.evrolix.gamesdk.common.model.protocol.bean.InitBean.api getApi() {
        return api;
    }

    public void setApi(com.evrolix.gamesdk.common.model.protocol.bean.InitBean.api api) {
        this.api = api;
    }

    public String getIsantiaddiction() {
        return isantiaddiction;
    }

    public void setIsantiaddiction(String isantiaddiction) {
        this.isantiaddiction = isantiaddiction;
    }

    public String getSdkindeximage() {
        return sdkindeximage;
    }

    public void setSdkindeximage(String sdkindeximage) {
        this.sdkindeximage = sdkindeximage;
    }

    public String getInitstatus() {
        return initstatus;
    }

    public void setInitstatus(String initstatus) {
        this.initstatus = initstatus;
    }

    public String getInitstatusmsg() {
        return initstatusmsg;
    }

    public void setInitstatusmsg(String initstatusmsg) {
        this.initstatusmsg = initstatusmsg;
    }

    public String getFloatshow() {
        return floatshow;
    }

    public void setFloatshow(String floatshow) {
        this.floatshow = floatshow;
    }

    public String getRebateh5url() {
        return rebateh5url;
    }

    public void setRebateh5url(String rebateh5url) {
        this.rebateh5url = rebateh5url;
    }

    public String getIsonline() {
        return isonline;
    }

    public void setIsonline(String isonline) {
        this.isonline = isonline;
    }

    public String getTimepoint() {
        return timepoint;
    }

    public void setTimepoint(String timepoint) {
        this.timepoint = timepoint;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Non-static inner class, so creating one needs an enclosing InitBean, e.g. initBean.new
     * api(); its five strings start null.
     */
    public class api {

        private String login;

        private String order;

        private String collect_log;

        private String check_login;

        private String pay;

        public String getLogin() {
            return login;
        }

        public void setLogin(String login) {
            this.login = login;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public String getCollect_log() {
            return collect_log;
        }

        public void setCollect_log(String collect_log) {
            this.collect_log = collect_log;
        }

        public String getCheck_login() {
            return check_login;
        }

        public void setCheck_login(String check_login) {
            this.check_login = check_login;
        }

        public String getPay() {
            return pay;
        }

        public void setPay(String pay) {
            this.pay = pay;
        }
    }
}
