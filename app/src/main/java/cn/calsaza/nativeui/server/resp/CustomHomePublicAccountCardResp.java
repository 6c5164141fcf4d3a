package cn.calsaza.nativeui.server.resp;

/**
 * Gson-mapped official-account (wechat) card of the custom home page.
 */
public class CustomHomePublicAccountCardResp {

    private float layoutMarginTop;

    private float layoutHorizontalMargin;

    private float layoutCornerRadius;

    private boolean customized;

    private String customizedImage;

    private float layoutCustomizedHeight;

    private boolean showIcon;

    private String icon;

    private String title;

    private String titleColor;

    private String hint;

    private String hintColor;

    private String btnColor;

    public float getLayoutMarginTop() {
        return layoutMarginTop;
    }

    public float getLayoutHorizontalMargin() {
        return layoutHorizontalMargin;
    }

    public float getLayoutCornerRadius() {
        return layoutCornerRadius;
    }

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
}
