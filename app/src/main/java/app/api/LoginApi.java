package app.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 登录相关 API 接口
 */
public interface LoginApi {
    
    /**
     * 获取登录配置（第三方登录等）
     */
    @GET("/include/ajax.php?service=siteConfig&action=getLoginConnect")
    Call<JsonObject> getLoginConnect();
    
    /**
     * 获取极验验证码配置
     * @param timestamp 当前时间戳
     */
    @GET("/include/ajax.php?service=siteConfig&action=geetest&terminal=mobile")
    Call<JsonObject> getGeetestChallenge(@Query("t") long timestamp);
    
    /**
     * 获取支付宝登录参数
     */
    @GET("/include/ajax.php?service=member&action=getAlipayAppLoginParams")
    Call<JsonObject> getAlipayLoginParams();
    
    /**
     * 获取手机验证码（验证类型）
     * @param areaCode 区号
     * @param phone 手机号（已RSA加密）
     */
    @GET("/include/ajax.php?service=siteConfig&action=getPhoneVerify&type=verify&terminal=mobile&rsaEncrypt=1")
    Call<JsonObject> getPhoneVerifyCode(
            @Query("areaCode") String areaCode,
            @Query("phone") String phone,
            @Query("geetest_challenge") String challenge,
            @Query("geetest_validate") String validate,
            @Query("geetest_seccode") String seccode
    );
    
    /**
     * 获取国际电话区号列表
     */
    @GET("/include/ajax.php?service=siteConfig&action=internationalPhoneSection")
    Call<JsonObject> getInternationalPhoneSection();
    
    /**
     * 获取短信登录验证码
     * @param areaCode 区号
     * @param phone 手机号（已RSA加密）
     */
    @GET("/include/ajax.php?service=siteConfig&action=getPhoneVerify&type=sms_login&terminal=mobile&rsaEncrypt=1")
    Call<JsonObject> getSmsLoginVerifyCode(
            @Query("areaCode") String areaCode,
            @Query("phone") String phone,
            @Query("geetest_challenge") String challenge,
            @Query("geetest_validate") String validate,
            @Query("geetest_seccode") String seccode
    );
    
    /**
     * 短信验证码登录
     * @param areaCode 区号
     * @param phone 手机号（已RSA加密）
     * @param code 验证码（已RSA加密）
     */
    @GET("/include/ajax.php?service=member&action=smsLogin&platform=app&rsaEncrypt=1")
    Call<JsonObject> smsLogin(
            @Query("areaCode") String areaCode,
            @Query("phone") String phone,
            @Query("code") String code
    );

    /**
     * 密码登录
     * @param username 用户名（已RSA加密）
     * @param password 密码（已RSA加密）
     */
    @GET("/loginCheck.html?platform=app&rsaEncrypt=1")
    Call<JsonObject> loginWithPassword(
            @Query("username") String username,
            @Query("password") String password
    );
    
    /**
     * 第三方登录（App端回调）
     */
    @GET("/api/login.php?action=appback&platform=app")
    Call<JsonObject> submitAppLoginCallback(
            @Query("type") String type,
            @Query("deviceTitle") String deviceTitle,
            @Query("deviceType") String deviceType,
            @Query("deviceSerial") String deviceSerial,
            @Query("access_token") String accessToken,
            @Query("openid") String openid,
            @Query("unionid") String unionid
    );
    
    /**
     * Facebook登录（App端回调）
     * @param deviceTitle 设备名
     * @param deviceType 设备类型
     * @param deviceSerial 设备序列号
     * @param uid Facebook用户ID
     * @param iconurl 头像URL
     * @param name 用户名
     */
    @GET("/api/login.php?action=appback&platform=app&type=facebook")
    Call<JsonObject> facebookLoginCallback(
            @Query("deviceTitle") String deviceTitle,
            @Query("deviceType") String deviceType,
            @Query("deviceSerial") String deviceSerial,
            @Query("uid") String uid,
            @Query("iconurl") String iconurl,
            @Query("name") String name
    );
}
