package app.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 手机号相关 API 接口
 */
public interface PhoneVerifyApi {
    
    /**
     * 更换绑定手机号
     */
    @GET("/include/ajax.php?service=member&action=updateAccount&do=chphone&areaCode=86")
    Call<JsonObject> changePhone(@Query("phone") String phone, @Query("vdimgck") String verifyCode);
    
    /**
     * 招聘模块 - 验证手机
     */
    @Headers("NeedToken: true")
    @GET("/include/ajax.php?service=job&action=pgConfirmPhone")
    Call<JsonObject> confirmJobPhone(@Query("phone") String phone, @Query("vercode") String vercode);
    
    /**
     * 查询手机号绑定状态
     */
    @GET("/include/ajax.php?service=siteConfig&action=checkPhoneBindState")
    Call<JsonObject> checkPhoneBindState(@Query("phone") String phone);
    
    /**
     * 生成隐私号码
     * @param module 模块名
     * @param temp 模板名
     * @param aid 内容ID
     * @param phone 手机号
     * @param vercode 验证码
     */
    @Headers("NeedToken: true")
    @GET("/include/ajax.php?service=siteConfig&action=createPrivateNumber&areaCode=86")
    Call<JsonObject> createPrivateNumber(
            @Query("module") String module,
            @Query("temp") String temp,
            @Query("aid") String aid,
            @Query("phone") String phone,
            @Query("vercode") String vercode
    );
    
    /**
     * 付费查看电话
     * @param module 模块名
     * @param temp 模板名
     * @param aid 内容ID
     */
    @Headers("NeedToken: true")
    @POST("/include/ajax.php?service=siteConfig&action=payPhoneDeal")
    Call<JsonObject> payPhoneDeal(
            @Query("module") String module,
            @Query("temp") String temp,
            @Query("aid") String aid
    );
}
