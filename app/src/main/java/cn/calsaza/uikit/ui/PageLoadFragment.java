/*
 * Hosts a bridged web page in a fragment and turns the page's native requests into app features.
 * onCreate reads the URL and display flags from the arguments. onCreateView builds the views, the
 * web clients and the menu, then starts the first load; onResume rebuilds the bridge helper, whose
 * handlers call back into this class. A request that needs an answer stores a JsCallback in
 * callbackMap under a fixed key and is answered later from onActivityResult, a permission handler,
 * an upload callback or an EventBus event. The flags refreshing, pageError and blockTouch share
 * progress, offline and touch state between the clients.
 */
package cn.calsaza.uikit.ui;

import net.ApiError;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.business.model.AppInfoModel;
import cn.calsaza.business.model.CircleAlbumCountModel;
import cn.calsaza.business.model.DownloadInfoModel;
import cn.calsaza.business.model.ImageDataModel;
import cn.calsaza.business.model.LiveInfoModel;
import cn.calsaza.business.model.MapDataModel;
import cn.calsaza.business.model.OutCommodityInfoModel;
import cn.calsaza.business.model.PageConfigModel;
import cn.calsaza.business.model.PayCallbackModel;
import cn.calsaza.business.model.PayParams;
import cn.calsaza.business.model.PreviewImageModel;
import cn.calsaza.business.model.PrivacyCallModel;
import cn.calsaza.business.model.PrivateChatInfoModel;
import cn.calsaza.business.model.RedirectModel;
import cn.calsaza.business.model.RewardAdModel;
import cn.calsaza.business.model.ShareInfoModel;
import cn.calsaza.business.model.TogglePostCircleModel;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.HintDialogFragment;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.common.event.EventOnPageRefresh;
import cn.calsaza.nativeui.common.event.EventOnPayFailed;
import cn.calsaza.nativeui.common.event.EventOnPaySuccess;
import cn.calsaza.nativeui.common.kumanIM.KMUserInfo;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.MoreModuleResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.nativeui.server.resp.UploadResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseFragment;
import cn.calsaza.uikit.common.event.EventOnRefreshAfterConnectNetwork;
import cn.calsaza.uikit.common.event.EventOnSelectCity;
import cn.calsaza.uikit.common.event.EventOnTouchSwipeEdge;
import cn.calsaza.uikit.model.CitySelectParams;
import cn.calsaza.uikit.model.LocationInfo;
import cn.calsaza.uikit.model.WebviewDownloadInfo;
import cn.calsaza.uikit.service.RefreshUserInfoService;
import cn.calsaza.uikit.ui.album.ChooseAlbumActivity;
import cn.calsaza.uikit.ui.album.SaveAlbumDialogFragment;
import cn.calsaza.uikit.ui.album.ViewLargeImagesDialogFragment;
import cn.calsaza.uikit.ui.chat.KumanChatActivity;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import cn.calsaza.uikit.ui.dynamic.ShortVideoRecordActivity;
import cn.calsaza.uikit.ui.dynamic.dialog.ProgressHintDialogFragment;
import cn.calsaza.uikit.ui.friendcircle.AlbumSelectActivity;
import cn.calsaza.uikit.ui.friendcircle.ShortVideoActivity;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.home.HomeModuleActivity;
import cn.calsaza.uikit.ui.login.OneKeyLoginActivity;
import cn.calsaza.uikit.ui.map.MapDialogFragment;
import cn.calsaza.uikit.ui.map.model.NavMapInfo;
import cn.calsaza.uikit.ui.pay.CommonPayDialogFragment;
import cn.calsaza.uikit.ui.permission.PermissionRequestHintView;
import cn.calsaza.uikit.ui.privacyPhone.PrivacyPhoneDialogFragment;
import cn.calsaza.uikit.ui.privacyPhone.RewardVideoAdActivity;
import cn.calsaza.uikit.ui.record.RecordDialogFragment;
import cn.calsaza.uikit.ui.scan.CaptureActivity;
import cn.calsaza.uikit.ui.share.ShareDialogFragment;
import cn.calsaza.uikit.ui.share.ShareFuncConfig;
import cn.calsaza.uikit.ui.widget.LoginHintView;
import cn.calsaza.uikit.ui.widget.MenuPanelView;
import cn.calsaza.uikit.ui.widget.OfflineView;
import cn.calsaza.uikit.ui.widget.bar.ModuleTitleBar;
import cn.calsaza.uiplatform.webview.BridgeWebChromeClient;
import cn.calsaza.uiplatform.webview.BridgeWebView;
import cn.calsaza.uiplatform.webview.BridgeWebViewClient;
import cn.calsaza.uiplatform.webview.JsCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.zxy.tiny.common.FileResult;

import files.FileUtil;
import media.BitmapLoader;

import api.HomeApi;
import api.UploadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import app.res.attrs.AppConfig;

import config.HostConfig;

import res.IdRes;
import res.LayoutRes2;
import app.res.dimens.StringRes2;

import auth.AuthLoginHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

import app.core.ActivityRouter;
import app.core.AlbumSaver;
import app.core.LocationManager;
import app.core.OutCommodityHelper;
import app.core.PermissionHelper;
import app.core.StartupInitializer;

import callback.PressActionListener;

import login.AuthStateListener;

import app.common.AppPreferences;
import app.common.CityCacheHelper;
import app.common.CityPrefs;
import app.common.CompressHelper;
import app.common.LanguagePrefs;
import app.common.LocationPrefs;
import app.common.UserSessionCache;

import callback.ResultCallback;

@RuntimePermissions
public class PageLoadFragment extends BaseFragment {


    private final String TAG = PageLoadFragment.class.getSimpleName();
    /**
     * Codes for downloadType, read by onWriteStorageGranted. typeOne saves pendingImagePath
     * through AlbumSaver.saveToAlbum and typeTwo through AlbumSaver.downloadToAlbum. typeThree
     * hands a WebView download to the system downloader under a guessed file name, and typeFour
     * hands over a bridge download under the name the page supplied.
     */
    private final int typeOne = 1;
    private final int typeTwo = 2;
    private final int typeThree = 3;
    private final int typeFour = 4;
    /**
     * Hint views created once in initViews. Each request method binds its own hint before asking,
     * and the grant, denial and never-ask handlers for the same permission dismiss or re-show that
     * same view.
     */
    private PermissionRequestHintView cameraHint;
    private PermissionRequestHintView recordAudioHint;
    private PermissionRequestHintView locationHint;
    private PermissionRequestHintView sendSmsHint;
    private PermissionRequestHintView storageHint;
    /**
     * Bridge helper. It is null until the first onResume and is replaced by a new instance on
     * every later resume, so the menu, title bar and refresh listeners check it before use.
     */
    private AuthLoginHelper shareSdk = null;
    private BridgeWebView webView;
    /**
     * Keyboard tracking. The listener is built in onCreateView, added in onResume and removed in
     * onPause. The observer is fetched again from webView whenever the stored one is no longer
     * alive, because a dead ViewTreeObserver throws on listener calls.
     */
    private ViewTreeObserver viewTreeObserver;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Visible window height seen on the last layout pass. It starts at 0, so the first pass always
     * resizes; after that, passes with an unchanged height do nothing.
     */
    private int lastVisibleHeight;
    private Context context;
    private ProgressBar progressBar;
    private LoginHintView loginHint;
    /**
     * Shared singleton. initShareSdk reads third-party login keys from its loginInfo, which may be
     * null, as may each platform entry inside it.
     */
    private final AppInfoModel appInfo = AppInfoModel.INSTANCE;
    private String loadUrl;
    private ModuleTitleBar titleBar;
    private LiveInfoModel liveInfo;
    private boolean showTitleBar;
    private boolean showBackButton;
    private boolean showMore;
    /**
     * While true, onWebTouch swallows every touch. It turns false once load progress passes 20 and
     * is never set back to true here, so only the first load blocks touches.
     */
    private boolean blockTouch = true;
    /**
     * Gates onProgressChanged: the progress bar only updates while this is true, and reaching 100
     * clears it and ends the pull-to-refresh animation. Pull refresh, offline retry and network
     * recovery set it again before they reload.
     */
    private boolean refreshing = true;

    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * The full-screen video view and its WebView callback. Both are non-null exactly while a video
     * is shown full screen, and a second request is refused while one is up.
     */
    private View customView = null;
    /**
     * The window root, found with getRootView in initViews rather than this fragment's own layout,
     * so a full-screen video covers the whole window.
     */
    private ViewGroup rootView;
    private OfflineView offlineView;
    /**
     * Set by the first onPageError. It is cleared only by pull refresh, offline retry or network
     * recovery. While it is set, further error reports are ignored and onPageFinished leaves the
     * offline view showing.
     */
    private boolean pageError = false;
    private BridgeWebViewClient webClient;
    private WebviewDownloadInfo downloadInfo;
    /**
     * True from onResume until onPause. hideTitleBar and onPageRefresh act only while it holds.
     */
    private boolean resumed2 = true;
    private SmartRefreshLayout refreshLayout;
    private String cameraPermissionText;
    private String smsPermissionText;
    private String cameraDeniedText;
    private String storagePermissionText;
    private String recordPermissionText;
    private String locationPermissionText;
    private String qqLoginHint;
    private String wechatLoginHint;
    private String sinaLoginHint;
    private String aliLoginHint;
    private String oneKeyLoginHint;
    /**
     * Set when the share-return branch of onActivityResult gets a result and shareSdk exists. From
     * then on, onPageRefresh events reload the page while the fragment is resumed.
     */
    private boolean backPressed = false;
    private HomeApi moduleApi;
    private UploadManager uploadApi;
    private boolean multiSelect;
    /**
     * Image path or URL kept across the storage permission dialogs. onWriteStorageGranted reads it
     * for typeOne and typeTwo.
     */
    private String pendingImagePath;
    /**
     * File chooser callback stored by onShowFileChooser. Every completion path calls
     * onReceiveValue and then sets this to null, because a WebView accepts only one result per
     * chooser request.
     */
    private ValueCallback<Uri[]> filePathCallback = null;
    /**
     * Page callbacks waiting for a native answer. They are keyed by fixed names such as
     * "QRCodeScan", "getGeocoder", "chooseAlbum" and "invokeCircleDynamic", or by the event name
     * for pay results. A new request replaces the earlier entry for its key. Hashtable rejects
     * null keys and values, so putting a null callback throws NullPointerException.
     */
    private final Hashtable<String, JsCallback> callbackMap = new Hashtable<>();
    private boolean menuHidden = false;
    private int downloadType;
    private boolean immersive;

    private MenuPanelView menuPanel;
    private ShareInfoModel shareInfo;
    /**
     * Number saved by onSendMsg before the SMS permission dialogs, so onSendSmsGranted can read it
     * once access is granted.
     */
    private String pendingPhone = "";
    private boolean fromCitySelect = false;
    private GestureDetector gestureDetector;
    /**
     * Whether the menu shows a report item. applyPageConfig sets it, and loadMoreModules passes it
     * to menuPanel.setModules when the module list arrives.
     */
    private boolean showReport = false;
    /**
     * Filled by loadMoreModules. It feeds the menu panel and is also handed to the activity's
     * redirect call in handleRedirect.
     */
    private final List<FuncResp> moreModules = new ArrayList<>();

    /**
     * 检测手机键盘弹出高度用的Rect
     */
    private final Rect visibleRect = new Rect();

    /**
     * Packs the URL and the three flags into arguments, then lets applyArgumentFlags add more
     * flags found in the URL text. The showBack value is stored, but onCreate sets showBackButton
     * to true without reading it.
     */
    public static Fragment newInstance(String url, boolean isImmersive, boolean isShowBackButton, boolean isShowMore) {
        Fragment fragment = new PageLoadFragment();

        Bundle args = new Bundle();
        args.putString("PageLoadFragment.LoadUrl", url);
        args.putBoolean("PageLoadFragment.immersive", isImmersive);
        args.putBoolean("PageLoadFragment.showBack", isShowBackButton);
        args.putBoolean("PageLoadFragment.showMore", isShowMore);

        args = applyArgumentFlags(url, args);

        fragment.setArguments(args);
        return fragment;
    }

    private static Bundle applyArgumentFlags(String url, Bundle args) {
        if (args == null) {
            args = new Bundle();
            args.putBoolean("PageLoadFragment.immersive", false);
            args.putBoolean("PageLoadFragment.showTitleBar", false);
        }

        if (url.contains("appFullScreen")) {
            args.putBoolean("PageLoadFragment.immersive", true);
        }

        if (url.contains("appTitle")) {
            args.putBoolean("PageLoadFragment.showTitleBar", true);
        }

        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Context and both API objects are captured once. The views built in onCreateView and the
        // bridge handlers all read these fields, and the permission and login hint texts are
        // resolved here for the fragment's whole life.
        context = getContext();
        moduleApi = new HomeApi(context);
        uploadApi = new UploadManager(context);

        cameraPermissionText = getString(StringRes2.permissionCameraAndAudio);
        smsPermissionText = getString(StringRes2.permissionPhoneHint2);
        cameraDeniedText = getString(StringRes2.permissionDeniedCameraAndAudio);
        storagePermissionText = getString(StringRes2.permissionWriteStorageText);
        recordPermissionText = getString(StringRes2.permissionRecordAudioText);
        locationPermissionText = getString(StringRes2.permissionLocationText);
        qqLoginHint = getString(StringRes2.loggingInQQ);
        wechatLoginHint = getString(StringRes2.loggingInWechat);
        sinaLoginHint = getString(StringRes2.loggingInSina);
        aliLoginHint = getString(StringRes2.loggingInAlipay);
        oneKeyLoginHint = getString(StringRes2.loggingInHint);

        Bundle bundle = getArguments();
        // Missing arguments give an empty URL and false flags. The showTitleBar key exists only
        // when the URL contained "appTitle", because newInstance writes it nowhere else.
        loadUrl = bundle != null ? bundle.getString("PageLoadFragment.LoadUrl", "") : "";
        showTitleBar = bundle != null && bundle.getBoolean("PageLoadFragment.showTitleBar", false);
        immersive = bundle != null && bundle.getBoolean("PageLoadFragment.immersive", false);
        // showBackButton is true whatever the arguments hold, so initViews always leaves the back
        // button shown.
        showBackButton = true;
        showMore = bundle != null && bundle.getBoolean("PageLoadFragment.showMore", false);

        Logger.i(TAG + ", url=" + loadUrl + " isShowTitleBar=" + showTitleBar + " isImmersive=" + immersive + " isShowBack=" + showBackButton);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The order matters. initViews creates webClient and starts the first load, and
        // refreshView needs offlineView. parseUrlFlags then calls handleFunctionCall, which reads
        // webClient and may issue a second load that replaces the first.
        View rootView = inflater.inflate(LayoutRes2.fragment_page_load, container, false);
        initViews(rootView);

        refreshView();

        parseUrlFlags();

        // Only builds the listener, which captures the inflated layout. onResume attaches it, and
        // only from then on do keyboard checks run.
        layoutListener = () -> onLayoutChanged(rootView);

        return rootView;
    }

    @Override
    protected void refreshView() {
        // Applies the cached site configuration to the offline view. If nothing is cached, the
        // view is left unchanged.
        TextSiteConfigResp siteConfig = LanguagePrefs.getSiteConfig(context);
        if (siteConfig == null) {
            return;
        }

        offlineView.setConfig(siteConfig);
    }

    /**
     * 根据url参数处理当前页打开和隐藏菜单
     */
    private void parseUrlFlags() {
        // Opaque URIs such as "mailto:a" are skipped, because Uri.getQueryParameterNames throws
        // for them. A URL that carries both parameters triggers both actions, in whatever order
        // the set returns the names.
        Uri uri = Uri.parse(loadUrl);
        if (uri.isOpaque()) {
            return;
        }
        Set<String> parameterNames = uri.getQueryParameterNames();
        if (parameterNames != null) {
            for (String name : parameterNames) {
                if (name.equals("currentPageOpen")) {
                    Logger.i(TAG + ", 当前页打开  url=" + loadUrl);
                    handleFunctionCall("currentPageOpen", loadUrl);
                }
                if (name.equals("hideAppMenu")) {
                    Logger.i(TAG + ", 隐藏菜单按钮  url=" + loadUrl);
                    handleFunctionCall("hideAppMenu", loadUrl);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 3: {
                // 短视频录制
                if (data == null) {
                    return;
                }

                // Short-video result. The callback comes from "invokeCircleDynamic" if present,
                // otherwise from "chooseAlbum", and is removed so it answers only once. For a
                // video, only the first path is uploaded, together with its duration; otherwise
                // every path goes to uploadImages. If neither key is stored, the upload still runs
                // with a null callback.
                List<String> list = data.getStringArrayListExtra("ShortVideoRecordActivity.circlePathList");
                if (list != null && !list.isEmpty()) {
                    JsCallback circleDynamicCallback = null;
                    if (callbackMap.containsKey("invokeCircleDynamic")) {
                        circleDynamicCallback = callbackMap.get("invokeCircleDynamic");
                        callbackMap.remove("invokeCircleDynamic");
                    } else if (callbackMap.containsKey("chooseAlbum")) {
                        circleDynamicCallback = callbackMap.get("chooseAlbum");
                        callbackMap.remove("chooseAlbum");
                    }

                    if (data.getBooleanExtra("ShortVideoRecordActivity.circleIsVideo", false)) {
                        int videoTime = data.getIntExtra("ShortVideoRecordActivity.circleVideoDuration", 0);
                        uploadVideo(list.get(0), videoTime, circleDynamicCallback);
                    } else {
                        uploadImages(list, circleDynamicCallback);
                    }
                }

                break;
            }

            case 90: {
                //分享后回退
                if (data == null) {
                    return;
                }
                // Share return. shareSdk is told the user came back, and backPressed lets later
                // EventOnPageRefresh events reload this page.
                Logger.i(TAG + ",onBack  title=" + webView.getTitle());
                if (shareSdk != null) {
                    shareSdk.onShareBack();
                    backPressed = true;
                }

                break;
            }

            case 995: {
                // File chooser result, answered to the callback stored by onShowFileChooser. If no
                // callback is stored, nothing is waiting and nothing happens. A cancelled pick
                // answers with a single Uri.EMPTY, and an absent or empty uri list answers null,
                // so the page's chooser is closed on every path.
                if (filePathCallback == null) {
                    return;
                }
                if (Activity.RESULT_OK != resultCode) {
                    filePathCallback.onReceiveValue(new Uri[]{Uri.EMPTY});
                    filePathCallback = null;
                    return;
                }
                if (data != null) {
                    List<Uri> uriList = data.getParcelableArrayListExtra("SelectMultiImageActivity.multiImageUri");
                    if (uriList == null || uriList.isEmpty()) {
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                        return;
                    }
                    // Compressed copies replace the picked uris only when compression returned at
                    // least one result, and null results are skipped. For example, three picks
                    // with one failed compression send two file uris; if compression returns
                    // nothing, the three original uris are sent.
                    if (multiSelect) {
                        // 选择多个图片
                        List<Uri> compressImageList = new ArrayList<>();
                        List<FileResult> compressList = CompressHelper.compressImageUris(context, uriList);
                        if (compressList != null && !compressList.isEmpty()) {
                            for (FileResult item : compressList) {
                                if (item == null) {
                                    continue;
                                }
                                File file = new File(item.outfile);
                                compressImageList.add(Uri.fromFile(file));
                            }
                            uriList = compressImageList;
                        }
                        Uri[] uris = new Uri[uriList.size()];
                        for (int i = 0; i < uriList.size(); i++) {
                            uris[i] = uriList.get(i);
                        }
                        filePathCallback.onReceiveValue(uris);
                        filePathCallback = null;
                    } else {
                        // 单选压缩
                        ArrayList<String> pathList = data.getStringArrayListExtra("SelectMultiImageActivity.multiImagePath");
                        // Each non-empty path shows its own processing dialog and compresses
                        // asynchronously. onFileChosen then closes that dialog and answers the
                        // chooser with the compressed file.
                        for (String item : pathList) {
                            if (TextUtils.isEmpty(item)) {
                                continue;
                            }
                            HintDialogFragment dialogFragment = HintDialogFragment.newInstance("处理中");
                            getChildFragmentManager().beginTransaction().add(dialogFragment, "").commitAllowingStateLoss();
                            CompressHelper.compressFile(context, item, path -> {
                                onFileChosen(dialogFragment, path);
                            });
                        }
                    }
                } else {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }

                break;
            }

            case 997: {
                //扫一扫回调
                if (data == null) {
                    return;
                }
                if (data.getExtras() == null) {
                    return;
                }
                String result = data.getStringExtra("result");
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                // A bar code is looked up through the site host's search endpoint with the raw
                // code appended. Other results are loaded only if they contain "http". In both
                // cases the stored "QRCodeScan" callback gets the raw text and stays in the map.
                if (data.getBooleanExtra("isBarCode", false)) {
                    loadUrl(HostConfig.getInstance().getHost() + "/include/ajax.php?service=shop&action=barcodeSearch&type=redirect&code=" + result);
                } else if (result.contains("http")) {
                    loadUrl(result);
                }

                //通知调用方
                JsCallback callback = callbackMap.get("QRCodeScan");
                if (callback != null) {
                    callback.onCallBack(result);
                }

                break;
            }

            default:
                break;
        }
    }

    /**
     * Dismisses the dialog first. An empty path leaves filePathCallback unanswered and still
     * stored; otherwise the file uri is sent and the callback is cleared.
     */
    private void onFileChosen(HintDialogFragment dialogFragment, String path) {
        Uri uri;
        dialogFragment.dismissAllowingStateLoss();
        if (!TextUtils.isEmpty(path)) {
            uri = Uri.fromFile(new File(path));
            if (uri == null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            } else {
                filePathCallback.onReceiveValue(new Uri[]{uri});
                filePathCallback = null;
            }
        }
    }

    private void initViews(View rootView) {

        // The hints are built before anything else so every later permission request has its view.
        // Every cast to BaseActivity here and below requires the host activity to extend it.
        sendSmsHint = PermissionHelper.showHint((BaseActivity) getActivity(), getString(StringRes2.permissionSendSmsHint), getString(StringRes2.permissionSendPhone));
        cameraHint = PermissionHelper.showHint((BaseActivity) getActivity(), getString(StringRes2.permissionCameraHintText), getString(StringRes2.permissionCamera));
        storageHint = PermissionHelper.showHint((BaseActivity) getActivity(), getString(StringRes2.permissionWriteStorageHintText), getString(StringRes2.permissionWriteStorage));
        recordAudioHint = PermissionHelper.showHint((BaseActivity) getActivity(), getString(StringRes2.permissionRecordAudioHintText), getString(StringRes2.permissionRecordAudio));
        locationHint = PermissionHelper.showHint((BaseActivity) getActivity(), getString(StringRes2.permissionLocationHintText), getString(StringRes2.permissionLocation));

        // Outside immersive mode, the fragment root is pushed below the status bar.
        // webClient.pageImmersive can later set the same margin to 0 or back.
        if (!immersive) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
            marginLayoutParams.topMargin = getStatusBarHeight();
            rootView.setLayoutParams(marginLayoutParams);
        }

        loginHint = rootView.findViewById(IdRes.hint_login);
        // Setting a click listener makes the login hint clickable, so while it is visible it
        // absorbs taps meant for the page beneath it.
        loginHint.setOnClickListener(PageLoadFragment::onEmptyClick);


        // The panel is added to the activity's content view, not to this fragment's layout, so it
        // overlays the whole window. It stays hidden until toggled.
        menuPanel = new MenuPanelView(context);
        menuPanel.setVisibility(View.GONE);
        getActivity().addContentView(menuPanel, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        menuPanel.setStatusBarHeight(getStatusBarHeight());
        menuPanel.setMessageCount(UserSessionCache.getMessageCount(context));
        menuPanel.setOnClickModuleListener(new MenuPanelView.OnClickModuleListener() {
            @Override
            public void onClickModule(@NonNull FuncResp module) {
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity != null && !activity.isDestroyed()) {
                    activity.navigate(module.getCode(), module.getUrl());
                }
            }

            @Override
            public void onClose() {
                // Unchecks the title bar's more button when the panel closes, so the button and
                // the panel stay in step.
                titleBar.setMoreChecked(false);
                if (shareSdk != null) {
                    shareSdk.onMenuClosed();
                }
            }

            @Override
            public void onClickShare() {
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity != null) {
                    // Shares the URL from the page's share info when applyPageConfig stored one,
                    // and the loaded URL otherwise.
                    String url = shareInfo == null ? loadUrl : shareInfo.getUrl();
                    ShareFuncConfig shareFuncConfig = new ShareFuncConfig(url);
                    activity.share(shareInfo, shareFuncConfig);
                }
            }
        });

        titleBar = rootView.findViewById(IdRes.titleBar);

        //是否显示返回按钮
        if (!showBackButton) {
            titleBar.hideBackButton();
        }

        //是否显示标题栏
        titleBar.setVisibility(showTitleBar ? View.VISIBLE : View.GONE);

        //是否显示菜单
        titleBar.setMoreVisible(showMore);

        titleBar.setOnClickTitleBarListener(new ModuleTitleBar.OnClickTitleBarListener() {
            @Override
            public void onClickBack() {
                // Back handling depends on the host type. ModuleActivity handles back itself,
                // HomeModuleActivity returns to home, and any other host gets a normal back press.
                if (!showBackButton) {
                    return;
                }

                if (getActivity() instanceof ModuleActivity) {
                    ModuleActivity activity = (ModuleActivity) getActivity();
                    if (activity != null) {
                        activity.handleBack();
                    }
                } else if (getActivity() instanceof HomeModuleActivity) {
                    //返回到HomeActivity
                    HomeModuleActivity activity = (HomeModuleActivity) getActivity();
                    if (activity != null) {
                        activity.backToHome();
                    }
                } else if (getActivity() instanceof HomeActivity) {
                    HomeActivity activity = (HomeActivity) getActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                } else {
                    BaseActivity activity = (BaseActivity) getActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                }
            }

            @Override
            public void onClickMore(boolean checked) {
                if (menuPanel != null) {
                    menuPanel.toggle();
                }
            }

            @Override
            public void onClickPostCircle() {
                if (shareSdk != null) {
                    shareSdk.onClickPostCircle();
                }
            }
        });

        ViewGroup fullScreenView = rootView.findViewById(IdRes.v_fullScreen);
        // this.rootView is the window root, while the rootView parameter is the fragment layout;
        // full-screen video goes into the former.
        this.rootView = (ViewGroup) fullScreenView.getRootView();

        offlineView = rootView.findViewById(IdRes.v_offline);
        offlineView.setOnClickListener(this::onOfflineRetry);
        refreshLayout = rootView.findViewById(IdRes.srl_webView);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                shareSdk.onLoadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull before the bridge helper exists does nothing. Otherwise the method
                // notifies the helper and re-arms refreshing so onProgressChanged ends the
                // animation at 100. It clears canLoadNewPage so the reload is not taken as a user
                // tap, and reloads loadUrl. Clearing pageError lets the next onPageFinished hide
                // the offline view.
                if ((shareSdk == null)) {
                    return;
                }
                shareSdk.onRefresh();

                refreshing = true;
                if (webClient != null) {
                    webClient.setCanLoadNewPage(false);
                }

                if (webView != null) {
                    loadPage(loadUrl);
                }

                //用户主动下拉刷新的时候取消掉pageError标记
                pageError = false;
            }
        });
        progressBar = rootView.findViewById(IdRes.progressBar);
        webView = rootView.findViewById(IdRes.webView);

        // The detector never consumes touches. It only tracks whether the latest gesture was a
        // plain tap, which drives webClient's canLoadNewPage flag.
        gestureDetector = new GestureDetector(getActivity(), new GestureListener());

        webView.setOnTouchListener(this::onWebTouch);
        webView.setDownloadListener(this::onDownloadStart);
        // These overrides turn page events into fragment actions. The state they share with the
        // rest of the class is the title bar, the offline view, pageError, and the client's
        // canLoadNewPage and limit-load flags.
        webClient = new BridgeWebViewClient(webView) {

            @Override
            public void showTitleBar(boolean visible) {
                // INVISIBLE keeps the title bar's space in the layout, unlike the GONE that
                // setTitleText uses.
                titleBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void hideTitleBarMenu() {
                hideTitleBar();
            }

            @Override
            public void pageImmersive(boolean isPageImmersive) {
                //动态设置顶部间距
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
                marginLayoutParams.topMargin = isPageImmersive ? 0 : getStatusBarHeight();
                rootView.setLayoutParams(marginLayoutParams);
            }

            @Override
            public void onCurrentPageOpen(String url) {
                if (webView != null) {
                    String pageUrl = url + (url.contains("?") ? "&appIndex=1" : "?appIndex=1");
                    CityPrefs.syncPageCookies(getContext(), pageUrl);
                    loadPage(pageUrl);
                }
            }

            @Override
            public void onNewPage(String clickedUrl) {
                if (TextUtils.isEmpty(clickedUrl)) {
                    return;
                }

                // Opens the clicked URL in a separate LoadActivity with the current URL as
                // referer, so this page stays as it is.
                LoadActivity.openUrlFromFragmentWithReferer(PageLoadFragment.this, clickedUrl, loadUrl);
            }

            @Override
            public void onSelectCity() {
                CitySelectActivity.start(PageLoadFragment.this, false);
            }

            @Override
            public void onCallPhone(String phoneNumber, String originUrl) {
                // Dials using originUrl, not phoneNumber; an empty originUrl does nothing.
                if (!TextUtils.isEmpty(originUrl)) {
                    CommonUtil.callPhone(getActivity(), originUrl);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The client takes over a URL only when the base client wants to intercept it and
                // the limit-load flag is set. Otherwise the WebView loads the URL itself.
                return super.shouldOverrideUrlLoading(view, url) && webClient.isLimitLoadInCurrentPage();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Every finished load clears canLoadNewPage, so a later one-key login counts as
                // user-driven only after a fresh tap. The offline view stays up while pageError is
                // set.
                webClient.setCanLoadNewPage(false);
                if (!pageError) {
                    offlineView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onOneKeyLogin(String functionName) {

                // canLoadNewPage is true only after a tap that no scroll, fling or long press
                // followed, so a request the page fires by itself goes to login() instead. The
                // flag is cleared once the check starts, so one tap allows one attempt.
                if (webClient.canLoadNewPage()) {
                    //web首次加载不能调用原生一键登录
                    UMVerifyHelper umVerifyHelper = UMVerifyHelper.getInstance(getContext(), new UMTokenResultListener() {
                        @Override
                        public void onTokenSuccess(String s) {
                            Logger.i(TAG + ", 获取token成功");

                            OneKeyLoginActivity.start5(getActivity());
                        }

                        @Override
                        public void onTokenFailed(String s) {
                            Logger.i(TAG + ", 获取token失败：" + s);

                            login();
                        }
                    });
                    // The verify helper receives its secret before checkEnvAvailable runs. The
                    // answer comes back through the listener above: success opens
                    // OneKeyLoginActivity, failure falls back to login().
                    umVerifyHelper.setAuthSDKInfo(AppConfig.getInstance().getVerifySecret());
                    // 检测环境是否支持
                    umVerifyHelper.checkEnvAvailable(2);
                    webClient.setCanLoadNewPage(false);
                } else {
                    login();
                }
            }

            @Override
            public void onOpenNativeLogin() {
                //native页面登录
                login();
            }

            @Override
            public void onSendMsg(String func, String phoneNumber) {
                if (!TextUtils.isEmpty(phoneNumber)) {
                    // The number is saved in pendingPhone before any dialog. The permission
                    // request runs at once only if the privacy notice has already been shown;
                    // otherwise showPrivacy runs it afterwards.
                    pendingPhone = phoneNumber;

                    if (AppPreferences.isPrivacyShown(context)) {
                        requestSendSmsPermission();
                    } else {
                        if (getActivity() != null) {
                            ((BaseActivity) getActivity()).showPrivacy(PageLoadFragment.this::requestSendSmsPermission);
                        }
                    }
                }
            }

            @Override
            public void onPageError(String reason) {
                // Only the first error acts: it hides the WebView and shows the offline view,
                // which stay that way until something clears pageError and reloads.
                if (pageError) {
                    return;
                }

                pageError = true;
                if (webView != null) {
                    webView.setVisibility(View.GONE);
                }

                if (offlineView != null) {
                    offlineView.setVisibility(View.VISIBLE);
                }
            }
        };
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(new BridgeWebChromeClient() {

            /**
             * 支持H5视频全屏
             */
            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // A second full-screen request while one is shown is refused by calling its own
                // callback's onCustomViewHidden straight away.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                PageLoadFragment.this.rootView.addView(view);
                customView = view;
                customViewCallback = callback;
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();

                if (customView == null) {
                    return;
                }

                // The view is removed before the WebView is told it is hidden. Both fields are
                // then cleared so the next full-screen request is accepted.
                PageLoadFragment.this.rootView.removeView(customView);
                customViewCallback.onCustomViewHidden();
                customView = null;
                customViewCallback = null;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Worked through after a refresh: progress 15 shows the bar while touches stay
                // blocked, 40 unblocks touches, and 100 clears refreshing, ends the pull animation
                // and hides the bar. Further progress events are ignored until refreshing is set
                // again.
                if (!refreshing) {
                    return;
                }

                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);

                if (newProgress > 20) {
                    blockTouch = false;
                }

                if (newProgress == 100) {
                    refreshing = false;
                    refreshLayout.finishRefresh();
                    progressBar.setVisibility(View.GONE);
                } else {
                    super.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTitleText(title);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Location is granted only to origins that isSiteOrigin accepts, and never
                // remembered, so the WebView asks again on each request.
                callback.invoke(origin, isSiteOrigin(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                String type = new Gson().toJson(fileChooserParams.getAcceptTypes());

                PageLoadFragment.this.filePathCallback = filePathCallback;
                if (type == null) {
                    ChooseAlbumActivity.open(PageLoadFragment.this, 1);
                    return true;
                } else if (type.contains("video")) {
                    ChooseAlbumActivity.open(PageLoadFragment.this, 2);
                } else {
                    ChooseAlbumActivity.open(PageLoadFragment.this, 1);
                }
                return true;
            }

        });

        if (getActivity() != null) {
            // Cookies for loadUrl are synced before the first load so the initial request carries
            // them. loadMoreModules answers asynchronously and fills the menu whenever its
            // response arrives.
            CityPrefs.syncCookies(getActivity().getApplicationContext(), loadUrl);
        }

        loadMoreModules();

        menuPanel.setShareVisible(false);

        loadPage(loadUrl);

    }

    /**
     * 加载更多模块
     */
    private void loadMoreModules() {
        // Copies each response item field by field into a FuncResp, then hands the list to the
        // menu with the showReport value current at that moment. A failure leaves the menu without
        // modules.
        moduleApi.getMoreModules(new ResultCallback<List<MoreModuleResp>, ApiError>() {
            @Override
            public void onSuccess(List<MoreModuleResp> list) {
                for (MoreModuleResp item : list) {
                    FuncResp module = new FuncResp();
                    module.setName(item.getName());
                    module.setCode(item.getCode());
                    module.setIconUrl(item.getIconUrl());
                    module.setUrl(item.getUrl());
                    module.setTitle(item.getTitle());
                    module.setDescription(item.getDescription());
                    module.setLogo(item.getLogo());
                    module.setShowH5(item.isShowH5());
                    moreModules.add(module);
                }

                menuPanel.setModules(moreModules, showReport);
            }

            @Override
            public void onFail(ApiError error) {

            }
        });
    }

    /**
     * Runs on every onResume and builds a new AuthLoginHelper each time. Each third-party key
     * falls back to an empty string when loginInfo or that platform's entry is absent. init runs
     * before the register calls, which map bridge functions either to methods of this class or to
     * handlers inside the helper.
     */
    private void initShareSdk() {

        if (getActivity() == null) {
            return;
        }

        AuthStateListener shareProgressCallback = new AuthStateListener() {
            @Override
            public void start() {

            }

            @Override
            public void end() {

            }
        };

        AppConfigModel appConfigModel = AppPreferences.getAppConfig(getActivity());

        //第三方参数
        JSONObject qqLogin = appInfo.loginInfo == null ? null : appInfo.loginInfo.getQQ();
        JSONObject wechatLogin = appInfo.loginInfo == null ? null : appInfo.loginInfo.getWechat();
        JSONObject sinaLogin = appInfo.loginInfo == null ? null : appInfo.loginInfo.getSina();

        shareSdk = new AuthLoginHelper(getActivity(), webView, shareProgressCallback)
                .setQqAppId(appInfo.loginInfo == null || qqLogin == null ? "" : qqLogin.getString("appid"))
                .setQqAppKey(appInfo.loginInfo == null || qqLogin == null ? "" : qqLogin.getString("appkey"))
                .setWechatAppId(appInfo.loginInfo == null || wechatLogin == null ? "" : wechatLogin.getString("appid"))
                .setWechatAppSecret(appInfo.loginInfo == null || wechatLogin == null ? "" : wechatLogin.getString("appsecret"))
                .setSinaAppKey(appInfo.loginInfo == null || sinaLogin == null ? "" : sinaLogin.getString("akey"))
                .setSinaSecret(appInfo.loginInfo == null || sinaLogin == null ? "" : sinaLogin.getString("skey"))
                .setWxMiniProgramId(appConfigModel == null ? "" : appConfigModel.getWxMiniProgramId());
        shareSdk.init();

        shareSdk.registerAppHandlers();
        shareSdk.registerDeviceHandlers();
        shareSdk.registerStorageHandlers();
        shareSdk.registerSystemHandlers();
        shareSdk.registerClipboardHandlers();
        shareSdk.registerUserHandlers();

        shareSdk.registerRefreshUserInfo(this::refreshUserInfo);
        shareSdk.registerRefreshUserInfoAndSync(this::refreshUserInfoAndSync);
        shareSdk.registerShare(this::share);
        shareSdk.registerShareDirect(this::shareDirect);
        shareSdk.registerQqLogin(this::showQqLoginHint);
        shareSdk.registerWechatLogin(this::showWechatLoginHint);
        shareSdk.registerSinaLogin(this::showSinaLoginHint);
        shareSdk.registerAliLogin(this::showAliLoginHint);
        shareSdk.registerLoginHint(this::showEmptyLoginHint);
        shareSdk.registerOneKeyLogin(this::oneKeyLogin);
        shareSdk.registerAliPay(this::registerAliPay);
        shareSdk.registerWechatPay(this::registerWechatPay);
        shareSdk.registerQrCodeScan(this::openQrCodeScan);
        shareSdk.registerToggleRefresh(this::toggleRefresh);
        shareSdk.registerGetGeocoder(this::getGeocoder);
        shareSdk.registerLocationHandlers();
        shareSdk.registerLiveInfo(this::handleLiveInfo);
        shareSdk.registerPrivateChat(this::openPrivateChat);
        shareSdk.registerCheckLogin(this::checkLogin);
        shareSdk.registerFinishActivity(this::finishActivity);
        shareSdk.registerNavigationMap(this::openNavigationMap);
        shareSdk.registerGoBackModule(this::goBackModule);
        shareSdk.registerVoiceRecord(this::startVoiceRecord);
        shareSdk.registerShortVideoRecord(this::openShortVideoRecord);
        shareSdk.registerShortVideoRecordWithAlbum(this::openShortVideoRecordWithAlbum);
        shareSdk.registerHideMenu(this::hideMenuAction);
        shareSdk.registerSelectCity(this::selectCity);
        shareSdk.registerCityHandlers();
        shareSdk.registerNavigateBack(this::navigateBack);
        shareSdk.registerNavigationHandlers();
        shareSdk.registerPageHandlers();
        shareSdk.registerSavePoster(this::loadPosterFromStorage);
        shareSdk.registerPreviewImages(this::previewImages);
        shareSdk.registerOpenFunction(this::openFunction);
        shareSdk.registerTogglePostCircle(this::togglePostCircleButton);
        shareSdk.registerCircleDynamic(this::invokeCircleDynamic);
        shareSdk.registerChooseCircleAlbum(this::chooseCircleAlbum);
        shareSdk.registerOpenShortVideo(this::openShortVideo);
        shareSdk.registerMediaHandlers();
        shareSdk.registerCircleHandlers();
        shareSdk.registerPageConfig(this::applyPageConfig);
        shareSdk.registerConfigHandlers();
        shareSdk.registerRedirect(this::handleRedirect);
        shareSdk.registerPay(this::checkPayPermission);
        shareSdk.registerPrivacyPhone(this::openPrivacyPhone);
        shareSdk.registerCloseMenu(this::closeMenuPanel);
        shareSdk.registerRewardAd(this::playRewardAd);
        shareSdk.registerOutCommodity(this::openOutCommodity);
        // The download handler captures the app config read during this call, so its secure-domain
        // list is the one that was current when the helper was built.
        shareSdk.registerDownload(commodityModel -> {
            startDownload(appConfigModel, commodityModel);
        });
    }

    private boolean isSiteOrigin(String origin) {
        String host = TextUtils.isEmpty(origin) ? null : Uri.parse(origin).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String siteUrl = HostConfig.getInstance().getHost();
        String siteHost = TextUtils.isEmpty(siteUrl) ? null : Uri.parse(siteUrl).getHost();
        if (!TextUtils.isEmpty(siteHost)
                && (host.equalsIgnoreCase(siteHost) || host.toLowerCase().endsWith("." + siteHost.toLowerCase()))) {
            return true;
        }
        AppConfigModel config = AppPreferences.getAppConfig(context);
        List<String> domainList = config == null ? null : config.getSecureDomainList();
        return domainList != null && domainList.contains(host);
    }

    private void startDownload(AppConfigModel appConfigModel, DownloadInfoModel commodityModel) {
        // 下载
        URI uri;
        try {
            uri = URI.create(commodityModel.getUrl());
        } catch (IllegalArgumentException e) {
            CommonUtil.showToast(context, getString(StringRes2.downloadDomainError));
            return;
        }
        String domain = uri == null ? "" : uri.getHost();
        List<String> domainList = appConfigModel == null ? null : appConfigModel.getSecureDomainList();
        if (domainList == null || domainList.isEmpty()
                || TextUtils.isEmpty(domain) || domainList.contains(domain)) {
            // typeFour plus the page's own file name tell onWriteStorageGranted to pass this file
            // to the system downloader once storage access is granted.
            downloadType = typeFour;
            downloadInfo = new WebviewDownloadInfo(commodityModel.getUrl(), commodityModel.getFileName());

            if (AppPreferences.isPrivacyShown(context)) {
                requestWriteStoragePermission();
            } else {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).showPrivacy(PageLoadFragment.this::requestWriteStoragePermission);
                }
            }
        } else {
            CommonUtil.showToast(context, getString(StringRes2.downloadDomainError));
        }
    }

    private void openOutCommodity(OutCommodityInfoModel commodityModel) {
        OutCommodityHelper.open(getActivity(), commodityModel);
    }

    /**
     * Only the order number goes into PayParams; the page's callback name goes to
     * RewardVideoAdActivity on its own.
     */
    private void playRewardAd(RewardAdModel adModel) {
        if (adModel == null) {
            return;
        }

        PayParams params = new PayParams();
        params.setOrderNum(adModel.getOrderNum());

        RewardVideoAdActivity.start((BaseActivity) getActivity(), params, null, null, adModel.getCallBackFunction());
    }

    /**
     * toggle flips the panel, so this opens it if it was closed. The argument is ignored.
     */
    private void closeMenuPanel(Object arg) {
        menuPanel.toggle();
    }

    private void openPrivacyPhone(PrivacyCallModel privacyCallModel) {
        if (privacyCallModel == null) {
            return;
        }

        PrivacyPhoneDialogFragment.show((BaseActivity) getActivity(), privacyCallModel.getAid(), privacyCallModel.getModule(), privacyCallModel.getTemp(), "", "");
    }

    /**
     * Login state is checked asynchronously before any pay dialog; showPayDialog gets the answer.
     */
    private void checkPayPermission(PayCallbackModel callbackModel) {
        UserSessionCache.getInstance().checkUserExists(isLogin -> showPayDialog(callbackModel, isLogin));
    }

    private void showPayDialog(PayCallbackModel callbackModel, Boolean isLogin) {
        if (!isLogin) {
            login();
            return;
        }

        // activeCount below 1 stops a second pay dialog from stacking over an open one. Giving up
        // only closes the dialog; any other dismissal also reloads loadUrl.
        if (CommonPayDialogFragment.activeCount < 1) {
            CommonPayDialogFragment payDialog = CommonPayDialogFragment.newInstance(callbackModel == null ? null : callbackModel.getPayParams(), callbackModel == null ? null : callbackModel.getCallBackFunction());
            payDialog.setDismissCallback(new CommonPayDialogFragment.DismissCallback() {
                @Override
                public void onGiveUp() {
                    payDialog.dismissAllowingStateLoss();
                }

                @Override
                public void onDismiss() {
                    //重新加载页面
                    loadPage(loadUrl);
                    payDialog.dismissAllowingStateLoss();
                }
            });

            getChildFragmentManager().beginTransaction().add(payDialog, "").commitAllowingStateLoss();
        }
    }

    private void handleRedirect(RedirectModel redirectModel) {
        if (redirectModel == null) {
            return;
        }

        ((BaseActivity) getActivity()).redirect(redirectModel, moreModules);
    }

    /**
     * A null config changes nothing. A non-null one always replaces shareInfo and showReport, even
     * with null or false, and the share item follows isShowShare. The report item is only ever
     * added here, never removed.
     */
    private void applyPageConfig(PageConfigModel config) {
        if (config == null) {
            return;
        }
        shareInfo = config.getShareInfoModel();
        showReport = config.isShowReport();
        String pageTitle = config.getPageTitle();
        if (!TextUtils.isEmpty(pageTitle)) {
            setTitleText(pageTitle);
        }
        if (config.isShowReport()) {
            menuPanel.showReportItem();
        }
        menuPanel.setShareVisible(config.isShowShare());
    }

    private void openShortVideo(String url) {
        ShortVideoActivity.open(this, url);
    }

    /**
     * isImage picks mode 2 and otherwise mode 1, with the page's maximum count. The callback waits
     * under "chooseAlbum", which the short-video result branch uses when no "invokeCircleDynamic"
     * callback is stored.
     */
    private void chooseCircleAlbum(CircleAlbumCountModel circleAlbumCountModel) {
        if (getActivity() == null) {
            return;
        }

        callbackMap.put("chooseAlbum", circleAlbumCountModel.getFunction());
        AlbumSelectActivity.open(this, circleAlbumCountModel.isImage() ? 2 : 1, circleAlbumCountModel.getAlbumMaxCount());
    }

    /**
     * Stores the callback that the short-video result branch of onActivityResult prefers and
     * removes after use.
     */
    private void invokeCircleDynamic(JsCallback callback) {
        callbackMap.put("invokeCircleDynamic", callback);
        ShortVideoRecordActivity.openForResult(this, true, true);
    }

    /**
     * Null hides the post button. Showing it also hides the more button, which this method never
     * shows again.
     */
    private void togglePostCircleButton(TogglePostCircleModel togglePostCircleModel) {
        if (togglePostCircleModel == null) {
            titleBar.setPostCircleVisible(false);
            return;
        }

        callbackMap.put("toggleFabuCircleBtn", togglePostCircleModel.getCallBackFunction());

        if (togglePostCircleModel.isShowPostCircle()) {
            titleBar.setPostCircleVisible(true);
            titleBar.setMoreVisible(false);
        } else {
            titleBar.setPostCircleVisible(false);
        }
    }

    /**
     * Parses the bridge payload with fastjson; a missing "code" or "link" becomes an empty string.
     * Malformed text makes parseObject throw, and navigation is skipped when the activity is gone
     * or destroyed.
     */
    private void openFunction(String result) {
        JSONObject data = JSON.parseObject(result);
        String code = data.getString("code") == null ? "" : data.getString("code");
        String url = data.getString("link") != null ? data.getString("link") : "";

        FuncResp module = new FuncResp();
        module.setCode(code);
        module.setUrl(url);

        BaseActivity activity = ((BaseActivity) getActivity());
        if (activity != null && !activity.isDestroyed()) {
            activity.navigate(module.getCode(), module.getUrl());
        }
    }

    /**
     * Shows the images starting at the given position; saving from the viewer goes through
     * saveImageToAlbum as a typeTwo save.
     */
    private void previewImages(PreviewImageModel previewImageModel) {
        if (previewImageModel == null) {
            return;
        }

        ViewLargeImagesDialogFragment dialogFragment = ViewLargeImagesDialogFragment.newInstance(previewImageModel.getCurrentPosition(), previewImageModel.getUrls());
        dialogFragment.setOnSaveImageListener(this::saveImageToAlbum);
        getChildFragmentManager().beginTransaction().add(dialogFragment, "").commitAllowingStateLoss();
    }

    /**
     * During early loading, returning true consumes the touch so the WebView never sees it. After
     * that, the listener methods return false, so touches still reach the WebView as usual.
     */
    private boolean onWebTouch(View view, MotionEvent event) {
        // 页面加载初期拦截触摸
        if (blockTouch) {
            return true;
        }
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * onDown sets canLoadNewPage, and scroll, long press and fling clear it. Only a plain tap
     * leaves the flag true for onOneKeyLogin to read.
     */
    private class GestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            if (webClient != null) {
                webClient.setCanLoadNewPage(true);
            }

            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (webClient != null) {
                webClient.setCanLoadNewPage(false);
            }

            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (webClient != null) {
                webClient.setCanLoadNewPage(false);
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            if (webClient != null) {
                webClient.setCanLoadNewPage(false);
            }

            return false;
        }
    }

    /**
     * Compressed files are read if compression returned any results; otherwise the original paths
     * are read directly. Files that cannot be read are dropped. On success the page gets a JSON
     * array with one serialized UploadResp per image.
     */
    private void uploadImages(List<String> pathList, JsCallback jsCallback) {
        ProgressHintDialogFragment progressHintDialog = ProgressHintDialogFragment.newInstance(3);
        getChildFragmentManager().beginTransaction().add(progressHintDialog, "").commitAllowingStateLoss();
        List<byte[]> bufferList = new ArrayList<>();
        List<FileResult> compressList = CompressHelper.compressImages(context, pathList);
        if (compressList != null && !compressList.isEmpty()) {
            for (FileResult item : compressList) {
                if (item != null && !TextUtils.isEmpty(item.outfile)) {
                    byte[] buffer = FileUtil.readBytes(item.outfile);
                    if (buffer != null) {
                        bufferList.add(buffer);
                    }
                }
            }
        } else {
            for (String path : pathList) {
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                byte[] buffer = FileUtil.readBytes(path);
                if (buffer != null) {
                    bufferList.add(buffer);
                }
            }
        }
        uploadApi.uploadCircleImages(bufferList, new ResultCallback<List<UploadResp>, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(List<UploadResp> respList) {
                if (jsCallback != null) {
                    JsonArray jsonArray = new JsonArray();
                    for (UploadResp resp : respList) {
                        jsonArray.add(new Gson().toJsonTree(resp, UploadResp.class));
                    }
                    jsCallback.onCallBack(jsonArray.toString());
                }
                progressHintDialog.dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Video upload runs as a chain: compress, upload the video, take a frame as cover, save it,
     * upload the cover, then answer the page. The answer is the video's UploadResp extended with
     * videoTime, videoPoster and videoPosterUrl. An empty path only shows and closes the progress
     * dialog.
     */
    private void uploadVideo(String url, int videoTime, JsCallback jsCallback) {
        ProgressHintDialogFragment progressHintDialog = ProgressHintDialogFragment.newInstance(3);
        getChildFragmentManager().beginTransaction().add(progressHintDialog, "").commitAllowingStateLoss();
        if (TextUtils.isEmpty(url)) {
            progressHintDialog.dismissAllowingStateLoss();
            return;
        }

        uploadVideoFromUrl(progressHintDialog, url, videoTime, jsCallback);
    }

    private void uploadVideoFromUrl(@NonNull ProgressHintDialogFragment progressHintDialog, String url, int videoTime, JsCallback jsCallback) {
        CompressHelper.compressFile(context, url, path -> {
            uploadCompressedVideo(progressHintDialog, url, videoTime, jsCallback, path);
        });
    }

    private void uploadCompressedVideo(ProgressHintDialogFragment progressHintDialog, String url, int videoTime, JsCallback jsCallback, String path) {
        uploadApi.uploadCircleVideo(path, new ResultCallback<UploadResp, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                progressHintDialog.dismissAllowingStateLoss();
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(UploadResp apiResponse) {
                JsonObject jsonObject = new Gson().toJsonTree(apiResponse, UploadResp.class).getAsJsonObject();
                uploadVideoCover(jsonObject, progressHintDialog, url, videoTime, jsCallback);
            }
        });
    }

    private void uploadVideoCover(JsonObject jsonObject, @NonNull ProgressHintDialogFragment progressHintDialog, String videoUrl, int videoTime, JsCallback jsCallback) {
        Bitmap bitmap = BitmapLoader.getFrame(videoUrl);
        // Integer division by 1000, so a videoTime of 15500 becomes 15.
        int time = videoTime / 1000;
        CompressHelper.saveBitmap(context, bitmap, path -> {
            uploadVideoWithPoster(bitmap, jsCallback, jsonObject, time, progressHintDialog, path);
        });
    }

    /**
     * Cover bytes come from the saved file, or else from the frame encoded as PNG; PNG ignores the
     * quality value. If neither exists, the page still gets the video response with empty poster
     * fields.
     */
    private void uploadVideoWithPoster(Bitmap bitmap, JsCallback jsCallback, JsonObject jsonObject, int time, @NonNull ProgressHintDialogFragment progressHintDialog, String coverPath1) {
        byte[] buffer = null;
        if (!TextUtils.isEmpty(coverPath1)) {
            buffer = FileUtil.readBytes(coverPath1);
        } else if (bitmap != null) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            buffer = outputStream.toByteArray();
        }
        if (buffer == null) {
            Logger.i("视频没有封面");
            if (jsCallback != null) {
                JsonArray jsonArray = new JsonArray();

                jsonObject.addProperty("videoTime", time);
                jsonObject.addProperty("videoPoster", "");
                jsonObject.addProperty("videoPosterUrl", "");

                jsonArray.add(jsonObject);
                jsCallback.onCallBack(jsonArray.toString());
            }
            progressHintDialog.dismissAllowingStateLoss();
            return;
        }
        uploadApi.uploadCircleImage(buffer, new ResultCallback<UploadResp, ApiError>() {
            @Override
            public void onSuccess(UploadResp apiResponse) {
                //消息处理
                String state = apiResponse.getState();
                // A state other than "SUCCESS" is shown as a toast, but the page still gets the
                // poster fields from this response.
                if (!"SUCCESS".equals(state)) {
                    Toast.makeText(context, state, Toast.LENGTH_SHORT).show();
                }

                if (jsCallback != null) {
                    JsonArray jsonArray = new JsonArray();

                    jsonObject.addProperty("videoTime", time);
                    jsonObject.addProperty("videoPoster", apiResponse.getTurl());
                    jsonObject.addProperty("videoPosterUrl", apiResponse.getUrl());

                    jsonArray.add(jsonObject);
                    jsCallback.onCallBack(jsonArray.toString());
                }

                progressHintDialog.dismissAllowingStateLoss();
            }

            @Override
            public void onFail(ApiError error) {
                if (jsCallback != null) {
                    JsonArray jsonArray = new JsonArray();

                    jsonObject.addProperty("videoTime", time);
                    jsonObject.addProperty("videoPoster", "");
                    jsonObject.addProperty("videoPosterUrl", "");

                    jsonArray.add(jsonObject);
                    jsCallback.onCallBack(jsonArray.toString());
                }

                progressHintDialog.dismissAllowingStateLoss();
            }
        });
    }

    private void saveImageToAlbum(String url) {
        saveAlbumImage(false, url);
    }

    /**
     * Reads the value the page stored in localStorage under a fixed key and passes it, as returned
     * by evaluateJavascript, to handlePosterData.
     */
    private void loadPosterFromStorage(ImageDataModel imageDataModel) {
        webView.evaluateJavascript("window.localStorage.getItem('huoniao_poster')", this::handlePosterData);
    }

    /**
     * evaluateJavascript returns a JSON literal, so an absent item arrives as the text null and a
     * string arrives quoted, with escapes. Removing backslashes and then the first and last
     * characters turns the quoted text "/a/p.png" into /a/p.png. The result is then saved as
     * typeOne.
     */
    private void handlePosterData(String value) {
        if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
            value = value.replace("\\", "");
            pendingImagePath = value.substring(1, value.length() - 1);

            saveAlbumImage(true, pendingImagePath);
        }
    }

    /**
     * Text containing "http" is ignored, so a URL reported as the page title never replaces the
     * title. Visibility follows showTitleBar, so a title alone never shows a hidden bar.
     */
    private void setTitleText(String title) {
        if (TextUtils.isEmpty(title) || title.contains("http")) {
            return;
        }
        titleBar.setTitle(title);
        if (showTitleBar) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
    }

    /**
     * Bridge back request: runs the host activity's normal back press. The argument is ignored.
     */
    private void navigateBack(Boolean isLogin) {
        getActivity().onBackPressed();
    }

    private void selectCity(String result) {
        fromCitySelect = true;
        CitySelectActivity.startWithParams(this, new CitySelectParams(false, result));
    }

    private void hideMenuAction(String result) {
        hideTitleBar();
    }

    /**
     * 保存本地相册
     */
    private void saveAlbumImage(boolean response, String url) {
        // The response flag is passed on as isVideo, so true stores typeOne and false stores
        // typeTwo. The permission flow starts only once the dialog reports a path.
        SaveAlbumDialogFragment dialogFragment = SaveAlbumDialogFragment.newInstance(context, 1, url);

        dialogFragment.setOnSaveListener((imgPath) -> {
            saveImageWithPermission(response, imgPath);
        });

        getChildFragmentManager().beginTransaction().add(dialogFragment, "").commitAllowingStateLoss();
    }

    /**
     * Only module hosts react; in any other activity this does nothing.
     */
    private void goBackModule(String params) {
        if (getActivity() instanceof ModuleActivity) {
            ModuleActivity activity = (ModuleActivity) getActivity();
            if (activity != null) {
                activity.handleBack();
            }
        } else if (getActivity() instanceof HomeModuleActivity) {
            //返回到HomeActivity
            HomeModuleActivity activity = (HomeModuleActivity) getActivity();
            if (activity != null) {
                activity.backToHome();
            }
        }
    }

    /**
     * Same privacy gate as the other permission flows: ask at once if the notice was shown,
     * otherwise ask after showPrivacy.
     */
    private void startVoiceRecord(String params) {
        if (AppPreferences.isPrivacyShown(context)) {
            requestRecordAudioPermission();
        } else {
            if (getActivity() != null && getActivity() != null) {
                ((BaseActivity) getActivity()).showPrivacy(PageLoadFragment.this::requestRecordAudioPermission);
            }
        }
    }

    private void openShortVideoRecord(String params) {
        ShortVideoRecordActivity.open(getActivity());
    }

    private void openShortVideoRecordWithAlbum(String params) {
        ShortVideoRecordActivity.openWithAlbum(getActivity(), true, true);
    }

    /**
     * Logged-out users go to login(); logged-in users open the post screen.
     */
    private void checkLogin(String params) {
        UserSessionCache.getInstance().checkUserExists(this::handleLoginResult);
    }

    private void handleLoginResult(Boolean isLogin) {

        if (!isLogin) {
            //未登录
            login();
            return;
        }

        //已登录,跳转页面
        ActivityRouter.openPost(getActivity());
    }

    /**
     * Calls the activity's checkUpdate; the activity is not finished here.
     */
    private void finishActivity(String params) {

        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.checkUpdate();
        }
    }

    /**
     * Coordinates arrive as strings. Empty values become 0, and any other non-numeric text makes
     * Double.parseDouble throw NumberFormatException. Whether each of four map apps is installed
     * is checked by package name and passed to the dialog.
     */
    private void openNavigationMap(MapDataModel mapModel) {
        AppConfigModel config = AppPreferences.getAppConfig(context);
        String mapType = "baidu";
        if (config != null && !TextUtils.isEmpty(config.getCurrentMapType())) {
            mapType = config.getCurrentMapType();
        }

        NavMapInfo mapInfo = new NavMapInfo(
                mapModel == null ? "" : mapModel.getLocationName(),
                mapModel == null || TextUtils.isEmpty(mapModel.getLatitude()) ? 0 : Double.parseDouble(mapModel.getLatitude()),
                mapModel == null || TextUtils.isEmpty(mapModel.getLongitude()) ? 0 : Double.parseDouble(mapModel.getLongitude()),
                CommonUtil.isAppInstalled(context, "com.baidu.BaiduMap"),
                CommonUtil.isAppInstalled(context, "com.autonavi.minimap"),
                CommonUtil.isAppInstalled(context, "com.google.android.apps.maps"),
                CommonUtil.isAppInstalled(context, "ru.yandex.yandexmaps")
        );

        MapDialogFragment mapDialog = MapDialogFragment.newInstance(mapInfo, mapModel == null ? null : mapModel.getPlatform());
        getChildFragmentManager().beginTransaction().add(mapDialog, "").commitAllowingStateLoss();
    }

    /**
     * Both users are built with only their ids, leaving the other two fields empty.
     */
    private void openPrivateChat(PrivateChatInfoModel privateChatInfoModel) {
        if (privateChatInfoModel == null) {
            return;
        }

        KMUserInfo sendUser = new KMUserInfo(privateChatInfoModel.getSendId(), "", "");
        KMUserInfo targetUser = new KMUserInfo(privateChatInfoModel.getTargetId(), "", "");
        KumanChatActivity.startChat(getActivity(), sendUser, targetUser);
    }

    /**
     * liveInfo is stored before the permission flow so startCameraAndRecord can read it once both
     * permissions are held.
     */
    private void handleLiveInfo(LiveInfoModel liveInfoModel) {
        liveInfo = liveInfoModel;
        if (AppPreferences.isPrivacyShown(context)) {
            requestCameraAndRecord();
        } else {
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).showPrivacy(PageLoadFragment.this::requestCameraAndRecord);
            }
        }
    }

    /**
     * Only the exact text "on" enables pull refresh and over-scroll; any other value disables
     * them. A null action throws.
     */
    private void toggleRefresh(String action) {
        if (action.equals("on")) {
            enableRefresh();
        } else {
            disableRefresh();
        }
    }

    /**
     * The hint overlays stay visible until the next onResume hides them.
     */
    private void showQqLoginHint(String params) {
        loginHint.setHint(qqLoginHint);
        loginHint.setVisibility(View.VISIBLE);
    }

    private void showWechatLoginHint(String params) {
        loginHint.setHint(wechatLoginHint);
        loginHint.setVisibility(View.VISIBLE);
    }

    private void showSinaLoginHint(String params) {
        loginHint.setHint(sinaLoginHint);
        loginHint.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike onOneKeyLogin, this needs no prior tap. On token failure the same URL opens in a new
     * LoadActivity with itself as referer.
     */
    private void oneKeyLogin(String params) {
        UMVerifyHelper umVerifyHelper = UMVerifyHelper.getInstance(getContext(), new UMTokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                loginHint.setHint(oneKeyLoginHint);
                loginHint.setVisibility(View.VISIBLE);

                Logger.i(TAG + ", 获取token成功");

                OneKeyLoginActivity.start5(getActivity());
            }

            @Override
            public void onTokenFailed(String s) {
                Logger.i(TAG + ", 获取token失败：" + s);
                LoadActivity.openUrlFromFragmentWithReferer(PageLoadFragment.this, loadUrl, loadUrl);
            }
        });
        umVerifyHelper.setAuthSDKInfo(AppConfig.getInstance().getVerifySecret());
        // 检测环境是否支持
        umVerifyHelper.checkEnvAvailable(2);
    }

    private void showAliLoginHint(String params) {
        loginHint.setHint(aliLoginHint);
        loginHint.setVisibility(View.VISIBLE);
    }

    private void showEmptyLoginHint(String params) {
        loginHint.setHint("");
        loginHint.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the pay callback. It is answered only if the key equals the event name of a later pay
     * success or failure event.
     */
    private void registerAliPay(JsCallback jsCallback) {
        callbackMap.put("aliPay", jsCallback);
    }

    private void registerWechatPay(JsCallback jsCallback) {
        callbackMap.put("wechatPay", jsCallback);
    }

    /**
     * The callback is answered from the scan branch of onActivityResult.
     */
    private void openQrCodeScan(JsCallback callback) {
        callbackMap.put("QRCodeScan", callback);
        CaptureActivity.open(PageLoadFragment.this);
    }

    /**
     * Before the privacy notice has been shown, this returns without storing the callback, so the
     * page gets no answer.
     */
    private void getGeocoder(JsCallback callback) {
        if (!AppPreferences.isPrivacyShown(context)) {
            return;
        }
        callbackMap.put("getGeocoder", callback);
        requestLocationPermission();
    }

    /**
     * The mode and path are stored before any dialog, so onWriteStorageGranted reads them after
     * the grant; a later request overwrites both.
     */
    private void saveImageWithPermission(boolean isVideo, String url) {
        downloadType = isVideo ? typeOne : typeTwo;
        pendingImagePath = url;

        if (AppPreferences.isPrivacyShown(context)) {
            requestWriteStoragePermission();
        } else {
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).showPrivacy(PageLoadFragment.this::requestWriteStoragePermission);
            }
        }
    }

    /**
     * Besides restarting the user info refresh, this reruns StartupInitializer.init.
     */
    private void refreshUserInfoAndSync(Boolean isLogin) {

        RefreshUserInfoService.start(new HomeApi(context));
        StartupInitializer.init(context);
    }

    private void onLayoutChanged(View view) {
        onKeyboardVisibilityChanged(view.findViewById(IdRes.v_fullScreen));
    }

    /**
     * Worked through for a 2000 px root: a visible height of 1200 is a drop of 800, more than a
     * quarter of 2000. So the refresh layout becomes 1200 minus the title bar height, or 1200 plus
     * the status bar height in immersive mode. A drop of 100 restores MATCH_PARENT.
     */
    private void onKeyboardVisibilityChanged(View contentView) {

        final View root = contentView.getRootView();
        root.getWindowVisibleDisplayFrame(visibleRect);
        final int visibleHeight = visibleRect.bottom - visibleRect.top;
        final int totalHeight = root.getHeight();

        if (visibleHeight != lastVisibleHeight) {

            final int droppedHeight = totalHeight - visibleHeight;

            // 键盘弹出（可视高度减少超过25%感知为键盘弹出）
            if (droppedHeight > totalHeight / 4) {
                refreshLayout.getLayoutParams().height = visibleHeight
                        - (immersive ? 0 : titleBar.getHeight())
                        + (immersive ? getStatusBarHeight() : 0);
                Logger.i(TAG + " 显示键盘，调整高度 height=" + refreshLayout.getLayoutParams().height);
            } else {
                refreshLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                Logger.i(TAG + " 键盘隐藏，恢复原高度 height=" + refreshLayout.getLayoutParams().height);
            }

            // Both the root and the refresh layout ask for a new layout so the changed height
            // takes effect on the next pass.
            root.requestLayout();
            refreshLayout.requestLayout();

            lastVisibleHeight = visibleHeight;
        }
    }

    private void refreshUserInfo(Boolean isLogin) {
        RefreshUserInfoService.start(new HomeApi(context));
    }

    /**
     * A null, empty, "all" or unrecognised platform opens the full share sheet; each recognised
     * code shares directly to its matching SHARE_MEDIA target. The method does nothing without an
     * activity or share info.
     */
    private void share(ShareInfoModel shareInfo) {

        if (getActivity() == null || shareInfo == null) {

            return;
        }

        String platform = shareInfo.getPlatform();
        BaseActivity activity = (BaseActivity) getActivity();
        if (platform == null || TextUtils.isEmpty(platform) || platform.equals("all")) {
            activity.share(shareInfo, new ShareFuncConfig(shareInfo.getUrl()));

        } else if (platform.equals("weixin")) {
            ShareDialogFragment.shareTo(SHARE_MEDIA.WEIXIN, shareInfo, getActivity());

        } else if (platform.equals("timeline")) {
            ShareDialogFragment.shareTo(SHARE_MEDIA.WEIXIN_CIRCLE, shareInfo, getActivity());

        } else if (platform.equals("qq")) {
            ShareDialogFragment.shareTo(SHARE_MEDIA.QQ, shareInfo, getActivity());

        } else if (platform.equals("qzone")) {
            ShareDialogFragment.shareTo(SHARE_MEDIA.QZONE, shareInfo, getActivity());

        } else if (platform.equals("weibo")) {
            ShareDialogFragment.shareTo(SHARE_MEDIA.SINA, shareInfo, getActivity());

        } else {
            activity.share(shareInfo, new ShareFuncConfig(shareInfo.getUrl()));
        }
    }

    /**
     * Always opens the full share sheet, whatever platform the page named.
     */
    private void shareDirect(ShareInfoModel shareInfo) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).share(shareInfo, new ShareFuncConfig(shareInfo.getUrl()));
        }
    }

    /**
     * enableRefresh and disableRefresh switch pull refresh and both over-scroll effects together,
     * so they never get out of step.
     */
    private void enableRefresh() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setEnableOverScrollBounce(true);
    }

    private void disableRefresh() {
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableOverScrollBounce(false);
    }

    /**
     * Public entry, also called by parseUrlFlags. currentPageOpen clears the limit-load flag so
     * later links load in this WebView, then loads the URL with appIndex=1 appended as in
     * onCurrentPageOpen. It reads webClient, so it must not run before initViews.
     */
    public void handleFunctionCall(String code, String url) {
        if (code == null || TextUtils.isEmpty(code)) {
            return;
        }
        if ("hideAppMenu".equals(code)) {
            hideTitleBar();
        }
        if ("currentPageOpen".equals(code)) {
            webClient.setLimitLoadInCurrentPage(false);
            if (webView != null) {
                url = url + (url.contains("?") ? "&appIndex=1" : "?appIndex=1");
                CityPrefs.syncPageCookies(getContext(), url);
                loadPage(url);
            }
        }
    }

    /**
     * While paused, only menuHidden is recorded and the more button is left as it is.
     */
    private void hideTitleBar() {
        menuHidden = true;
        if (resumed2) {
            if (titleBar != null) titleBar.setMoreVisible(false);
        }
    }

    /**
     * Resets the error and progress state and shows the WebView again before reloading, so a
     * successful load ends with onPageFinished hiding the offline view.
     */
    private void onOfflineRetry(View view) {
        pageError = false;
        refreshing = true;
        if (webClient != null) {
            webClient.setLimitLoadInCurrentPage(false);
        }
        webView.setVisibility(View.VISIBLE);
        loadPage(loadUrl);
    }

    /**
     * Stops loading and clears cache and history before destroy, because a destroyed WebView must
     * not be used again. Setting the field to null lets later checks skip it.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        if (webView == null) {
            return;
        }

        webView.stopLoading();
        webView.clearCache(true);
        webView.clearHistory();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    /**
     * The login hint is hidden before super.onResume, so a hint shown before leaving for a login
     * flow is gone when the user comes back.
     */
    @Override
    public void onResume() {
        if (loginHint != null) {
            loginHint.setVisibility(View.GONE);
        }
        super.onResume();

        resumed2 = true;

        // Rebuilds the bridge helper, replacing the one from the previous resume.
        initShareSdk();

        //用键盘的时候，重置WebView高度
        if (viewTreeObserver == null || !viewTreeObserver.isAlive()) {
            viewTreeObserver = webView.getViewTreeObserver();
        }
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * canLoadNewPage is cleared so a tap from before the pause cannot count later. The layout
     * listener is removed here because onResume adds it again.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (webClient != null) {
            webClient.setCanLoadNewPage(false);
        }
        resumed2 = false;

        //用键盘的时候，重置WebView高度
        if (viewTreeObserver == null || !viewTreeObserver.isAlive()) {
            viewTreeObserver = webView.getViewTreeObserver();
        }
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Runs once camera and microphone are both held: closes the hint and opens live streaming with
     * the liveInfo stored earlier.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void startCameraAndRecord() {
        PermissionHelper.dismissHint(cameraHint);

        ActivityRouter.openKumanLive(getActivity(), liveInfo);
    }

    /**
     * PressActionListener has two paths: onPressStart binds the hint and then asks, while
     * onPressEnd asks without binding it. In both cases the dispatcher runs startCameraAndRecord
     * when both permissions are held, and a denial handler otherwise.
     */
    private void requestCameraAndRecord() {
        PermissionHelper.checkPermissions((BaseActivity) getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new PressActionListener() {
            @Override
            public void onPressStart() {
                PermissionHelper.bindHint((BaseActivity) getActivity(), cameraHint);
                PageLoadFragmentPermissionsDispatcher.startCameraAndRecordWithPermissionCheck(PageLoadFragment.this);
            }

            @Override
            public void onPressEnd() {
                PageLoadFragmentPermissionsDispatcher.startCameraAndRecordWithPermissionCheck(PageLoadFragment.this);
            }
        });
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void onCameraNeverAskAgain() {
        PermissionHelper.showHintDelayed((BaseActivity) getActivity(), cameraDeniedText, cameraHint);
    }

    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void onCameraDenied() {
        PermissionHelper.dismissHint(cameraHint);
    }

    /**
     * The JSON for the page is built from LocationPrefs, not from the LocationInfo argument, and
     * the failure path sends the same fields. So on failure the page gets the last stored
     * location. The "getGeocoder" callback stays stored after it answers.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void locateAndReturn() {
        PermissionHelper.dismissHint(locationHint);

        if (context == null) {
            return;
        }

        AppConfigModel config = AppPreferences.getAppConfig(context);
        String mapType = "baidu";
        if (config != null && !TextUtils.isEmpty(config.getCurrentMapType())) {
            mapType = config.getCurrentMapType();
        }
        LocationManager locationManager = new LocationManager(context);
        locationManager.locate(false, mapType, new ResultCallback<LocationInfo, ApiError>() {
            @Override
            public void onSuccess(LocationInfo info) {
                if (context == null) {
                    return;
                }
                JSONObject json = new JSONObject();
                JSONObject point = new JSONObject();
                point.put("lng", LocationPrefs.getLongitude(context));
                point.put("lat", LocationPrefs.getLatitude(context));
                json.put("point", point);
                json.put("address", LocationPrefs.getAddress(context));
                json.put("name", LocationPrefs.getName(context));
                json.put("province", LocationPrefs.getProvince(context));
                json.put("city", LocationPrefs.getCity(context));
                json.put("district", LocationPrefs.getDistrict(context));

                //通知调用方
                JsCallback callback = callbackMap.get("getGeocoder");
                if (callback != null) {
                    callback.onCallBack(json.toJSONString());
                }
            }

            @Override
            public void onFail(ApiError error) {
                if (context == null) {
                    return;
                }
                JSONObject json = new JSONObject();
                JSONObject point = new JSONObject();
                point.put("lng", LocationPrefs.getLongitude(context));
                point.put("lat", LocationPrefs.getLatitude(context));
                json.put("point", point);
                json.put("address", LocationPrefs.getAddress(context));
                json.put("name", LocationPrefs.getName(context));
                json.put("province", LocationPrefs.getProvince(context));
                json.put("city", LocationPrefs.getCity(context));
                json.put("district", LocationPrefs.getDistrict(context));

                //通知调用方
                JsCallback callback = callbackMap.get("getGeocoder");
                if (callback != null) {
                    callback.onCallBack(json.toJSONString());
                }
            }
        }, null);
    }

    /**
     * On a permanent denial the page gets an empty string, and the settings hint is shown again
     * after a delay.
     */
    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void onLocationNeverAskAgain() {
        JsCallback callback = callbackMap.get("getGeocoder");
        if (callback != null) {
            callback.onCallBack("");
        }

        PermissionHelper.showHintDelayed((BaseActivity) getActivity(), locationPermissionText, locationHint);
    }

    /**
     * A one-time denial also answers the page with an empty string, but only closes the hint.
     */
    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void onLocationDenied() {
        JsCallback callback = callbackMap.get("getGeocoder");
        if (callback != null) {
            callback.onCallBack("");
        }

        PermissionHelper.dismissHint(locationHint);
    }

    private void requestLocationPermission() {
        PermissionHelper.checkPermissions((BaseActivity) getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new PressActionListener() {
            @Override
            public void onPressStart() {
                PermissionHelper.bindHint((BaseActivity) getActivity(), locationHint);
                PageLoadFragmentPermissionsDispatcher.locateAndReturnWithPermissionCheck(PageLoadFragment.this);
            }

            @Override
            public void onPressEnd() {
                PageLoadFragmentPermissionsDispatcher.locateAndReturnWithPermissionCheck(PageLoadFragment.this);
            }
        });
    }

    /**
     * The record dialog goes into the activity's fragment manager, not this fragment's child
     * manager.
     */
    @NeedsPermission({Manifest.permission.RECORD_AUDIO})
    void onRecordAudioGranted() {
        PermissionHelper.dismissHint(recordAudioHint);

        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().beginTransaction().add(RecordDialogFragment.newInstance(true), "").commitAllowingStateLoss();
        }
    }

    /**
     * Record audio refusals follow the same pattern as the other permissions: never-ask re-shows
     * the hint with its text, a plain denial closes it.
     */
    @OnNeverAskAgain({Manifest.permission.RECORD_AUDIO})
    void onRecordAudioNeverAskAgain() {
        PermissionHelper.showHintDelayed((BaseActivity) getActivity(), recordPermissionText, recordAudioHint);
    }

    @OnPermissionDenied({Manifest.permission.RECORD_AUDIO})
    void onRecordAudioDenied() {
        PermissionHelper.dismissHint(recordAudioHint);
    }

    private void requestRecordAudioPermission() {
        PermissionHelper.checkPermissions((BaseActivity) getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, new PressActionListener() {
            @Override
            public void onPressStart() {
                PermissionHelper.bindHint((BaseActivity) getActivity(), recordAudioHint);
                PageLoadFragmentPermissionsDispatcher.onRecordAudioGrantedWithPermissionCheck(PageLoadFragment.this);
            }

            @Override
            public void onPressEnd() {
                PageLoadFragmentPermissionsDispatcher.onRecordAudioGrantedWithPermissionCheck(PageLoadFragment.this);
            }
        });
    }

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onWriteStorageGranted() {
        PermissionHelper.dismissHint(storageHint);

        switch (downloadType) {
            case typeTwo: {
                AlbumSaver.downloadToAlbum(context, pendingImagePath, cameraPermissionText);
                break;
            }

            case typeOne: {
                AlbumSaver.saveToAlbum(context, pendingImagePath, cameraPermissionText, null);
                break;
            }

            case typeThree: {
                if (downloadInfo != null) {
                    String contentDisposition = URLUtil.guessFileName(
                            downloadInfo.getUrl(),
                            downloadInfo.getContentDisposition(),
                            downloadInfo.getMimeType());
                    webClient.downloadBySystem(context, downloadInfo.getUrl(), contentDisposition);
                }
                break;
            }

            case typeFour: {
                if (downloadInfo != null) {
                    webClient.downloadBySystem(context, downloadInfo.getUrl(), downloadInfo.getFileName());
                }
                break;
            }

            default:
                break;
        }
    }

    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onWriteStorageNeverAskAgain() {
        PermissionHelper.showHintDelayed((BaseActivity) getActivity(), storagePermissionText, storageHint);
    }

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onWriteStorageDenied() {
        PermissionHelper.dismissHint(storageHint);
    }

    /**
     * Shared storage gate for album saves, poster saves, WebView downloads and bridge downloads;
     * they differ only in downloadType.
     */
    private void requestWriteStoragePermission() {
        PermissionHelper.checkPermissions((BaseActivity) getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PressActionListener() {
            @Override
            public void onPressStart() {
                PermissionHelper.bindHint((BaseActivity) getActivity(), storageHint);
                PageLoadFragmentPermissionsDispatcher.onWriteStorageGrantedWithPermissionCheck(PageLoadFragment.this);

            }

            @Override
            public void onPressEnd() {
                PageLoadFragmentPermissionsDispatcher.onWriteStorageGrantedWithPermissionCheck(PageLoadFragment.this);
            }
        });
    }

    /**
     * WebView download listener: records a typeThree download with its header and MIME type, then
     * enters the privacy and storage permission flow.
     */
    private void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        downloadType = typeThree;
        downloadInfo = new WebviewDownloadInfo(url, contentDisposition, mimeType);

        if (AppPreferences.isPrivacyShown(context)) {
            requestWriteStoragePermission();
        } else {
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).showPrivacy(PageLoadFragment.this::requestWriteStoragePermission);
            }
        }
    }

    /**
     * Sends to the number saved in pendingPhone by onSendMsg.
     */
    @NeedsPermission({Manifest.permission.SEND_SMS})
    void onSendSmsGranted() {
        PermissionHelper.dismissHint(sendSmsHint);

        CommonUtil.sendSms(getActivity(), pendingPhone);
    }

    /**
     * Same two-path pattern as the camera request, guarding SEND_SMS.
     */
    private void requestSendSmsPermission() {
        PermissionHelper.checkPermissions((BaseActivity) getActivity(), new String[]{Manifest.permission.SEND_SMS}, new PressActionListener() {
            @Override
            public void onPressStart() {
                PermissionHelper.bindHint((BaseActivity) getActivity(), sendSmsHint);
                PageLoadFragmentPermissionsDispatcher.onSendSmsGrantedWithPermissionCheck(PageLoadFragment.this);
            }

            @Override
            public void onPressEnd() {
                PageLoadFragmentPermissionsDispatcher.onSendSmsGrantedWithPermissionCheck(PageLoadFragment.this);
            }
        });
    }

    @OnNeverAskAgain({Manifest.permission.SEND_SMS})
    void onSendSmsNeverAskAgain() {
        PermissionHelper.showHintDelayed((BaseActivity) getActivity(), smsPermissionText, sendSmsHint);
    }

    @OnPermissionDenied({Manifest.permission.SEND_SMS})
    void onSendSmsDenied() {
        PermissionHelper.dismissHint(sendSmsHint);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity event) {
        if (event.isSeparateCitySelect()) {
            //切换频道页时触发了城市选择，不影响PageLoadFragment的当前页面
            return;
        }

        loadUrl = loadUrl + (loadUrl.contains("?") ? (loadUrl.contains("appIndex") ? "" : "&appIndex=1") : "?appIndex=1");
        loadPage(loadUrl);
    }

    /**
     * Same reset as onOfflineRetry, but without null checks, so it assumes the views are still
     * alive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onRefreshAfterConnectNetwork(EventOnRefreshAfterConnectNetwork event) {
        pageError = false;
        refreshing = true;
        webClient.setLimitLoadInCurrentPage(false);
        webView.setVisibility(View.VISIBLE);
        loadPage(loadUrl);
    }

    /**
     * A swipe from the screen edge is not taken as a tap on the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTouchSwipeEdge(EventOnTouchSwipeEdge event) {
        if (webClient != null) {
            webClient.setCanLoadNewPage(false);
        }
    }

    /**
     * Reloads only while resumed, after a share return has set backPressed, and before onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageRefresh(EventOnPageRefresh event) {
        if (resumed2 && backPressed && webView != null) {
            loadPage(loadUrl);
        }
    }

    /**
     * The event name picks the callback stored by registerAliPay or registerWechatPay, if a key
     * matches; success sends "success" and the failure handler below sends "fail". Callbacks stay
     * stored after answering.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyPaySuccess(EventOnPaySuccess event) {
        JsCallback callback = callbackMap.get(event.getEventName());
        if (callback != null) {
            callback.onCallBack("success");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyPayFailed(EventOnPayFailed event) {
        JsCallback callback = callbackMap.get(event.getEventName());
        if (callback != null) {
            callback.onCallBack("fail");
        }
    }

    /**
     * A language switch syncs the cached language; any other forced reload syncs cookies for
     * loadUrl. The page then reloads if the WebView still exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReload(EventOnForcePageReload event) {
        if (getActivity() == null) {
            return;
        }
        if (!event.isSwitchLang()) {
            CityPrefs.syncCookies(getActivity(), loadUrl);
        } else {
            String lang = CityCacheHelper.getLanguage(getActivity());
            CityPrefs.syncLanguage(getActivity(), lang);
        }
        if (webView != null) {
            loadPage(loadUrl);
        }
    }

    /**
     * Forwards permission results to the dispatcher, which runs the matching granted, denied or
     * never-ask method.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PageLoadFragmentPermissionsDispatcher.onRequestPermissionsResult(PageLoadFragment.this, requestCode, grantResults);
    }

    /**
     * Every load and reload goes through here; webView is null after onDestroy.
     */
    private void loadPage(String url) {
        webView.loadUrl(url);
    }

    /**
     * Empty handler; its only effect is that the login hint consumes clicks.
     */
    private static void onEmptyClick(View v) {

    }
}
