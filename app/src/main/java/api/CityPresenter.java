/*
 * Loads the child cities of a given city for city selection: it sends upperCityId as pid to the
 * siteCityList action and delivers a list of SiteCityResp through the callback.
 */
package api;

import android.content.Context;

import androidx.annotation.NonNull;

import callback.ResultCallback;
import net.ApiError;

import cn.calsaza.nativeui.server.resp.SiteCityResp;

import java.util.List;

/**
 * 城市选择：站点城市的下级城市
 */
public class CityPresenter extends SiteApiClient {

    public CityPresenter(@NonNull Context context) {
        super(context);
    }

    /**
     * @param upperCityId 上级城市 id
     */
    public void getSubCities(String upperCityId, ResultCallback<List<SiteCityResp>, ApiError> callback) {
        list(site("siteConfig", "siteCityList", "pid", upperCityId), SiteCityResp.class, callback);
    }
}
