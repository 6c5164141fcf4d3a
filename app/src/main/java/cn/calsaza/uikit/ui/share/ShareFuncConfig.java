package cn.calsaza.uikit.ui.share;

import android.text.TextUtils;

/**
 * 分享面板中平台以外的功能：复制链接（链接为空时不显示）
 */
public class ShareFuncConfig {

    private final String url;

    /**
     * @param url 复制的链接
     */
    public ShareFuncConfig(String url) {
        this.url = url == null ? "" : url;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCopyLinkEnabled() {
        return !TextUtils.isEmpty(url);
    }
}
