/*
 * Plain mutable holder of initialization values, each a String read and written only through its
 * matching getter and setter, with no checks, conversion or defaults, so every field stays null
 * until something sets it.
 */
package com.evrolix.gamesdk.common.model.protocol.beans;

/**
 * No field carries a naming annotation, so a reflection-based JSON mapper such as Gson would match
 * keys to these exact field names, underscores and lower case included; renaming a field changes
 * which key fills it under such a mapper.
 */
public class AwInitBean {

    private String kf_url;
    private String follow_wx;
    private String follow_wx_url;
    private String archival_info;
    /**
     * Flag-like values such as isantiaddiction, initstatus, floatshow and isonline are held as
     * text, so callers must compare them as strings; the class never interprets them.
     */
    private String isantiaddiction;
    private String sdkindeximage;
    private String initstatus;
    private String initstatusmsg;
    private String floatshow;
    private String floaturl;
    private String rebateh5url;
    private String isonline;

    /**
     * timepoint, time and sign sit apart from the rest but are stored the same way; the class
     * neither fills sign nor checks it against the other fields.
     */
    private String timepoint;
    private String time;
    private String sign;
    public String getKf_url() {
        return kf_url;
    }

    public void setKf_url(String kf_url) {
        this.kf_url = kf_url;
    }

    public String getFollow_wx() {
        return follow_wx;
    }

    public void setFollow_wx(String follow_wx) {
        this.follow_wx = follow_wx;
    }

    public String getFollow_wx_url() {
        return follow_wx_url;
    }

    public void setFollow_wx_url(String follow_wx_url) {
        this.follow_wx_url = follow_wx_url;
    }

    public String getArchival_info() {
        return archival_info;
    }

    public void setArchival_info(String archival_info) {
        this.archival_info = archival_info;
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

    public String getFloaturl() {
        return floaturl;
    }

    public void setFloaturl(String floaturl) {
        this.floaturl = floaturl;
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
}
