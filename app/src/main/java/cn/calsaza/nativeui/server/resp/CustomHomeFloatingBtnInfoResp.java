/*
 * Describes one floating button as parsed: its icon, size, corner radius, anchoring position and
 * margins, a tap target made of a raw link plus its CustomHomeLinkInfoResp, and scroll-to-top
 * options. Every getter returns its field unchanged, so this class applies no defaults or range
 * checks.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * Gson-mapped floating button of the custom home page.
 */
public class CustomHomeFloatingBtnInfoResp {

    private String icon;

    private float btnSize;

    private float borderRadius;

    private int position;

    private float horizontalMargin;

    private float verticalMargin;

    private String link;

    private CustomHomeLinkInfoResp linkInfo;

    private boolean canScrollTop;

    private boolean canScrollTopClickNavItemToTop;

    private int scrollTopBtnStyle;

    private boolean withScrollToggle;

    public String getIcon() {
        return icon;
    }

    public float getBtnSize() {
        return btnSize;
    }

    public float getBorderRadius() {
        return borderRadius;
    }

    public int getPosition() {
        return position;
    }

    public float getHorizontalMargin() {
        return horizontalMargin;
    }

    public float getVerticalMargin() {
        return verticalMargin;
    }

    public String getLink() {
        return link;
    }

    public CustomHomeLinkInfoResp getLinkInfo() {
        return linkInfo;
    }

    /**
     * The getter names drop the "is" prefix, but the JSON keys still match the field names
     * canScrollTop and canScrollTopClickNavItemToTop.
     */
    public boolean canScrollTop() {
        return canScrollTop;
    }

    public boolean canScrollTopClickNavItemToTop() {
        return canScrollTopClickNavItemToTop;
    }

    public int getScrollTopBtnStyle() {
        return scrollTopBtnStyle;
    }

    public boolean isWithScrollToggle() {
        return withScrollToggle;
    }
}
