/*
 * Read-only image advert holding a title, an image URL, a target link, whether to show an advert
 * tag, and an int position for that tag. A missing tag flag reads as false, and a missing position
 * reads as 0.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 图片广告
 */
public class ImageAdResp {

    private String title;

    private String imgUrl;

    private String link;

    // 显示“广告”标记
    private boolean showAdvTag;

    // 广告标记位置
    private int advMarkPosition;

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLink() {
        return link;
    }

    public boolean isShowAdvTag() {
        return showAdvTag;
    }

    public int getAdvMarkPosition() {
        return advMarkPosition;
    }
}
