/*
 * Gets the device location through one of three providers picked by a service string: Baidu, AMap,
 * or a Google path that tries a native best fix and falls back to Places. Each provider's result
 * becomes a LocationInfo, goes to locationCallback, is saved through LocationPrefs, and is then
 * passed to verifyCity. verifyCity asks the server whether the city is served, updates the stored
 * city preferences and reports to cityCallback and selectedCityCallback. The callbacks and the
 * verifyCity flag are fields set by locate or locateCity before a provider starts, so a new
 * request replaces them for any result still pending. checkToggleCity is a separate query that
 * decides whether to suggest switching to the located city.
 */
package app.core;

import net.ApiError;
import app.error.ApiErrorResult;
import callback.ResultCallback;
import listener.ResultListener;
import app.common.AppPreferences;
import app.common.CityCacheHelper;
import app.common.CityPrefs;
import app.common.LocationPrefs;
import app.common.CoordinateUtils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.server.resp.GeocodeLocationInfo;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.uikit.model.Location;
import cn.calsaza.uikit.model.LocationInfo;
import cn.calsaza.uikit.model.SiteCity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.PlaceLikelihood;
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest;
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import api.HomeApi;
import api.PlaceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 定位管理器
 * <p>
 * 定位管理器 {@link LocationManager}
 */
public class LocationManager {

    /**
     * The application context is used for preferences and SDK clients, so callbacks that arrive
     * later still have a usable context.
     */
    private final Context context;
    private final String tag = LocationManager.class.getSimpleName();
    private HomeApi geocodeService;
    private PlaceStore placeStore;
    private GeoCoder baiduGeoCoder;
    private SuggestionSearch suggestionSearch;
    // 定位结果回调
    private ResultCallback<LocationInfo, ApiError> locationCallback = null;
    // 城市校验结果回调
    private ResultCallback<SiteCity, ApiError> cityCallback = null;
    /**
     * Set by locate or locateCity before a provider starts; when false, verifyCity() skips the
     * server check and only reports a null city to selectedCityCallback.
     */
    private boolean verifyCity;
    // 定位到的城市
    private ResultCallback<SiteCity, ApiError> selectedCityCallback = null;
    private ResultListener<List<Location>> nearbyCallback = null;
    private ResultListener<List<Location>> searchCallback = null;
    /**
     * Created on the thread that builds the manager, which therefore needs a Looper, and handed to
     * LocationHelper for the native best-location lookup.
     */
    private Handler handler = new Handler();
    private List<Location> locations = new ArrayList<>();

    // 当前定位模式
    private int locateMode = 0;

    public LocationManager(Context context) {
        this.context = context.getApplicationContext();
        geocodeService = new HomeApi(context);
        placeStore = new PlaceStore();
        baiduGeoCoder = GeoCoder.newInstance();
        suggestionSearch = SuggestionSearch.newInstance();
    }

    /**
     * 第三方地图组件Place SDK定位
     */
    private void startGooglePlaces() {
        // The Places client and request are built up front but used only if the native lookup
        // yields no location; the request asks only for address, name and coordinates.
        final PlacesClient placesClient = Places.createClient(context);
        final FindCurrentPlaceRequest request = FindCurrentPlaceRequest.newInstance(Arrays.asList(Place.Field.ADDRESS, Place.Field.NAME, Place.Field.LAT_LNG));

        // The lambda passes the lookup result, which may be null, on to onGoogleLocation.
        LocationHelper.findBestLocation(context, handler, best -> onGoogleLocation(placesClient, request, best));
    }

    /**
     * 第三方高德地图定位
     */

    private void startAmapLocation() {
        try {
            // A new AMap client is made per call and set for a single fix with a 20000 ms HTTP
            // timeout; if construction or start throws, the exception is only printed and no
            // callback fires.
            AMapLocationClient aMapLocationClient = new AMapLocationClient(context);
            aMapLocationClient.setLocationListener(aMapLocation -> onAmapLocation(aMapLocation) );
            AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();
            aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            aMapLocationClientOption.setNeedAddress(true);
            aMapLocationClientOption.setOnceLocation(true);
            aMapLocationClientOption.setHttpTimeOut(20000);
            aMapLocationClient.setLocationOption(aMapLocationClientOption);
            aMapLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 百度定位
     */
    private void startBaiduLocation() {
        // A new client is made per call; its constructor already applied defaultOption, so
        // setOption here reapplies that same instance.
        BaiduLocationClient baiduLocationClient = new BaiduLocationClient(this.context);
        LocationClientOption option = baiduLocationClient.defaultOption();
        baiduLocationClient.setOption(option);
        baiduLocationClient.registerListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stopping and unregistering on the first callback makes each Baidu request
                // one-shot, whatever kind of fix arrives.
                baiduLocationClient.stop();
                baiduLocationClient.unregisterListener(this);
                // Only GPS and network fixes count as success; any other loc type, or a null
                // location, takes the failure branch.
                if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation)) {
                    Logger.i(tag + ", onReceiveLocation locType=" + location.getLocType() + " msg=" + location.getLocTypeDescription());
                    String lat = String.valueOf(location.getLatitude());
                    String lon = String.valueOf(location.getLongitude());
                    String address = location.getAddrStr();
                    String name = "";
                    List<Poi> pois = location.getPoiList();
                    if (pois != null && pois.size() > 0) {
                        // The first POI, if there is one, becomes the place name; otherwise the
                        // name stays empty.
                        name = pois.get(0).getName();
                    }

                    String province = location.getProvince();
                    String city = location.getCity();
                    String district = location.getDistrict();
                    String town = location.getTown();
                    LocationInfo info = new LocationInfo(province, city, district, address, name, lon, lat);
                    info.setTown(town);
                    if (locationCallback != null) {
                        locationCallback.onSuccess(info);
                    }
                    Logger.i(tag + ",百度 latitude=" + lat + "   longitude=" + lon + "  address=" + address + "  name=" + name);
                    // Order on success: locationCallback first, then storage, then the city check,
                    // so the city callbacks hear back only after verifyCity runs.
                    LocationPrefs.saveLocation(context, lat, lon, address, name, province, city, district, town);
                    verifyCity(province, city, district, town);
                } else {
                    if (locationCallback != null) {
                        locationCallback.onFail(new ApiErrorResult(-1, "location is null"));
                    }
                    // 定位失败
                    if (verifyCity) {
                        if (selectedCityCallback != null) {
                            selectedCityCallback.onFail(new ApiErrorResult(-1, "定位失败"));
                        }
                    }
                }
            }
        });
        baiduLocationClient.start();
    }

    /**
     * 谷歌定位
     */
    private void startGoogleLocation() {
        startGooglePlaces();
    }

    private void onGoogleLocation(PlacesClient placesClient, FindCurrentPlaceRequest request, android.location.Location best) {
        if (best != null) {
            Logger.i(tag + ", 原生定位 find best location, lat：" + best.getLatitude() + " lon:" + best.getLongitude());
            // Native fixes go through geocodeRectified, which converts the coordinates and gets
            // the address from the backend.
            geocodeRectified(best.getLatitude(), best.getLongitude());
        } else {
            //没有最好的定位的，就直接使用谷歌定位，返回一个不准确的位置信息
            findGooglePlace(placesClient, request);
        }
    }

    /**
     * 高德定位结果回调
     */
    private void onAmapLocation(AMapLocation aMapLocation) {
        // A null result fails only locationCallback; neither city callback is called.
        if (aMapLocation == null){
            if (locationCallback != null) {
                locationCallback.onFail(new ApiErrorResult(-1, "location is null"));
            }
            return;
        }
        if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {//可在其中解析amapLocation获取相应内容。
            try {
                // lat and lon are kept as strings and captured by the anonymous callback below, so
                // they must stay effectively final.
                String lat = String.valueOf(aMapLocation.getLatitude());
                String lon = String.valueOf(aMapLocation.getLongitude());
                final String address = aMapLocation.getAddress();
                final String name = aMapLocation.getAoiName();
                final String province = aMapLocation.getProvince();
                final String city = aMapLocation.getCity();
                final String district = aMapLocation.getDistrict();
                // Province, city and district come from AMap itself; only the town comes from the
                // backend reverse geocode, and a failed lookup still reports success with an empty
                // town.
                final LocationInfo info = new LocationInfo(province, city, district, address, name, lon, lat);
                // 请求后台接口获取镇
                geocodeService.reverseGeocode(aMapLocation.getLatitude(), aMapLocation.getLongitude(), new ResultCallback<GeocodeLocationInfo, ApiError>() {
                    @Override
                    public void onFail(ApiError error) {
                        info.setTown("");
                        if (locationCallback != null) {
                            locationCallback.onSuccess(info);
                        }
                        LocationPrefs.saveLocation(context, lat, lon, address, name, province, city, district, "");
                        verifyCity(province, city, district, "");
                    }

                    @Override
                    public void onSuccess(GeocodeLocationInfo geocodeLocationInfo) {
                        info.setTown(geocodeLocationInfo == null ? "" : geocodeLocationInfo.getTown());
                        if (locationCallback != null) {
                            locationCallback.onSuccess(info);
                        }
                        LocationPrefs.saveLocation(context, lat, lon, address, name, province, city, district, geocodeLocationInfo == null ? "" : geocodeLocationInfo.getTown());
                        verifyCity(province, city, district, geocodeLocationInfo != null ? geocodeLocationInfo.getTown() : "");
                    }
                });
                Logger.i(tag + ", 高德 name:" + name + "  address=" + address);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (locationCallback != null) {
                // On an AMap error the SDK's own error code and message go to locationCallback;
                // the city callbacks are not called.
                locationCallback.onFail(new ApiErrorResult(aMapLocation.getErrorCode(), aMapLocation.getErrorInfo()));
            }
            //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
            Logger.e(tag + ", 高德 location Error  ErrCode:"
                    + aMapLocation.getErrorCode() + ", errInfo:"
                    + aMapLocation.getErrorInfo());
        }
    }

    private void onGooglePlaceTask(Task<FindCurrentPlaceResponse> task) {
        // Only the most likely place, the first in the list, is used; a null response, an empty
        // list, a null entry or missing coordinates return without calling any callback.
        if (task.isSuccessful()) {
            Logger.i(tag + ", find current place task success with google API");
            FindCurrentPlaceResponse response = task.getResult();
            if (response == null) {
                return;
            }
            if (!response.getPlaceLikelihoods().isEmpty()) { //直接处理比较可能靠谱
                PlaceLikelihood placeLikelihood = response.getPlaceLikelihoods().get(0);
                if (placeLikelihood == null) {
                    return;
                }
                Place targetPlace = placeLikelihood.getPlace();
                LatLng latLng = targetPlace.getLatLng();
                if (latLng == null) {
                    return;
                }
                geocodeRectified(latLng.latitude, latLng.longitude);
            }
        } else {
            Logger.i(tag + ", find current place task failed with google API");
            if (locationCallback != null) {
                locationCallback.onFail(new ApiErrorResult(-1, "find current place failed"));
            }
            if (verifyCity) {
                if (selectedCityCallback != null) {
                    selectedCityCallback.onFail(new ApiErrorResult(-1, "定位失败"));
                }
            }
        }
    }

    //Google定位回调
    private void findGooglePlace(PlacesClient placesClient, FindCurrentPlaceRequest request) {
        placesClient.findCurrentPlace(request).addOnCompleteListener(task -> onGooglePlaceTask(task));
    }

    private void geocodeRectified(final double lat, final double lon) {
        // 通过接口，将定位坐标转换成中国坐标，并反查地址信息
        final LocationInfo locationInfo = new LocationInfo();
        // The corrected pair is read as [0] latitude and [1] longitude, the order reverseGeocode
        // takes them elsewhere in this class.
        double[] rectifyLatLng = CoordinateUtils.rectifyLatLng(lat, lon);
        Logger.i(tag + ", 谷歌 rectifyLatLng=" + rectifyLatLng[0] + "," + rectifyLatLng[1]);

        // The coordinates and address fields in the result all come from the backend response, not
        // from the input fix.
        geocodeService.reverseGeocode(rectifyLatLng[0], rectifyLatLng[1], new ResultCallback<GeocodeLocationInfo, ApiError>() {
            @Override
            public void onSuccess(GeocodeLocationInfo info) {
                // A null result returns before any callback, and onFail below is empty, so on
                // either outcome this request ends with no notification.
                if (info == null) return;
                // 修正后的
                locationInfo.setLatitude(info.getLatitude());
                locationInfo.setLongitude(info.getLongitude());
                locationInfo.setAddress(info.getAddress());
                locationInfo.setLocationName(info.getName());
                locationInfo.setProvince(info.getProvince());
                locationInfo.setCity(info.getCity());
                locationInfo.setDistrict(info.getDistrict());
                locationInfo.setTown(info.getTown());
                Logger.i(tag + ", 谷歌 name=" + locationInfo.getLocationName() +
                        ", address=" + locationInfo.getAddress() +
                        ", latitude=" + locationInfo.getLatitude() +
                        ", longitude=" + locationInfo.getLongitude() +
                        ", province=" + locationInfo.getProvince() +
                        ", city=" + locationInfo.getCity() +
                        ", district=" + locationInfo.getDistrict());
                if (locationCallback != null) {
                    locationCallback.onSuccess(locationInfo);
                }
                LocationPrefs.saveLocation(context, locationInfo.getLatitude(), locationInfo.getLongitude(), locationInfo.getAddress(), locationInfo.getLocationName(), locationInfo.getProvince(), locationInfo.getCity(), locationInfo.getDistrict(), info.getTown());
                verifyCity(locationInfo.getProvince(), locationInfo.getCity(), locationInfo.getDistrict(), info.getTown());
            }

            @Override
            public void onFail(ApiError apiError) {
            }
        });
    }

    //判断当前用户所在的城市是否在服务范围内，定位后触发
    private void verifyCity(String province, String city, String district, String town) {
        // With verification off, only selectedCityCallback hears back, with success and a null
        // city; cityCallback is not called.
        if (!verifyCity) {
            if (selectedCityCallback != null) {
                selectedCityCallback.onSuccess(null);
            }
            return;
        }
        geocodeService.verifyLocationCity(province, city, district, town, "", new ResultCallback<JsonObject, ApiError>() {
            @Override
            public void onFail(ApiError apiError) {
                Logger.i(tag + ", verifyLocationCity failed, errCode:" + apiError.getErrorCode() + "  errMsg:" + apiError.getErrorMessage());
                if (cityCallback != null) {
                    cityCallback.onFail(apiError);
                }
                if (selectedCityCallback != null) {
                    selectedCityCallback.onFail(apiError);
                }
            }

            @Override
            public void onSuccess(JsonObject response) {
                Logger.i(tag + ", verifyLocationCity body=" + response.toString());

                // The response holds an int "state". State 100 means success, with an "info"
                // object holding name, cityid and domain. Any other state carries a string message
                // in "info".
                int state = response.get("state").getAsInt();
                if (state == 100) {
                    //成功
                    JsonObject locInfo = response.getAsJsonObject("info");
                    String name = locInfo.get("name").getAsString();
                    String cityId = locInfo.get("cityid").getAsString();
                    String domain = locInfo.get("domain").getAsString();

                    if (selectedCityCallback != null) {
                        selectedCityCallback.onSuccess(new SiteCity(cityId, domain, name));
                    }

                    //初始化本地，定位城市信息
                    if (TextUtils.isEmpty(CityPrefs.getCityName(context))) {
                        CityPrefs.saveCityName(context, name);
                        CityPrefs.saveCityId(context, cityId);
                        CityPrefs.saveDomain(context, domain);
                    }
                    String jsonString = locInfo.toString();
                    CityPrefs.saveLocatedCity(context, jsonString);
                    // 更新最近城市
                    CityCacheHelper.addRecentCity(context, jsonString);
                    CityCacheHelper.putCity(context, CityPrefs.cacheKey(), jsonString);
                } else {
                    // 校验失败，清空本地城市信息
                    CityPrefs.saveCityName(context, "");
                    CityPrefs.saveCityId(context, "");
                    CityPrefs.saveDomain(context, "");

                    if (selectedCityCallback != null) {
                        String errMsg = response.get("info").getAsString();
                        selectedCityCallback.onFail(new ApiErrorResult(state, errMsg));
                    }
                }
                // cityCallback gets the stored city, not necessarily the located one: after
                // success it is any city saved earlier, and after failure it is the values just
                // cleared.
                if (cityCallback != null) {
                    cityCallback.onSuccess(new SiteCity(CityPrefs.getCityId(context), CityPrefs.getDomain(context), CityPrefs.getCityName(context)));
                }
                Logger.i(tag + ", verifyLocationCity currentCityId=" + CityPrefs.getCityId(context) +
                        "  cityName=" + CityPrefs.getCityName(context));
            }
        });
    }

    /**
     * 判断是否可以切换城市
     */
    public void checkToggleCity(String province, String city, String district, String town, ResultCallback<SiteCityResp, ApiError> callback) {
        // Read before the request, so the time gap is measured against the value at call time.
        long lastSwitchCityTime = CityPrefs.getLastCheckTime(context);
        // Unlike verifyCity, this only compares the cities and changes no stored city data; it
        // stores only the check time.
        geocodeService.verifyLocationCity(province, city, district, town, "", new ResultCallback<JsonObject, ApiError>() {
            @Override
            public void onFail(ApiError apiError) {
                Logger.i(tag + ", checkToggleCity failed, errCode:" + apiError.getErrorCode() + "  errMsg:" + apiError.getErrorMessage());
                if (callback != null) {
                    callback.onFail(apiError);
                }
            }

            @Override
            public void onSuccess(JsonObject response) {
                int state = response.get("state").getAsInt();
                if (state == 100) {
                    //成功
                    JsonObject locInfo = response.getAsJsonObject("info");
                    Logger.i(tag + ", checkToggleCity currentLocCity=" + locInfo.toString() + ", selectCityId=" + CityPrefs.getCityId(context));
                    SiteCityResp currentLocCity = new Gson().fromJson(locInfo.toString(), SiteCityResp.class);
                    String currentLocCityId = currentLocCity.getCityId();
                    // Example: stored id "12", located id "34" and a gap of 0 or more give
                    // onSuccess with the located city and a new check time. Equal ids, or a clock
                    // earlier than the stored time, give onFail with state 100.
                    long timeGap = System.currentTimeMillis() - lastSwitchCityTime;
                    // 定位城市与当前所在城市不同，则可切换并通知用户切换城市
                    if (!currentLocCityId.equals(CityPrefs.getCityId(context)) && timeGap >= 0) {
                        // 记录最后一次切换城市的时间
                        CityPrefs.saveLastCheckTime(context, System.currentTimeMillis());
                        callback.onSuccess(currentLocCity);
                    } else {
                        // 当前已经定位到正确的城市
                        callback.onFail(new ApiErrorResult(state, "与当前定位城市一致"));
                    }
                } else {
                    // 定位出错
                    String errMsg = response.get("info").getAsString();
                    callback.onFail(new ApiErrorResult(state, errMsg));
                }
            }
        });
    }

    /**
     * 开始定位
     *
     * @param verifyCity 是否校验定位城市
     */
    public void locate(boolean verifyCity, String service, ResultCallback<LocationInfo, ApiError> locationCallback, ResultCallback<SiteCity, ApiError> cityCallback) {
        // Until the privacy flag is set nothing starts and no callback is ever called.
        if (!AppPreferences.isPrivacyShown(context)) {
            return;
        }
        // These replace any earlier callbacks, so a late result from a previous request is
        // delivered to the new ones.
        this.locationCallback = locationCallback;
        this.cityCallback = cityCallback;
        this.verifyCity = verifyCity;
        locateMode = 1;
        // Service names must match exactly; any other value, null included, starts no provider and
        // calls no callback.
        if ("baidu".equals(service)) {
            startBaiduLocation();
            return;
        }
        if ("google".equals(service)) {
            startGoogleLocation();
            return;
        }
        if ("amap".equals(service)) {
            startAmapLocation();
            return;
        }
    }

    // 定位获取当前城市信息
    public void locateCity(String service, ResultCallback<SiteCity, ApiError> selectedCb) {
        if (!AppPreferences.isPrivacyShown(context)) {
            return;
        }
        // Verification is forced on and only selectedCityCallback is set; locationCallback and
        // cityCallback keep whatever an earlier locate stored and are called as well.
        this.verifyCity = true;
        this.locateMode = 1;
        this.selectedCityCallback = selectedCb;
        if ("baidu".equals(service)) {
            startBaiduLocation();
            return;
        }
        if ("google".equals(service)) {
            startGoogleLocation();
            return;
        }
        if ("amap".equals(service)) {
            startAmapLocation();
            return;
        }
    }
}
