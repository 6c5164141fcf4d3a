/*
 * Declares Retrofit calls for a group-buy home template: two ad slots fetched by a fixed title and
 * a paged, ordered deal list near a coordinate, each returning the raw JSON body.
 */
package app.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 团购模块 API 接口
 */
public interface GroupBuyApi {
    
    @GET("/include/ajax.php?service=siteConfig&action=adv&model=siteConfig&title=APP\u9996\u9875_\u6a21\u677f\u4e94_\u5e7f\u544a\u4e00")
    Call<JsonObject> getTemplate5Ad1();
    
    /**
     * Retrofit appends page, orderby, lng and lat after the fixed query string; a null lng or lat
     * is left out of the URL.
     */
    @GET("/include/ajax.php?service=tuan&action=tlist&iscity=1&page=1&pageSize=10")
    Call<JsonObject> getTuanListByOrder(@Query("page") int page, @Query("orderby") int orderby, 
                                         @Query("lng") String lng, @Query("lat") String lat);
    
    @GET("/include/ajax.php?service=siteConfig&action=adv&model=siteConfig&title=APP\u9996\u9875_\u6a21\u677f\u4e94_\u5e7f\u544a\u4e8c")
    Call<JsonObject> getTemplate5Ad2();
}
