/*
 * Holds payment fields as plain strings; unlike WeChat's PayReq, has no checkArgs validation.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Stand-in for WeChat's SDK, which no registry here serves: the payment request. */
public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    @Override
    public String toString() {
        return "PayReq appId=" + appId + " partnerId=" + partnerId + " prepayId=" + prepayId + " nonceStr=" + nonceStr
                + " timeStamp=" + timeStamp + " packageValue=" + packageValue + " sign=" + sign;
    }
}
