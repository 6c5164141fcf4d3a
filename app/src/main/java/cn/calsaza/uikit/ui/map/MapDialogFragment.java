/*
 * Shows a bottom dialog that hands a place off to one of three external map apps, or opens a
 * download page for an app that is not installed. newInstance puts a NavMapInfo and an optional
 * source-platform string into the arguments Bundle. onCreate unpacks them, along with the
 * localized labels, into fields. onCreateDialog then inflates the layout and calls bindRootView,
 * which relies on those fields already being set. Tapping an installed app converts the stored
 * coordinates with convertLatLng, builds a URI for that app, launches it when some activity
 * resolves it, and dismisses the dialog.
 */
package cn.calsaza.uikit.ui.map;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.business.model.LatLngInfo;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseDialogFragment;
import cn.calsaza.uikit.ui.map.model.NavMapInfo;

import res.IdRes;
import res.LayoutRes2;
import app.res.dimens.StringRes2;
import app.res.dimens.StyleRes;

import app.common.CoordinateUtils;
import app.common.LanguagePrefs;
import app.common.AppPreferences;

public class MapDialogFragment extends BaseDialogFragment {

    /**
     * 地图信息参数
     */
    private static final String PARAMS_MAP_INFO_KEY = "MapDialogFragment.navMapInfo";
    /**
     * Argument key for the name of the platform whose coordinate system the stored latitude and
     * longitude use.
     */
    private static final String PARAMS_MAP_PLATFORM_KEY = "MapDialogFragment.platform";

    /**
     * 地点信息及地图是否安装了
     */
    private NavMapInfo navMapInfo;

    private TextView baiduButton;
    private TextView amapButton;
    private TextView googleButton;
    private TextView cancelButton;
    private TextView titleView;

    private Context context;

    private String placeName;
    /**
     * Copied from navMapInfo in onCreate, and both are 0 when no NavMapInfo was passed. They stay
     * in the source platform's coordinate system; only the local result of convertLatLng is
     * converted.
     */
    private double latitude;
    private double longitude;
    /**
     * Null when the argument was never stored and "" when there were no arguments. The open
     * methods treat both as empty and fall back to the app config's map type.
     */
    private String platform;

    //多语言资源
    private String baiduLabel;
    private String amapLabel;
    private String googleLabel;
    /**
     * Shown in parentheses after the label of each app that is not installed, for example the
     * Baidu label followed by "(" + tip + ")".
     */
    private String uninstalledTip;

    // 地图下载页
    private final String baiduDownloadUrl = "https://map.baidu.com/mapclient-pages/download/?from=pcmap";
    private final String amapDownloadUrl = "https://mobile.amap.com/";
    private final String googleDownloadUrl = "https://play.google.com/store/apps/details?id=com.google.android.apps.maps";


    /**
     * The framework recreates fragments through a public no-argument constructor, so inputs travel
     * only through the arguments Bundle.
     */
    public MapDialogFragment() {

    }

    /**
     * The values go into the arguments Bundle, not fields, so they survive the fragment being
     * recreated and are read back in onCreate.
     */
    public static MapDialogFragment newInstance(NavMapInfo navMapInfo, String platform) {

        Bundle args = new Bundle();
        args.putParcelable(PARAMS_MAP_INFO_KEY, navMapInfo);
        args.putString(PARAMS_MAP_PLATFORM_KEY, platform);

        MapDialogFragment fragment = new MapDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void bindRootView(View view) {
        super.bindRootView(view);

        titleView = view.findViewById(IdRes.f_choice_nav_map_title_tv);

        //百度地图
        baiduButton = view.findViewById(IdRes.f_choice_nav_map_baidu_tv);
        // A null navMapInfo counts as not installed, so the button falls through to the
        // download-page handler.
        final boolean installBaiDu = navMapInfo != null && navMapInfo.isBaiduInstalled();
        if (installBaiDu) {//已安装了百度地图
            baiduButton.setText(baiduLabel);
            // The handler for the installed Baidu app is onLayoutChanged, which calls
            // openBaiduMap.
            baiduButton.setOnClickListener(this::onLayoutChanged);
        } else {
            baiduButton.setText(baiduLabel + "(" + uninstalledTip + ")");
            baiduButton.setOnClickListener(this::onBaiduDownloadClicked);
        }

        //高德地图
        amapButton = view.findViewById(IdRes.f_choice_nav_map_gaode_tv);
        final boolean installAmap = navMapInfo != null && navMapInfo.isAmapInstalled();
        if (installAmap) {//已安装了高德地图
            amapButton.setText(amapLabel);
            amapButton.setOnClickListener(this::onAmapClicked);
        } else {
            amapButton.setText(amapLabel + "(" + uninstalledTip + ")");
            amapButton.setOnClickListener(this::onAmapDownloadClicked);
        }

        //谷歌地图
        googleButton = view.findViewById(IdRes.f_choice_nav_map_google_tv);
        final boolean installGoogle = navMapInfo != null && navMapInfo.isGoogleInstalled();
        if (installGoogle) {//已安装了谷歌地图
            googleButton.setText(googleLabel);
            googleButton.setOnClickListener(this::onGoogleClicked);
        } else {
            googleButton.setText(googleLabel + "(" + uninstalledTip + ")");
            googleButton.setOnClickListener(this::onGoogleDownloadClicked);
        }

        //取消
        cancelButton = view.findViewById(IdRes.cancel_tv);
        cancelButton.setOnClickListener(this::onCancelClicked);

        // With no info, or with none of the three installed, the Google row disappears while the
        // other two still offer their download pages.
        if (navMapInfo == null
                || (!navMapInfo.isBaiduInstalled() && !navMapInfo.isAmapInstalled() && !navMapInfo.isGoogleInstalled())) {//未安装任何地图时隐藏谷歌地图
            googleButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the later preference lookup, the coordinate conversion and the resolveActivity
        // checks.
        context = getContext();
        Bundle bundle = getArguments();
        navMapInfo = bundle == null ? null : (NavMapInfo) bundle.getParcelable(PARAMS_MAP_INFO_KEY);
        placeName = navMapInfo == null ? "" : navMapInfo.getPlaceName();
        latitude = navMapInfo == null ? 0 : navMapInfo.getLatitude();
        longitude = navMapInfo == null ? 0 : navMapInfo.getLongitude();

        platform = bundle == null ? "" : bundle.getString(PARAMS_MAP_PLATFORM_KEY, null);

        //初始化多语言资源
        TextSiteConfigResp siteConfig = LanguagePrefs.getSiteConfig(context);
        // Site-config text takes precedence over the bundled string resources, but the uninstalled
        // tip always comes from resources.
        baiduLabel = siteConfig == null ? getString(StringRes2.baidu_map) : siteConfig.getTextBaiduMap();
        amapLabel = siteConfig == null ? getString(StringRes2.gaode_map) : siteConfig.getTextGaodeMap();
        googleLabel = siteConfig == null ? getString(StringRes2.google_map) : siteConfig.getTextGoogleMap();
        uninstalledTip = getString(StringRes2.no_installed);


    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Uses the custom style when attached to an activity, and otherwise falls back to the base
        // dialog.
        Dialog dialog = getActivity() == null ?
                super.onCreateDialog(savedInstanceState) :
                new Dialog(getActivity(), StyleRes.MyDialogStyle);
        // Must run before setContentView below, because Android rejects window features requested
        // after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        ViewGroup container = null;
        Window window = dialog.getWindow();
        if (window != null) {
            // The decor view serves only as the inflation parent so the root's layout params
            // resolve; inflate is called with attachToRoot false and setContentView does the
            // attaching.
            container = (ViewGroup) window.getDecorView();

            WindowManager.LayoutParams mLayoutParams = window.getAttributes();
            // Anchors the dialog to the bottom edge at full width and content height, with a
            // translate animation and a 0.4 dim behind it.
            mLayoutParams.gravity = Gravity.BOTTOM;
            mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mLayoutParams.windowAnimations = StyleRes.MyDialogStyle_Animation_Translate;
            mLayoutParams.dimAmount = 0.4f;
            window.setAttributes(mLayoutParams);
        }
        View mView = LayoutInflater.from(getActivity()).inflate(LayoutRes2.f_choice_nav_map, container, false);

        // Relies on onCreate, which runs before onCreateDialog, having filled navMapInfo and the
        // labels.
        bindRootView(mView);

        dialog.setContentView(mView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }


    /**
     * 跳转到百度地图下载页
     */
    private void onBaiduDownloadClicked(View source) {

        // The host is cast to BaseActivity to reach openLoadPage. When the fragment is detached,
        // no page opens but the dialog still dismisses.
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.openLoadPage(baiduDownloadUrl);
        }
        dismissAllowingStateLoss();

    }

    /**
     * 打开百度地图
     */
    private void onLayoutChanged(View source) {

        openBaiduMap();

        dismissAllowingStateLoss();

    }

    /**
     * 打开百度地图
     */
    private void openBaiduMap() {

        // Resolves the source platform as the argument platform if non-empty, else the configured
        // map type, else "baidu". For example, an empty platform with no config gives "baidu", and
        // baidu-to-baidu returns the coordinates unchanged.
        AppConfigModel appConfig = AppPreferences.getAppConfig(context);
        //不为空就获取对应的，为空就默认百度地图
        String currentPlatform = appConfig == null || TextUtils.isEmpty(appConfig.getCurrentMapType())
                ? "baidu" : appConfig.getCurrentMapType();

        LatLngInfo latLngInfo = convertLatLng(TextUtils.isEmpty(platform) ? currentPlatform : platform, "baidu", latitude, longitude);

        // Builds a marker URI from the converted lat,lng and the place name as its title.
        String uri = "baidumap://map/marker?" +
                "location=" + latLngInfo.getLat() + "," + latLngInfo.getLng() +
                "&title=" + placeName +
                "&traffic=on" +
                "&src=andr.baidu.openAPIdemo";

        Intent baiduIntent = new Intent();
        baiduIntent.setAction(Intent.ACTION_VIEW);
        baiduIntent.addCategory(Intent.CATEGORY_DEFAULT);
        baiduIntent.setData(Uri.parse(uri));
        // resolveActivity returns null when nothing handles the URI, so a missing app skips the
        // launch instead of throwing ActivityNotFoundException.
        if (baiduIntent.resolveActivity(context.getPackageManager()) != null) {
            startActivity(baiduIntent); // 启动调用
        }
        dismissAllowingStateLoss();
    }

    /**
     * 将经纬度从来源地图平台的坐标系转换为目标地图平台的坐标系
     */
    @NonNull
    private LatLngInfo convertLatLng(String sourceUrlPlatForm, String targetUrlPlatForm, double latitude, double longitude) {
        // Callers always pass a non-empty fallback, so the source is never null here; a String
        // switch would throw NullPointerException on null. Any unlisted source name, or an
        // unlisted target within a known source, reaches the final return unchanged.
        switch (sourceUrlPlatForm) {
            case "google":
            case "amap":
                switch (targetUrlPlatForm) {
                    //高德和谷歌之间不需要转换
                    case "google":
                    case "amap":
                        // Google and Amap are treated as sharing one coordinate system, so no
                        // conversion is done.
                        return new LatLngInfo(latitude, longitude);
                    case "tmap"://天地图
                        return CoordinateUtils.convertFromGpsLocal(latitude, longitude);
                    case "baidu":
                        return CoordinateUtils.convertFromBaiduCommon(latitude, longitude);
                }
                break;
            case "baidu":
                switch (targetUrlPlatForm) {
                    case "google":
                    case "amap"://百度转高德或谷歌
                        // Only these two branches, the ones that convert to Google or Amap, pass
                        // the context to the conversion helper.
                        return CoordinateUtils.convertFromBaiduAmap(context, latitude, longitude);
                    case "tmap"://百度转天地图
                        return CoordinateUtils.convertFromBaiduLocal(latitude, longitude);
                    case "baidu"://百度转百度
                        return new LatLngInfo(latitude, longitude);
                }
                break;
            case "tmap":
                switch (targetUrlPlatForm) {
                    case "google":
                    case "amap"://天地图转高德或谷歌
                        return CoordinateUtils.convertFromGpsAmap(context, latitude, longitude);
                    case "tmap":
                        return new LatLngInfo(latitude, longitude);
                    case "baidu"://天地图转百度
                        return CoordinateUtils.convertFromGpsBaidu(latitude, longitude);
                }
                break;
        }
        // Also reached through the breaks above when the target name matches no case.
        return new LatLngInfo(latitude, longitude);
    }

    /**
     * 打开高德地图
     */
    private void onAmapClicked(View source) {

        openAmap();

        dismissAllowingStateLoss();

    }

    /**
     * 跳转到高德地图下载页
     */
    private void onAmapDownloadClicked(View source) {

        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.openLoadPage(amapDownloadUrl);
        }
        dismissAllowingStateLoss();

    }

    /**
     * 打开高德地图
     */
    private void openAmap() {
        // Uses the same source-platform fallback as openBaiduMap, but reads the config through
        // getContext().
        AppConfigModel appConfig = AppPreferences.getAppConfig(getContext());
        //不为空就获取对应的，为空就默认百度地图
        String currentPlatform = appConfig == null || TextUtils.isEmpty(appConfig.getCurrentMapType())
                ? "baidu" : appConfig.getCurrentMapType();

        LatLngInfo latLngInfo = convertLatLng(TextUtils.isEmpty(platform) ? currentPlatform : platform, "amap", latitude, longitude);


        String uri = "androidamap://viewMap?sourceApplication=" + CommonUtil.getAppName(context)
                + "&poiname=" + placeName
                + "&content=" + placeName + "&lat=" + latLngInfo.getLat() + "&lon=" + latLngInfo.getLng() + "&dev=0";

        Intent amapIntent = new Intent();
        // Pinning the intent to the Amap package means resolveActivity succeeds only if that
        // specific app handles the URI.
        amapIntent.setPackage("com.autonavi.minimap");
        amapIntent.setAction(Intent.ACTION_VIEW);
        amapIntent.addCategory(Intent.CATEGORY_DEFAULT);
        amapIntent.setData(Uri.parse(uri));
        if (amapIntent.resolveActivity(context.getPackageManager()) != null) {
            startActivity(amapIntent); // 启动调用
        }
        dismissAllowingStateLoss();

    }


    /**
     * 打开谷歌地图
     */
    private void onGoogleClicked(View source) {

        openGoogleMaps();

        dismissAllowingStateLoss();

    }

    /**
     * 跳转到谷歌地图下载页
     */
    private void onGoogleDownloadClicked(View source) {

        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.openLoadPage(googleDownloadUrl);
        }
        dismissAllowingStateLoss();

    }

    /**
     * 打开谷歌地图
     */
    private void openGoogleMaps() {

        AppConfigModel appConfig = AppPreferences.getAppConfig(getContext());
        //不为空就获取对应的，为空就默认百度地图
        String currentPlatform = appConfig == null || TextUtils.isEmpty(appConfig.getCurrentMapType())
                ? "baidu" : appConfig.getCurrentMapType();

        LatLngInfo latLngInfo = convertLatLng(TextUtils.isEmpty(platform) ? currentPlatform : platform, "google", latitude, longitude);


        // Builds a geo URI that centres the map at 0,0 and searches for the converted point with
        // the place name as its label, for example geo:0,0?q=31.2,121.4(Name).
        String uri = "geo:0,0?q=" + latLngInfo.getLat() + "," + latLngInfo.getLng() + "(" + placeName + ")";

        Intent intent = new Intent();
        // Google Map 在google play里面的包名
        intent.setPackage("com.google.android.apps.maps");
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse(uri));

        // As in the other open methods, the launch is skipped when the pinned package cannot
        // resolve the intent.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            startActivity(intent);
        }
        dismissAllowingStateLoss();

    }

    private void onCancelClicked(View source) {
        // Taps that isFastClick flags as too soon after the previous one are ignored.
        if (CommonUtil.isFastClick(cancelButton)) {
            return;
        }

        dismissAllowingStateLoss();
    }

}
