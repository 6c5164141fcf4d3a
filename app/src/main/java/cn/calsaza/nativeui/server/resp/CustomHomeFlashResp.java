/*
 * Adds item display settings to the marketing-card fields it inherits; dataConfig is null when the
 * JSON omits it.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * Gson-mapped flash sale (miaosha) card of the custom home page.
 */
public class CustomHomeFlashResp extends CustomHomeMarketingResp {

    private CustomHomeFlashDataConfigResp dataConfig;

    public CustomHomeFlashDataConfigResp getDataConfig() {
        return dataConfig;
    }
}
