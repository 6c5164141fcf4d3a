/*
 * Wraps the site interface text for one language, reached through getSiteConfig.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 多语言文字包
 */
public class MultiLanguageTextResp {

    // 站点界面文字
    private TextSiteConfigResp siteConfig;

    public TextSiteConfigResp getSiteConfig() {
        return siteConfig;
    }
}
