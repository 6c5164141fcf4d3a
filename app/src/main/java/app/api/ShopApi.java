/*
 * Declares Retrofit calls for a home template: two title-selected ad slots, the site module list,
 * hot search keywords, a six-shop takeaway list near a coordinate and a paged recommended
 * group-buy list, each returning raw JSON.
 */
package app.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 首页模板四 API 接口
 */
public interface ShopApi {
    
    @GET("/include/ajax.php?service=siteConfig&action=adv&model=siteConfig&title=APP\u9996\u9875_\u6a21\u677f\u56db_\u5e7f\u544a\u4e00")
    Call<JsonObject> getTemplate4Ad1();
    
    @GET("/include/ajax.php?service=siteConfig&action=siteModule&type=1")
    Call<JsonObject> getSiteModules();
    
    /**
     * Takes lat before lng, the opposite argument order to the other location calls, so check the
     * order at each call site.
     */
    @GET("/include/ajax.php?service=waimai&action=shopList&orderby=1&page=1&pageSize=6")
    Call<JsonObject> getShopList(@Query("lat") String lat, @Query("lng") String lng);
    
    /**
     * Only the page number varies; rec, orderby and pageSize stay fixed.
     */
    @GET("/include/ajax.php?service=tuan&action=tlist&iscity=1&rec=1&orderby=1&pageSize=10")
    Call<JsonObject> getTuanList(@Query("page") int page);
    
    @GET("/include/ajax.php?service=siteConfig&action=adv&model=siteConfig&title=APP\u9996\u9875_\u6a21\u677f\u56db_\u5e7f\u544a\u4e8c")
    Call<JsonObject> getTemplate4Ad2();
    
    @GET("/include/ajax.php?service=siteConfig&action=hotkeywords&module=index")
    Call<JsonObject> getHotKeywords();
}
