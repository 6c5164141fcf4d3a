/*
 * Parsed page settings plus the callback. The callback field is transient, which Gson skips, so it
 * never comes from the JSON and must be set with setCallBackFunction after parsing.
 */
package cn.calsaza.business.model;

import cn.calsaza.uiplatform.webview.JsCallback;

/**
 * JS "initAppConfig" value (Gson): the page title, its share info and whether the report and
 * share entries show, plus the page callback.
 */
public class PageConfigModel {

    private String pageTitle;

    private ShareInfoModel shareInfoModel;

    /**
     * Both flags read false when the page leaves them out.
     */
    private boolean showReport;

    private boolean showShare;

    private transient JsCallback callBackFunction;

    public String getPageTitle() {
        return pageTitle;
    }

    public ShareInfoModel getShareInfoModel() {
        return shareInfoModel;
    }

    public boolean isShowReport() {
        return showReport;
    }

    public boolean isShowShare() {
        return showShare;
    }

    public void setCallBackFunction(JsCallback callBackFunction) {
        this.callBackFunction = callBackFunction;
    }
}
