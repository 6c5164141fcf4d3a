/*
 * Holds the official account card parsed from a wechat component. It carries either a custom image
 * with its height, or an icon, title, hint and button with their colors, plus a corner radius and
 * margins.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 个人中心公众号卡片
 */
public class MinePublicAccountCardResp {

    // 是否为自定义图片样式
    private boolean customized;

    private String customizedImage;

    // 自定义图片高度（dp）
    private float layoutCustomizedHeight;

    private boolean showIcon;

    private String icon;

    private String title;

    private String titleColor;

    private String hint;

    private String hintColor;

    private String btnColor;

    /**
     * Layout sizes here are floats with no unit stated, unlike layoutCustomizedHeight, which is in
     * dp.
     */
    private float layoutCornerRadius;

    private float layoutHorizontalMargin;

    private float layoutMarginTop;

    /**
     * Chooses between the custom image fields and the icon, title and hint fields; both sets are
     * parsed either way.
     */
    public boolean isCustomized() {
        return customized;
    }

    public String getCustomizedImage() {
        return customizedImage;
    }

    public float getLayoutCustomizedHeight() {
        return layoutCustomizedHeight;
    }

    public boolean isShowIcon() {
        return showIcon;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getHint() {
        return hint;
    }

    public String getHintColor() {
        return hintColor;
    }

    public String getBtnColor() {
        return btnColor;
    }

    public float getLayoutCornerRadius() {
        return layoutCornerRadius;
    }

    public float getLayoutHorizontalMargin() {
        return layoutHorizontalMargin;
    }

    public float getLayoutMarginTop() {
        return layoutMarginTop;
    }
}
