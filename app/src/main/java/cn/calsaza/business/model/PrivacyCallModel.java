/*
 * Fields are filled only by parsing and read through getters; there are no setters, and absent
 * keys read null.
 */
package cn.calsaza.business.model;

/**
 * JS "privacyCall" request (Gson): the module, template and info id whose phone number is asked
 * for.
 */
public class PrivacyCallModel {

    private String module;

    private String temp;

    private String aid;

    public String getModule() {
        return module;
    }

    public String getTemp() {
        return temp;
    }

    public String getAid() {
        return aid;
    }
}
