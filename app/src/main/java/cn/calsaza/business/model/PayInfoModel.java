package cn.calsaza.business.model;

/**
 * WeChat pay order returned by the server (fastjson): the WeChat app id it was made for.
 */
public class PayInfoModel {

    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
