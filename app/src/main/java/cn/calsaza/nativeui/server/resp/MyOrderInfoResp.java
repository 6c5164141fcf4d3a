/*
 * Holds the number of orders in each status from the order count request. The field names line up
 * with OrderItemInfo code values such as daifukuan, so counts can be mapped onto badges.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 我的订单各状态的数量
 */
public class MyOrderInfoResp {

    // 待付款
    private int daifukuanCount;

    // 待消费
    private int daixiaofeiCount;

    // 待发货
    private int daifahuoCount;

    // 待收货
    private int daishouhuoCount;

    // 待评价
    private int daipingjiaCount;

    // 待分享
    private int daifenxiangCount;

    // 退款/售后
    private int tuikuanshouhouCount;

    /**
     * Every count is 0 when its field is absent from the JSON.
     */
    public int getDaifukuanCount() {
        return daifukuanCount;
    }

    public int getDaixiaofeiCount() {
        return daixiaofeiCount;
    }

    public int getDaifahuoCount() {
        return daifahuoCount;
    }

    public int getDaishouhuoCount() {
        return daishouhuoCount;
    }

    public int getDaipingjiaCount() {
        return daipingjiaCount;
    }

    public int getDaifenxiangCount() {
        return daifenxiangCount;
    }

    public int getTuikuanshouhouCount() {
        return tuikuanshouhouCount;
    }
}
