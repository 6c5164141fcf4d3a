/*
 * Loads home template five data through the GroupBuyApi Retrofit interface: two banner lists and a
 * paged, sortable group-buy list placed by longitude and latitude.
 */
package api;

import android.content.Context;

import androidx.annotation.NonNull;

import app.api.GroupBuyApi;
import callback.ResultCallback;
import net.ApiError;

import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.PageRecTuanInfoResp;

import java.util.List;

/**
 * 首页模板五的数据（Retrofit 接口 app.api.GroupBuyApi）：上下两组轮播与团购列表
 */
public class HomeDataRepository extends SiteApiClient {

    public HomeDataRepository(@NonNull Context context) {
        super(context);
    }

    public void loadTopBanners(ResultCallback<List<ImageAdResp>, ApiError> callback) {
        // The two banner loads differ only in the ad slot method. Each enqueues its own call, so
        // they can run at the same time.
        list(api(GroupBuyApi.class).getTemplate5Ad1(), ImageAdResp.class, callback);
    }

    public void loadBottomBanners(ResultCallback<List<ImageAdResp>, ApiError> callback) {
        list(api(GroupBuyApi.class).getTemplate5Ad2(), ImageAdResp.class, callback);
    }

    /**
     * 团购列表
     *
     * @param page    页码，从 1 开始
     * @param orderBy 排序方式（0、1、5、6）
     * @param lng     经度
     * @param lat     纬度
     */
    public void loadTuanList(int page, int orderBy, String lng, String lat, ResultCallback<PageRecTuanInfoResp, ApiError> callback) {
        // Longitude comes before latitude here, while HomeDataApi's nearby query takes latitude
        // first.
        model(api(GroupBuyApi.class).getTuanListByOrder(page, orderBy, lng, lat), PageRecTuanInfoResp.class, callback);
    }
}
