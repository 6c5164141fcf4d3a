package app.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 支付和打赏相关 API 接口
 */
public interface PaymentApi {
    
    /**
     * 打赏作者
     * @param service 模块名
     * @param aid 内容 ID
     * @param amount 打赏金额
     */
    @GET("/include/ajax.php?action=reward")
    Call<JsonObject> rewardAuthor(
            @Query("service") String service,
            @Query("aid") String aid,
            @Query("amount") String amount
    );
    
    /**
     * 获取支付方式列表
     * @param type 支付方式类型
     */
    @Headers("NeedToken: true")
    @GET("/include/ajax.php?service=siteConfig&action=payment&app=1")
    Call<JsonObject> getPaymentTypes(@Query("type") String type);
    
    /**
     * 设置支付密码
     */
    @Headers("NeedToken: true")
    @GET("/include/ajax.php?service=member&action=updateAccount&do=paypwdAdd")
    Call<JsonObject> setPayPassword(
            @Query("pay1") String pay1,
            @Query("pay2") String pay2
    );
    
    /**
     * 按完整 URL 获取支付参数
     * @param url 完整的请求地址
     */
    @Headers("NeedToken: true")
    @GET
    Call<JsonObject> getPaymentByUrl(@Url String url);
    
    /**
     * 检查订单是否支付成功
     * @param service 服务类型
     * @param ordernum 订单号
     */
    @GET("/include/ajax.php?action=checkOrder")
    Call<JsonObject> checkOrder(
            @Query("service") String service,
            @Query("ordernum") String ordernum
    );
    
    /**
     * 获取支付结果
     * @param order 订单号
     * @param type 类型
     */
    @Headers("NeedToken: true")
    @GET("/include/ajax.php?service=member&action=tradePayResult&type=1")
    Call<JsonObject> getTradePayResult(
            @Query("order") String order,
            @Query("type") String type
    );
}
