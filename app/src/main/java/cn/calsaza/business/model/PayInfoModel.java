/*
 * Mutable bean that fastjson fills through its setters and the pay step reads through its getters.
 * Every value, the time stamp included, stays text as the server sent it; nothing is parsed or
 * checked here.
 */
package cn.calsaza.business.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * WeChat pay order returned by the server (fastjson), with WeChat's app-pay parameters: app id,
 * partner id, prepay id, nonce, time stamp, package and sign.
 */
public class PayInfoModel {

    private String appId;

    private String partnerId;

    private String prepayId;

    private String nonceStr;

    /**
     * Kept as text; a missing key leaves it null.
     */
    private String timeStamp;

    /**
     * Holds the value of the key "package"; fastjson reaches it only through the annotated setter,
     * since the field name differs from the key.
     */
    private String packageValue;

    private String sign;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    /**
     * The server sends it under "package", a Java keyword.
     */
    @JSONField(name = "package")
    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
