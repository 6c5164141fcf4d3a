/*
 * Currency block of the config as parsed, with read-only getters; the rate stays text exactly as
 * sent, so a reader parses it and handles a missing or non-numeric value.
 */
package cn.calsaza.business.model;

/**
 * Currency block of the app config, copied into the stored currency config.
 */
public class AppCurrency {

    private String code;

    private String name;

    private String rate;

    private String shortName;

    private String symbolName;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getRate() {
        return rate;
    }

    public String getShortName() {
        return shortName;
    }

    public String getSymbolName() {
        return symbolName;
    }
}
