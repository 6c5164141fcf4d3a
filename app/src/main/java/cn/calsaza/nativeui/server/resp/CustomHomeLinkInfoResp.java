/*
 * Keeps the link type as raw text and converts it on each getTypeValue call, so unusable text
 * falls back to a default instead of being stored.
 */
package cn.calsaza.nativeui.server.resp;

import android.text.TextUtils;

/**
 * Gson-mapped link target of a custom home item: a module code, or a link type (1 in-app
 * page, 2 scanner, 4 external browser) for the link that sits beside it.
 */
public class CustomHomeLinkInfoResp {

    private String code;

    private String type;

    public String getCode() {
        return code;
    }

    public int getTypeValue() {
        // Empty or non-numeric text counts as 1, the in-app page.
        return parseInt(type, 1);
    }

    /**
     * Reads a count or type sent as text; empty, missing or non-numeric text gives the default.
     */
    private static int parseInt(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) return defaultValue;
        try {
            // Parsing as a float and then casting truncates toward zero: "4.0" gives 4, "2.7"
            // gives 2, and " 2 " gives 2 after the trim.
            return (int) Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
