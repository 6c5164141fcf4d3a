/*
 * Adds the countdown's text, divider and background colour strings and a panic-buying dataConfig
 * to the marketing card's fields. An absent key leaves its colour null, and no default colour is
 * applied here.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * Gson-mapped panic buying (qianggou) card of the custom home page, with its countdown colours.
 */
public class CustomHomeQiangGouResp extends CustomHomeMarketingResp {

    private CustomHomeQiangGouDataConfigResp dataConfig;

    private String countDownTextColor;

    private String countDownDividerColor;

    private String countDownBgColor;

    public CustomHomeQiangGouDataConfigResp getDataConfig() {
        return dataConfig;
    }

    public String getCountDownTextColor() {
        return countDownTextColor;
    }

    public String getCountDownDividerColor() {
        return countDownDividerColor;
    }

    public String getCountDownBgColor() {
        return countDownBgColor;
    }
}
