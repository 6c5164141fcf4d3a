/*
 * Parsed page request with read-only getters; every field stays text, and only the page type has a
 * numeric view, through getPageTypeValue, which never throws.
 */
package cn.calsaza.business.model;

import android.text.TextUtils;

/**
 * JS "redirectTo" request (Gson): the module and template of the native page to open, its id,
 * name, keyword, type and page type, and the URL to open when no native page fits.
 */
public class RedirectModel {

    /**
     * 模块编码，如 info、job、shop
     */
    private String module;

    /**
     * 页面模板，如 list、detail、index
     */
    private String templates;

    private String id;

    private String name;

    private String keyword;

    private String type;

    /**
     * 商城列表页类型，数字文本；为空时使用商城默认类型
     */
    private String pageType;

    private String url;

    public String getModule() {
        return module;
    }

    public String getTemplates() {
        return templates;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getType() {
        return type;
    }

    public String getPageType() {
        return pageType;
    }

    /**
     * The page type as a number; empty or non-numeric text gives 0.
     */
    public int getPageTypeValue() {
        if (TextUtils.isEmpty(pageType)) {
            return 0;
        }
        try {
            // Spaces are trimmed first, so " 3 " gives 3; "3a" or a value past the int range
            // throws NumberFormatException and falls to 0.
            return Integer.parseInt(pageType.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getUrl() {
        return url;
    }
}
