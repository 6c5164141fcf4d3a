/*
 * Fetches home page lists and single ad slots for a city. Each method builds one request: either a
 * site call with a module, an action and key/value parameters, or an adv call naming a slot key.
 * It hands that request, with the response class, to the base class's list, model or first, which
 * reports through the ResultCallback.
 */
package api;

import android.content.Context;

import androidx.annotation.NonNull;

import callback.ResultCallback;
import net.ApiError;

import cn.calsaza.nativeui.server.resp.CityActivityResp;
import cn.calsaza.nativeui.server.resp.DatingResp;
import cn.calsaza.nativeui.server.resp.FlashSaleTimeResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.RecruitPositionResp;

import java.util.List;

/**
 * 首页模板二的广告位与栏目：同城活动、交友、限时抢购、招聘
 */
public class AdApi extends SiteApiClient {

    public AdApi(@NonNull Context context) {
        super(context);
    }

    /**
     * 同城活动
     */
    public void getCityActivities(String cityId, ResultCallback<List<CityActivityResp>, ApiError> callback) {
        list(site("huodong", "hlist", "cityid", cityId), CityActivityResp.class, callback);
    }

    /**
     * 交友会员
     */
    public void getDatingUsers(String cityId, ResultCallback<List<DatingResp>, ApiError> callback) {
        list(site("dating", "memberList", "cityid", cityId), DatingResp.class, callback);
    }

    /**
     * 服务器时间与下一场限时抢购的时间
     */
    public void getFlashSaleTime(ResultCallback<FlashSaleTimeResp, ApiError> callback) {
        // Unlike the other methods, this one goes through the HomeApi Retrofit interface obtained
        // from api rather than site, and reads the reply as one FlashSaleTimeResp object.
        model(api(app.api.HomeApi.class).getSystemTime(), FlashSaleTimeResp.class, callback);
    }

    public void getFlashSaleAds(String cityId, ResultCallback<List<ImageAdResp>, ApiError> callback) {
        list(adv("home2_flash_sale", cityId), ImageAdResp.class, callback);
    }

    /**
     * 招聘职位
     */
    public void getRecruitPositions(ResultCallback<List<RecruitPositionResp>, ApiError> callback) {
        // Sends the same request as CityDataApi.getRecruitPositions and takes no city id.
        list(site("job", "postList"), RecruitPositionResp.class, callback);
    }

    public void getJobRecruitAds(String cityId, ResultCallback<List<ImageAdResp>, ApiError> callback) {
        list(adv("home2_job_recruit", cityId), ImageAdResp.class, callback);
    }

    public void getMiddleCellAd(String cityId, ResultCallback<ImageAdResp, ApiError> callback) {
        // The slot keys differ only by a suffix: home2_middle_cell goes through first and yields
        // one ad, while home2_middle_cells goes through list. getTopCellAd and getTopCellAds pair
        // up the same way.
        first(adv("home2_middle_cell", cityId), ImageAdResp.class, callback);
    }

    public void getMiddleCellAds(String cityId, ResultCallback<List<ImageAdResp>, ApiError> callback) {
        list(adv("home2_middle_cells", cityId), ImageAdResp.class, callback);
    }

    public void getTopCellBanners(String cityId, ResultCallback<List<ImageAdResp>, ApiError> callback) {
        list(adv("home2_top_banners", cityId), ImageAdResp.class, callback);
    }

    public void getTopCellAds(String cityId, ResultCallback<List<ImageAdResp>, ApiError> callback) {
        list(adv("home2_top_cells", cityId), ImageAdResp.class, callback);
    }

    public void getTopCellAd(String cityId, ResultCallback<ImageAdResp, ApiError> callback) {
        first(adv("home2_top_cell", cityId), ImageAdResp.class, callback);
    }
}
