/*
 * Builds payment requests on the PaymentApi Retrofit interface and returns results through
 * SiteApiClient. Third-party parameters and balance payment share one URL made by payUrl; pay
 * appends the password, the amount and an optional check flag. Both go to getPaymentByUrl and hand
 * back info as raw JSON text for the caller to parse.
 */
package api;

import android.content.Context;

import androidx.annotation.NonNull;

import app.api.PaymentApi;
import callback.ResultCallback;
import net.ApiError;

import cn.calsaza.nativeui.server.resp.PayOrderInfoResp;
import cn.calsaza.nativeui.server.resp.PayTypeResp;

import java.util.List;

/**
 * 支付（Retrofit 接口 app.api.PaymentApi）：打赏下单、支付方式、支付密码、支付参数、余额支付与支付结果。
 * 是否支付成功、密码是否正确都由服务器判定（state 为 100 才算成功）。
 */
public class PayRepository extends SiteApiClient {

    public PayRepository(@NonNull Context context) {
        super(context);
    }

    /**
     * 打赏作者：创建打赏订单
     *
     * @param module 模块
     * @param infoId 内容 id
     * @param amount 金额
     */
    public void createRewardOrder(String module, String infoId, String amount, ResultCallback<PayOrderInfoResp, ApiError> callback) {
        model(api(PaymentApi.class).rewardAuthor(module, infoId, amount), PayOrderInfoResp.class, callback);
    }

    /**
     * 可用的支付方式（含余额）
     *
     * @param fromType 订单来源类型
     * @param amount   应付金额
     */
    public void getPayTypes(String fromType, float amount, ResultCallback<List<PayTypeResp>, ApiError> callback) {
        list(api(PaymentApi.class).getPaymentTypes(fromType), PayTypeResp.class, callback);
    }

    /**
     * 设置支付密码（两次输入相同）
     */
    public void setPayPassword(String password, ResultCallback<String, ApiError> callback) {
        // The single password is passed as both arguments of setPayPassword, so the two entries
        // always match.
        json(api(PaymentApi.class).setPayPassword(password, password), callback);
    }

    /**
     * 第三方支付（支付宝、微信）的支付参数；回调 info 的 JSON 文本
     */
    public void getPayInfo(boolean forGetPhone, String service, String payType, String orderNum, String orderType,
                           ResultCallback<String, ApiError> callback) {
        // json() keeps the quotes on string info; for example, info abc arrives as "abc" with its
        // quotes.
        json(api(PaymentApi.class).getPaymentByUrl(payUrl(forGetPhone, service, payType, orderNum, orderType)), callback);
    }

    /**
     * 余额或红包支付，带支付密码
     *
     * @param check true 为先校验密码与余额（答复含 "ok" 表示可以支付），false 为确认支付
     */
    public void pay(boolean forGetPhone, boolean check, String service, String payType, String orderNum, String password,
                    String amount, String orderType, ResultCallback<String, ApiError> callback) {
        // Every value is URL-encoded, so a password containing & is sent as %26 and cannot split
        // the query string. check=1 is added only when check is true.
        String url = payUrl(forGetPhone, service, payType, orderNum, orderType)
                + "&paypwd=" + encode(password) + "&amount=" + encode(amount) + (check ? "&check=1" : "");
        json(api(PaymentApi.class).getPaymentByUrl(url), callback);
    }

    /**
     * 订单的支付结果；成功时回调结果页地址
     */
    public void queryPayState(String orderNum, String fromType, ResultCallback<String, ApiError> callback) {
        // text() returns a string info without quotes, and any other info as JSON text.
        text(api(PaymentApi.class).getTradePayResult(orderNum, fromType), callback);
    }

    /**
     * /include/ajax.php?service=S&action=pay&paytype=...&ordernum=...（与服务器支付页的地址相同，加 app=1）
     */
    private static String payUrl(boolean forGetPhone, String service, String payType, String orderNum, String orderType) {
        // Null values become empty parameters through encode; for example, a null payType gives
        // "&paytype=". getphone=1 is added only when forGetPhone is true.
        return "/include/ajax.php?service=" + encode(service) + "&action=pay&app=1"
                + "&paytype=" + encode(payType) + "&ordernum=" + encode(orderNum)
                + "&ordertype=" + encode(orderType) + (forGetPhone ? "&getphone=1" : "");
    }

    private static String encode(String value) {
        try {
            // Java guarantees UTF-8 support, so the catch below is not expected to run; null turns
            // into an empty value here.
            return java.net.URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }
}
