/*
 * Adds the bargain card's item settings on top of the shared fields it inherits from
 * CustomHomeMarketingResp.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * Gson-mapped bargain (kanjia) card of the custom home page.
 */
public class CustomHomeBargainResp extends CustomHomeMarketingResp {

    private CustomHomeBargainDataConfigResp dataConfig;

    public CustomHomeBargainDataConfigResp getDataConfig() {
        return dataConfig;
    }
}
