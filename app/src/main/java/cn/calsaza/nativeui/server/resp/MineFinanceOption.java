package cn.calsaza.nativeui.server.resp;

/**
 * 个人中心的一个资金项（积分、余额、优惠券、共享金）
 */
public class MineFinanceOption {

    private int id;

    private String text;

    // 显示的数值，会员信息到达后更新
    private String value;

    // 与会员信息字段对应：point、money、quan、bonus
    private String key;

    private String link;

    public MineFinanceOption(int id, String text, String value, String key, String link) {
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
