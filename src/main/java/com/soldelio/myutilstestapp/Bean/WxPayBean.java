/*
 * Holder for a pay order: the values a WeChat payment request needs, plus forward. The fields are
 * public and also exposed through getters.
 */
package com.soldelio.myutilstestapp.Bean;

public class WxPayBean {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    /**
     * A long here, while the pay request's timeStamp is a String, so the value must be converted
     * when it is copied.
     */
    public long timestamp;
    public String sign;
    public String forward;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getForward() {
        return forward;
    }
}
