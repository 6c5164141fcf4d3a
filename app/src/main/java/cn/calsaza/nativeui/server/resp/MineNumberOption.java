/*
 * Holds one counter shown in the personal center, with a fixed id, label, key and link. The
 * display value is the only field that changes after construction, and it changes through
 * setValue.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 个人中心的一个计数项（积分、余额、收藏、粉丝、关注等）
 */
public class MineNumberOption {

    // 1 积分、2 余额、3 优惠券、4 收藏、5 足迹、6 粉丝、7 发布、8 关注、9 获赞
    private int id;

    private String text;

    // 显示的数值
    private String value;

    /**
     * Short key that also becomes the page name in links built by MinePageStructureResp; for
     * example, key point gives userIndex/point.html.
     */
    private String key;

    private String link;

    public MineNumberOption(int id, String text, String value, String key, String link) {
        this.id = id;
        this.text = text;
        this.value = value;
        this.key = key;
        this.link = link;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getLink() {
        return link;
    }
}
