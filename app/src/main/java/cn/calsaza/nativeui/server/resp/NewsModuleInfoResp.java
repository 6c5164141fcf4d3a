/*
 * Holds the news module flag that turns the self-media article feature on or off.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 资讯模块配置
 */
public class NewsModuleInfoResp {

    // 是否开启自媒体
    private boolean showMediaArticle;

    public boolean canShowMediaArticle() {
        return showMediaArticle;
    }
}
