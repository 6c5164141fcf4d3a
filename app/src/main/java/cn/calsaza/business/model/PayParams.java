/*
 * Carries one pay order as a Parcelable: either the page's order, parsed by Gson through the
 * no-arg constructor, or a reward order built with the long constructor.
 * getDeadlineTimeStampMillisValue turns the deadline text into milliseconds on each call, and
 * isTimeOut and getLeftGiveUpPayTime both build on it, each reading the current clock. Most fields
 * have getters only; setters exist for the order number, module, source type, order type and
 * reward flag.
 */
package cn.calsaza.business.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * An order to pay in the pay dialog: the "orderinfo" of the page's "cashier" request (Gson) plus
 * its type, order type and module, or a reward order made natively. The deadline is a Unix time in
 * seconds, as the server gives it; an order without one has no countdown (a reward).
 */
public class PayParams implements Parcelable {

    /**
     * 订单号
     */
    private String orderNum;

    /**
     * 支付金额
     */
    private String payAmount;

    private String title;

    /**
     * 支付服务（模块），如 job、tieba
     */
    private String service;

    private String module;

    /**
     * 支付来源类型，取支付方式时使用
     */
    private String fromType;

    private String orderType;

    /**
     * 支付完成后打开的地址；stay 表示留在当前页面
     */
    private String url;

    /**
     * 截止时间（秒）
     */
    private String deadlineTimeStamp;

    /**
     * 以下三项用于付费查看电话：信息 id、所属模块、页面
     */
    private String infoId;

    private String pageModule;

    private String page;

    private boolean reward;

    private boolean forGetPhone;

    /**
     * Leaves every text null and both flags false; Gson fills the fields afterwards when parsing.
     */
    public PayParams() {
    }

    /**
     * A reward (tip) order: its service and module are both the given module.
     */
    public PayParams(String payAmount, String title, String orderNum, String url,
                     String deadlineTimeStamp, String module, boolean reward, String fromType) {
        // orderType, infoId, pageModule and page stay null, and forGetPhone stays false, for an
        // order built here.
        this.payAmount = payAmount;
        this.title = title;
        this.orderNum = orderNum;
        this.url = url;
        this.deadlineTimeStamp = deadlineTimeStamp;
        this.service = module;
        this.module = module;
        this.reward = reward;
        this.fromType = fromType;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, texts first and then the two
     * flags as bytes; adding or moving a field means changing both methods together, or every
     * later value lands in the wrong field.
     */
    protected PayParams(Parcel in) {
        orderNum = in.readString();
        payAmount = in.readString();
        title = in.readString();
        service = in.readString();
        module = in.readString();
        fromType = in.readString();
        orderType = in.readString();
        url = in.readString();
        deadlineTimeStamp = in.readString();
        infoId = in.readString();
        pageModule = in.readString();
        page = in.readString();
        reward = in.readByte() != 0;
        forGetPhone = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNum);
        dest.writeString(payAmount);
        dest.writeString(title);
        dest.writeString(service);
        dest.writeString(module);
        dest.writeString(fromType);
        dest.writeString(orderType);
        dest.writeString(url);
        dest.writeString(deadlineTimeStamp);
        dest.writeString(infoId);
        dest.writeString(pageModule);
        dest.writeString(page);
        // Each boolean goes in as one byte, 1 for true and 0 for false, which the parcel
        // constructor reads back as non-zero.
        dest.writeByte((byte) (reward ? 1 : 0));
        dest.writeByte((byte) (forGetPhone ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Lets Android rebuild instances from a parcel through the parcel constructor and make arrays
     * of them.
     */
    public static final Creator<PayParams> CREATOR = new Creator<PayParams>() {
        @Override
        public PayParams createFromParcel(Parcel in) {
            return new PayParams(in);
        }

        @Override
        public PayParams[] newArray(int size) {
            return new PayParams[size];
        }
    };

    /**
     * The deadline in milliseconds; an empty or non-numeric deadline gives 0 (no deadline).
     */
    public long getDeadlineTimeStampMillisValue() {
        if (TextUtils.isEmpty(deadlineTimeStamp)) {
            return 0;
        }
        try {
            // Surrounding spaces are trimmed before parsing; for example " 1000 " becomes 1000
            // seconds, returned as 1000000 milliseconds.
            return Long.parseLong(deadlineTimeStamp.trim()) * 1000L;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * True once the deadline has passed; an order without a deadline never times out.
     */
    public boolean isTimeOut() {
        long deadline = getDeadlineTimeStampMillisValue();
        // The comparison is at-or-after, so the exact deadline millisecond already counts as timed
        // out.
        return deadline > 0 && System.currentTimeMillis() >= deadline;
    }

    /**
     * Minutes left to pay, rounded up, for the give-up dialog; 0 without a deadline or once it has
     * passed.
     */
    public int getLeftGiveUpPayTime() {
        long deadline = getDeadlineTimeStampMillisValue();
        if (deadline <= 0) {
            return 0;
        }
        // The clock is read again here, so the answer can differ from an earlier isTimeOut call.
        long left = deadline - System.currentTimeMillis();
        if (left <= 0) {
            return 0;
        }
        // Adding 59,999 before the integer division rounds up: 61,000 ms left gives 120,999 /
        // 60,000 = 2, exactly 60,000 ms gives 1, and 1 ms gives 1.
        return (int) ((left + 59_999L) / 60_000L);
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getService() {
        return service;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getUrl() {
        return url;
    }

    public String getInfoId() {
        return infoId;
    }

    public String getPageModule() {
        return pageModule;
    }

    public String getPage() {
        return page;
    }

    public boolean isReward() {
        return reward;
    }

    public void setReward(boolean reward) {
        this.reward = reward;
    }

    public boolean isForGetPhone() {
        return forGetPhone;
    }
}
