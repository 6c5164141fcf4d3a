package app.api;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * 站点通用接口：/include/ajax.php，参数（service、action 及其余）全部放在查询串里
 */
public interface SiteApi {

    /**
     * @param params 请求参数，至少含 service 与 action
     */
    @GET("/include/ajax.php")
    Call<JsonObject> request(@QueryMap Map<String, String> params);
}
