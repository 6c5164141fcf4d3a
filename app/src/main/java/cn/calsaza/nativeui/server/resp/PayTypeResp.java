/*
 * Holds one payment method with its code, name, icon, balance text and payment-password flag, and
 * converts the balance text to a number.
 */
package cn.calsaza.nativeui.server.resp;

import android.text.TextUtils;

/**
 * 支付方式
 */
public class PayTypeResp {

    // 例如 balance、wxpay、alipay
    private String code;

    private String name;

    private String icon;

    // 余额（余额支付时）
    private String balance;

    // 是否已设置支付密码
    private boolean payPasswordConfigured;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isPayPasswordConfigured() {
        return payPasswordConfigured;
    }

    /**
     * 余额数值；为空或不是数字时为 0
     */
    public float getBalanceValue() {
        if (TextUtils.isEmpty(balance)) {
            return 0f;
        }
        try {
            // Trims first, so " 12.5 " gives 12.5f; "abc" gives 0, which cannot be told apart from
            // a real zero balance.
            return Float.parseFloat(balance.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
