/*
 * Loads the home template six ad slots for the current city. Each slot is the same siteConfig/adv
 * request with a different slot title, read either as a whole list or as its first item. Hot
 * search is passed on to HomeDataApi.
 */
package api;

import android.content.Context;

import androidx.annotation.NonNull;

import app.common.CityPrefs;
import callback.ResultCallback;
import net.ApiError;

import cn.calsaza.nativeui.server.resp.HotSearchResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;

import java.util.List;

/**
 * 首页模板六的广告位（轮播、广告图、分类入口）与热搜，按当前城市
 */
public class HomeAdClient extends SiteApiClient {

    public HomeAdClient(@NonNull Context context) {
        super(context);
    }

    public void getBanners(ResultCallback<List<ImageAdResp>, ApiError> callback) {
        list(adv("home6_banner", CityPrefs.getCityId(context)), ImageAdResp.class, callback);
    }

    public void getAdvImage(ResultCallback<ImageAdResp, ApiError> callback) {
        // first() takes element 0 when info is an array, so an empty slot arrives through onFail
        // with code -1 instead of onSuccess.
        first(adv("home6_image", CityPrefs.getCityId(context)), ImageAdResp.class, callback);
    }

    public void getTypeList(ResultCallback<List<ImageAdResp>, ApiError> callback) {
        list(adv("home6_type", CityPrefs.getCityId(context)), ImageAdResp.class, callback);
    }

    public void getHotSearch(ResultCallback<List<HotSearchResp>, ApiError> callback) {
        // Builds a new HomeDataApi with this object's application context on every call, and
        // getHotKeywords takes no city argument here.
        new HomeDataApi(context).getHotSearchList(callback);
    }
}
