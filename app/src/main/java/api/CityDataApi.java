/*
 * Loads the lists shown in the city home page sections. Each method builds one request, usually a
 * site call from a module, an action and alternating key/value parameters, and passes it with the
 * element class to the base class's list, which delivers a typed List through the callback.
 * Methods for the same module differ only in the action name or an extra filter parameter, and two
 * methods only forward to others.
 */
package api;

import android.content.Context;

import androidx.annotation.NonNull;

import app.api.ShopApi;
import callback.ResultCallback;
import net.ApiError;

import cn.calsaza.nativeui.server.resp.BusinessResp;
import cn.calsaza.nativeui.server.resp.CareerNewsResp;
import cn.calsaza.nativeui.server.resp.CityResoldItemResp;
import cn.calsaza.nativeui.server.resp.EstateHotResp;
import cn.calsaza.nativeui.server.resp.EstateRecommendResp;
import cn.calsaza.nativeui.server.resp.EstateRentResp;
import cn.calsaza.nativeui.server.resp.EstateResoldResp;
import cn.calsaza.nativeui.server.resp.HotSearchResp;
import cn.calsaza.nativeui.server.resp.LifeNewsResp;
import cn.calsaza.nativeui.server.resp.LifeNewsTypeResp;
import cn.calsaza.nativeui.server.resp.NewestResumeResp;
import cn.calsaza.nativeui.server.resp.RecruitEnterpriseResp;
import cn.calsaza.nativeui.server.resp.RecruitGeneralLaborJobSearchResp;
import cn.calsaza.nativeui.server.resp.RecruitGeneralLaborRecruitmentResp;
import cn.calsaza.nativeui.server.resp.RecruitPositionResp;
import cn.calsaza.nativeui.server.resp.TopNewsResp;
import cn.calsaza.nativeui.server.resp.YellowBookResp;

import java.util.List;

/**
 * 城市首页（模板一、二）各栏目的列表：资讯、分类信息、黄页、房产、招聘、商家，以及搜索页的热搜
 */
public class CityDataApi extends SiteApiClient {

    public CityDataApi(@NonNull Context context) {
        super(context);
    }

    /**
     * 首页热搜词
     */
    public void fetchHotSearch(ResultCallback<List<HotSearchResp>, ApiError> callback) {
        // The only request here that uses a Retrofit interface from api instead of site, and it
        // sends no city id.
        list(api(ShopApi.class).getHotKeywords(), HotSearchResp.class, callback);
    }

    /**
     * 头条资讯
     */
    public void getTopNews(String cityId, ResultCallback<List<TopNewsResp>, ApiError> callback) {
        // Same module and action as getLifeNews; the extra flag parameter with value "h" is the
        // only difference between the two requests.
        list(site("article", "alist", "flag", "h", "cityid", cityId), TopNewsResp.class, callback);
    }

    /**
     * 生活资讯
     */
    public void getLifeNews(String cityId, ResultCallback<List<LifeNewsResp>, ApiError> callback) {
        list(site("article", "alist", "cityid", cityId), LifeNewsResp.class, callback);
    }

    /**
     * 资讯分类
     */
    public void getLifeNewsTypes(String cityId, ResultCallback<List<LifeNewsTypeResp>, ApiError> callback) {
        list(site("article", "type", "cityid", cityId), LifeNewsTypeResp.class, callback);
    }

    /**
     * 分类信息（二手）
     */
    public void getCityResolds(String cityId, ResultCallback<List<CityResoldItemResp>, ApiError> callback) {
        // Uses the ilist_v2 action of the info module; getResoldItems forwards here.
        list(site("info", "ilist_v2", "cityid", cityId), CityResoldItemResp.class, callback);
    }

    /**
     * Issues exactly the same request as getCityResolds.
     */
    public void getResoldItems(String cityId, ResultCallback<List<CityResoldItemResp>, ApiError> callback) {
        getCityResolds(cityId, callback);
    }

    /**
     * 黄页
     */
    public void getYellowBooks(String cityId, ResultCallback<List<YellowBookResp>, ApiError> callback) {
        list(site("huangye", "ilist", "cityid", cityId), YellowBookResp.class, callback);
    }

    /**
     * 热门楼盘
     */
    public void getHotEstates(String cityId, ResultCallback<List<EstateHotResp>, ApiError> callback) {
        // getHotEstates and getRecommendEstates both call loupanList and differ only in sending
        // hot=1 or rec=1.
        list(site("house", "loupanList", "hot", 1, "cityid", cityId), EstateHotResp.class, callback);
    }

    /**
     * 推荐楼盘
     */
    public void getRecommendEstates(String cityId, ResultCallback<List<EstateRecommendResp>, ApiError> callback) {
        list(site("house", "loupanList", "rec", 1, "cityid", cityId), EstateRecommendResp.class, callback);
    }

    /**
     * 二手房
     */
    public void getResoldEstates(String cityId, ResultCallback<List<EstateResoldResp>, ApiError> callback) {
        list(site("house", "saleList", "cityid", cityId), EstateResoldResp.class, callback);
    }

    /**
     * 出租房
     */
    public void getRentEstates(String cityId, ResultCallback<List<EstateRentResp>, ApiError> callback) {
        list(site("house", "zuList", "cityid", cityId), EstateRentResp.class, callback);
    }

    /**
     * Forwards to getRentEstates with the same callback.
     */
    public void getRentHouses(String cityId, ResultCallback<List<EstateRentResp>, ApiError> callback) {
        getRentEstates(cityId, callback);
    }

    /**
     * 推荐商家（按定位的距离）
     */
    public void getRecommendBusinesses(String cityId, String lng, String lat, ResultCallback<List<BusinessResp>, ApiError> callback) {
        // lng and lat are sent as the strings received, with no parsing; store is always sent as
        // the number 2.
        list(site("business", "blist", "store", 2, "cityid", cityId, "lng", lng, "lat", lat), BusinessResp.class, callback);
    }

    /**
     * 招聘职位
     */
    public void getRecruitPositions(ResultCallback<List<RecruitPositionResp>, ApiError> callback) {
        // This and the job methods below send no cityid parameter, unlike the section methods
        // above.
        list(site("job", "postList"), RecruitPositionResp.class, callback);
    }

    /**
     * 普工招聘
     */
    public void getGeneralLaborRecruitments(ResultCallback<List<RecruitGeneralLaborRecruitmentResp>, ApiError> callback) {
        list(site("job", "pgList"), RecruitGeneralLaborRecruitmentResp.class, callback);
    }

    /**
     * 普工求职
     */
    public void getGeneralLaborJobSearches(ResultCallback<List<RecruitGeneralLaborJobSearchResp>, ApiError> callback) {
        list(site("job", "qzList"), RecruitGeneralLaborJobSearchResp.class, callback);
    }

    /**
     * 最新简历
     */
    public void getNewestResumes(ResultCallback<List<NewestResumeResp>, ApiError> callback) {
        list(site("job", "resumeList"), NewestResumeResp.class, callback);
    }

    /**
     * 职场资讯
     */
    public void getCareerNews(ResultCallback<List<CareerNewsResp>, ApiError> callback) {
        list(site("job", "news"), CareerNewsResp.class, callback);
    }

    /**
     * 招聘企业
     */
    public void getRecruitEnterprises(ResultCallback<List<RecruitEnterpriseResp>, ApiError> callback) {
        list(site("job", "companyList"), RecruitEnterpriseResp.class, callback);
    }
}
