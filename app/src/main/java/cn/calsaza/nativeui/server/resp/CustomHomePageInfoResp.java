/*
 * Holds the page background: a colour string and an image, both raw and null when the JSON omits
 * them.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * Gson-mapped page settings of the custom home page.
 */
public class CustomHomePageInfoResp {

    private String pageBgColor;

    private String pageBgImage;

    public String getPageBgColor() {
        return pageBgColor;
    }

    public String getPageBgImage() {
        return pageBgImage;
    }
}
