/*
 * Realm-stored banner row with plain columns for the image, the link and the ad-tag flag and
 * position. A caller fills a new instance through the setters and writes it in a Realm
 * transaction; nothing here checks the values.
 */
package db;

import io.realm.RealmObject;

/**
 * 首页轮播图缓存（Realm）：图片、链接，以及是否显示、在哪个角显示“广告”标记。
 */
public class BannerEntity extends RealmObject {

    private String advUrl;

    private String link;

    private boolean showAdvTag;

    /**
     * Kept as a raw int; nothing in this class limits its range or relates it to showAdvTag.
     */
    private int advTagPosition;

    public String getAdvUrl() {
        return advUrl;
    }

    public String getLink() {
        return link;
    }

    public boolean isShowAdvTag() {
        return showAdvTag;
    }

    public int getAdvTagPosition() {
        return advTagPosition;
    }

    public void setAdvUrl(String advUrl) {
        this.advUrl = advUrl;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setShowAdvTag(boolean showAdvTag) {
        this.showAdvTag = showAdvTag;
    }

    public void setAdvTagPosition(int advTagPosition) {
        this.advTagPosition = advTagPosition;
    }
}
