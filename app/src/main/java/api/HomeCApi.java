/*
 * Loads the home template three sections through methods of the Retrofit HomeApi interface in
 * app.api. Each result is read in one of three shapes: a list, the first ad of a slot, or one
 * statistics object. Results and errors reach the caller on the main thread through SiteApiClient.
 */
package api;

import android.content.Context;

import androidx.annotation.NonNull;

import app.api.HomeApi;
import callback.ResultCallback;
import net.ApiError;

import cn.calsaza.nativeui.server.resp.DatingMatcherResp;
import cn.calsaza.nativeui.server.resp.DatingResp;
import cn.calsaza.nativeui.server.resp.EstateResoldResp;
import cn.calsaza.nativeui.server.resp.HomeCInfoCountResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.ResoldInfoResp;

import java.util.List;

/**
 * 首页模板三（HomeCFragment）的数据：广告位一至四、站点统计、交友会员与红娘、二手信息、在售楼盘，
 * 请求 {@link HomeApi} 的接口。
 */
public class HomeCApi extends SiteApiClient {

    public HomeCApi(@NonNull Context context) {
        super(context);
    }

    /**
     * 广告一：顶部轮播
     */
    public void getTopAds(ResultCallback<List<ImageAdResp>, ApiError> callback) {
        // The single-type import of app.api.HomeApi shadows this package's own HomeApi class, so
        // HomeApi.class here names the Retrofit interface.
        list(api(HomeApi.class).getTemplate3Ad1(), ImageAdResp.class, callback);
    }

    /**
     * 广告二：统计下方
     */
    public void getSecondAd(ResultCallback<ImageAdResp, ApiError> callback) {
        // Ad slots two to four take element 0 when the server sends an array. An empty array fails
        // with code -1 and "no data".
        first(api(HomeApi.class).getTemplate3Ad2(), ImageAdResp.class, callback);
    }

    /**
     * 广告三：交友下方
     */
    public void getThirdAd(ResultCallback<ImageAdResp, ApiError> callback) {
        first(api(HomeApi.class).getTemplate3Ad3(), ImageAdResp.class, callback);
    }

    /**
     * 广告四：二手信息下方
     */
    public void getFourthAd(ResultCallback<ImageAdResp, ApiError> callback) {
        first(api(HomeApi.class).getTemplate3Ad4(), ImageAdResp.class, callback);
    }

    /**
     * 商家、二手信息、贴吧的数量
     */
    public void getStatistics(ResultCallback<HomeCInfoCountResp, ApiError> callback) {
        // If the statistics info parses to null, for example when it is empty, the call fails with
        // code -1 instead of delivering null.
        model(api(HomeApi.class).getStatistics(), HomeCInfoCountResp.class, callback);
    }

    public void getDatingMembers(ResultCallback<List<DatingResp>, ApiError> callback) {
        list(api(HomeApi.class).getDatingMemberList(), DatingResp.class, callback);
    }

    /**
     * 红娘
     */
    public void getDatingMatchers(ResultCallback<List<DatingMatcherResp>, ApiError> callback) {
        list(api(HomeApi.class).getDatingHnList(), DatingMatcherResp.class, callback);
    }

    public void getResoldInfos(ResultCallback<List<ResoldInfoResp>, ApiError> callback) {
        list(api(HomeApi.class).getInfoList(), ResoldInfoResp.class, callback);
    }

    public void getSaleHouses(ResultCallback<List<EstateResoldResp>, ApiError> callback) {
        list(api(HomeApi.class).getHouseSaleList(), EstateResoldResp.class, callback);
    }
}
