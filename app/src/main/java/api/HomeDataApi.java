/*
 * Loads home template four data from the ShopApi Retrofit interface: ad lists, a single tag ad,
 * hot keywords, nearby takeout shops by coordinates, and a paged group-buy ranking. Function
 * modules are passed to HomeApi so both screens use one request.
 */
package api;

import android.content.Context;

import androidx.annotation.NonNull;

import app.api.ShopApi;
import callback.ResultCallback;
import net.ApiError;

import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.HotSearchResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.PageRankTuanInfoResp;
import cn.calsaza.nativeui.server.resp.TakeOutBusinessResp;

import java.util.List;

/**
 * 首页模板四的数据（Retrofit 接口 app.api.ShopApi）：广告、功能模块、热搜、附近外卖、团购排行
 */
public class HomeDataApi extends SiteApiClient {

    public HomeDataApi(@NonNull Context context) {
        super(context);
    }

    /**
     * 轮播（模板四广告一）
     */
    public void getBannerList(ResultCallback<List<ImageAdResp>, ApiError> callback) {
        list(api(ShopApi.class).getTemplate4Ad1(), ImageAdResp.class, callback);
    }

    /**
     * 广告标签位（模板四广告二）
     */
    public void getAdvTagAd(ResultCallback<ImageAdResp, ApiError> callback) {
        first(api(ShopApi.class).getTemplate4Ad2(), ImageAdResp.class, callback);
    }

    public void getFuncList(ResultCallback<List<FuncResp>, ApiError> callback) {
        // Creates a new HomeApi on every call. It holds nothing but this object's application
        // context.
        new HomeApi(context).fetchFuncList(callback);
    }

    public void getHotSearchList(ResultCallback<List<HotSearchResp>, ApiError> callback) {
        list(api(ShopApi.class).getHotKeywords(), HotSearchResp.class, callback);
    }

    /**
     * 附近的外卖商家
     *
     * @param lat 纬度
     * @param lng 经度
     */
    public void getNearbyTakeOutBusinesses(String lat, String lng, ResultCallback<List<TakeOutBusinessResp>, ApiError> callback) {
        // The coordinates are passed through unchanged as strings. info may be a bare array or an
        // object with a "list" array.
        list(api(ShopApi.class).getShopList(lat, lng), TakeOutBusinessResp.class, callback);
    }

    /**
     * 推荐团购（分页，从第 1 页起）
     */
    public void getRankTuanList(int page, ResultCallback<PageRankTuanInfoResp, ApiError> callback) {
        // The whole page object is parsed, not just its items, so paging fields reach the caller.
        model(api(ShopApi.class).getTuanList(page), PageRankTuanInfoResp.class, callback);
    }
}
