/*
 * Declares the Retrofit calls a home template draws on: four ad slots, site statistics, server
 * time, and short lists from the dating, housing, classifieds, jobs, forum, live, events,
 * business, circle and article services. Every method returns an unconverted JsonObject, so
 * callers read fields themselves. List sizes and sort orders are fixed in each path, and only the
 * business list takes arguments.
 */
package app.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 首页 API 接口
 */
public interface HomeApi {
    
    /**
     * The four ad calls differ only in the escaped title value, which the server matches to pick
     * the ad slot.
     */
    @GET("/include/ajax.php?service=siteConfig&action=adv&model=siteConfig&title=App\u9996\u9875_\u6a21\u677f\u4e09_\u5e7f\u544a\u4e00")
    Call<JsonObject> getTemplate3Ad1();
    
    @GET("/include/ajax.php?service=siteConfig&action=getStatistics")
    Call<JsonObject> getStatistics();
    
    @GET("/include/ajax.php?service=dating&action=memberList&orderby=5&pageSize=4")
    Call<JsonObject> getDatingMemberList();
    
    @GET("/include/ajax.php?service=siteConfig&action=adv&model=siteConfig&title=App\u9996\u9875_\u6a21\u677f\u4e09_\u5e7f\u544a\u4e09")
    Call<JsonObject> getTemplate3Ad3();
    
    @GET("/include/ajax.php?service=house&action=saleList&page=1&pageSize=4")
    Call<JsonObject> getHouseSaleList();
    
    @GET("/include/ajax.php?service=info&action=ilist_v2&orderby=1&pageSize=3")
    Call<JsonObject> getInfoList();
    
    @GET("/include/ajax.php?service=system&action=getSysTime")
    Call<JsonObject> getSystemTime();
    
    @GET("/include/ajax.php?service=siteConfig&action=adv&model=siteConfig&title=App\u9996\u9875_\u6a21\u677f\u4e09_\u5e7f\u544a\u4e8c")
    Call<JsonObject> getTemplate3Ad2();
    
    @GET("/include/ajax.php?service=job&action=postList&pageSize=2")
    Call<JsonObject> getJobPostList();
    
    @GET("/include/ajax.php?service=tieba&action=tlist&istop=1&page=1&pageSize=5")
    Call<JsonObject> getTiebaTopList();
    
    @GET("/include/ajax.php?service=dating&action=hnList&pageSize=1")
    Call<JsonObject> getDatingHnList();
    
    @GET("/include/ajax.php?service=live&action=alive&orderby=click&state=1")
    Call<JsonObject> getLiveAliveList();
    
    /**
     * keywords is always sent empty and typeid as 0.
     */
    @GET("/include/ajax.php?service=huodong&action=hlist&page=1&pageSize=4&keywords=&typeid=0")
    Call<JsonObject> getHuodongList();
    
    /**
     * typeid, lng and lat are appended after store=2, page=1 and pageSize=10; Retrofit leaves out
     * any of them passed as null.
     */
    @GET("/include/ajax.php?service=business&action=blist&store=2&page=1&pageSize=10")
    Call<JsonObject> getBusinessList(@Query("typeid") String typeid, @Query("lng") String lng, @Query("lat") String lat);
    
    @GET("/include/ajax.php?service=business&action=type&pageSize=5")
    Call<JsonObject> getBusinessTypes();
    
    @GET("/include/ajax.php?service=siteConfig&action=adv&model=siteConfig&title=App\u9996\u9875_\u6a21\u677f\u4e09_\u5e7f\u544a\u56db")
    Call<JsonObject> getTemplate3Ad4();
    
    @GET("/include/ajax.php?service=circle&action=ranking&mold=0&page=1&pageSize=30&flag=h&type=topic")
    Call<JsonObject> getCircleRanking();
    
    @GET("/include/ajax.php?service=article&action=alist&flag=h&pageSize=10")
    Call<JsonObject> getArticleList();
}
