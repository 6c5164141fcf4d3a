package app.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * 会员相关 API 接口
 */
public interface MemberApi {
    
    /**
     * 获取用户中心配置
     */
    @GET("/include/ajax.php?service=siteConfig&action=userCenterDiy")
    Call<JsonObject> getUserCenterDiy();
    
    /**
     * 获取用户详细信息
     * @param uid 用户ID
     * @param needData need_data 参数
     */
    @Headers("NeedToken: true")
    @GET("/include/ajax.php?service=member&action=detail")
    Call<JsonObject> getMemberDetail(
            @Query("id") String uid,
            @Query("need_data") String needData
    );
    
    /**
     * 获取各模块订单数量统计
     * @param needData need_data 参数
     */
    @Headers("NeedToken: true")
    @GET("/include/ajax.php?service=member&action=getModuleOrderCount")
    Call<JsonObject> getModuleOrderCount(@Query("need_data") String needData);
}
