/*
 * Adds group-size badge settings and a group-buying dataConfig to the marketing card's fields.
 * Absent keys leave showTuanGroupCount false and both colour strings null, so readers must handle
 * missing colours.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * Gson-mapped group buying (pintuan) card of the custom home page.
 */
public class CustomHomePinTuanResp extends CustomHomeMarketingResp {

    private CustomHomePinTuanDataConfigResp dataConfig;

    private boolean showTuanGroupCount;

    private String tuanGroupCountTextColor;

    private String tuanGroupCountBgColor;

    public CustomHomePinTuanDataConfigResp getDataConfig() {
        return dataConfig;
    }

    public boolean isShowTuanGroupCount() {
        return showTuanGroupCount;
    }

    public String getTuanGroupCountTextColor() {
        return tuanGroupCountTextColor;
    }

    public String getTuanGroupCountBgColor() {
        return tuanGroupCountBgColor;
    }
}
