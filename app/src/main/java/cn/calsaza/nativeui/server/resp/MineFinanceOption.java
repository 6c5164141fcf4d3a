/*
 * Adds no state or behaviour. The constructor passes all five values unchanged to
 * MineNumberOption.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 个人中心的一个资金项（积分、余额、优惠券、共享金）；key 与会员信息字段对应：point、money、quan、bonus，
 * 数值在会员信息到达后更新
 */
public class MineFinanceOption extends MineNumberOption {

    public MineFinanceOption(int id, String text, String value, String key, String link) {
        super(id, text, value, key, link);
    }
}
