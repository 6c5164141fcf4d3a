/*
 * Holds a created payment order: its order number and the payment deadline as a raw string.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 创建的支付订单
 */
public class PayOrderInfoResp {

    private String orderNum;

    // 支付截止时间
    private String deadlineTimeStamp;

    public String getOrderNum() {
        return orderNum;
    }

    public String getDeadlineTimeStamp() {
        return deadlineTimeStamp;
    }
}
