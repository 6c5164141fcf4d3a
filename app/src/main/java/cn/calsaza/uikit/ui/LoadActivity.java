/*
 * Shows one web page in a bridged WebView and connects that page to native screens, permissions,
 * uploads, payments and sharing. The static open methods are the entry path. They divert special
 * links, send appPage URLs to native module screens, and otherwise start this activity with the
 * URL, referer and immersive flag in the extras. onCreate sets things up in order: onPrepare reads
 * the extras, onRelease builds the views and WebView clients and loads the page, and onResume
 * attaches the page's bridge actions to methods here through AuthLoginHelper. Many actions store a
 * JsCallback in the callbacks map under a fixed key and then start an activity or a permission
 * request. The answer comes back through onActivityResult, the permission-dispatcher methods or
 * EventBus events, which look up the same key. A pending save or download is held in downloadType,
 * imagePath and downloadInfo while the storage permission request runs.
 */
package cn.calsaza.uikit.ui;

import net.ApiError;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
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
import androidx.fragment.app.Fragment;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.business.model.AppLogin;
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
import cn.calsaza.nativeui.common.event.EventOnPostSuccess;
import cn.calsaza.nativeui.common.event.EventOnToHome;
import cn.calsaza.nativeui.common.event.EventOnToMember;
import cn.calsaza.nativeui.common.kumanIM.KMUserInfo;
import cn.calsaza.nativeui.server.resp.BottomNavigationResp;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.MoreModuleResp;
import cn.calsaza.nativeui.server.resp.NavFuncResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.nativeui.server.resp.UploadResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.common.event.EventOnDownloadSuccess;
import cn.calsaza.uikit.common.event.EventOnRefreshAfterConnectNetwork;
import cn.calsaza.uikit.common.event.EventOnRefreshMsgCount;
import cn.calsaza.uikit.common.event.EventOnSelectCity;
import cn.calsaza.uikit.model.CitySelectParams;
import cn.calsaza.uikit.model.LinkPageCode;
import cn.calsaza.uikit.model.LoadUrl;
import cn.calsaza.uikit.model.Location;
import cn.calsaza.uikit.model.LocationInfo;
import cn.calsaza.uikit.model.SiteCity;
import cn.calsaza.uikit.model.TakeOutLocalInfo;
import cn.calsaza.uikit.model.WebviewDownloadInfo;
import cn.calsaza.uikit.service.RefreshUserInfoService;
import cn.calsaza.uikit.ui.album.ChooseAlbumActivity;
import cn.calsaza.uikit.ui.album.SaveAlbumDialogFragment;
import cn.calsaza.uikit.ui.album.ViewLargeImagesDialogFragment;
import cn.calsaza.uikit.ui.chat.KumanChatActivity;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import cn.calsaza.uikit.ui.customHome.CustomHomePreviewActivity;
import cn.calsaza.uikit.ui.dynamic.ShortVideoRecordActivity;
import cn.calsaza.uikit.ui.dynamic.dialog.ProgressHintDialogFragment;
import cn.calsaza.uikit.ui.friendcircle.AlbumSelectActivity;
import cn.calsaza.uikit.ui.friendcircle.ShortVideoActivity;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.login.OneKeyLoginActivity;
import cn.calsaza.uikit.ui.map.MapDialogFragment;
import cn.calsaza.uikit.ui.map.model.NavMapInfo;
import cn.calsaza.uikit.ui.pay.CommonPayDialogFragment;
import cn.calsaza.uikit.ui.pdf.PdfViewerActivity;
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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;
import com.zxy.tiny.common.FileResult;

import media.BitmapLoader;
import files.FileUtil;

import api.NavFuncApi;
import api.HomeApi;
import api.UploadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import res.R;

import auth.AuthLoginHelper;

import callback.ResultCallback;

import config.HostConfig;

import login.AuthStateListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

import app.res.attrs.AppConfig;

import app.jsbridge.AlipayStore;
import app.jsbridge.FacebookLoginHandler;
import app.jsbridge.JsBridgeHandler;
import app.jsbridge.QqStore;
import app.jsbridge.ShareHandler;
import app.jsbridge.WechatStore;
import app.jsbridge.WeiboStore;

import app.core.ActivityRouter;
import app.core.AppUtil;
import app.core.AlbumSaver;
import app.core.LocationManager;
import app.core.OutCommodityHelper;
import app.core.PermissionHelper;
import app.core.StartupInitializer;

import callback.PressActionListener;

import app.common.AppPreferences;
import app.common.CityCacheHelper;
import app.common.CityPrefs;
import app.common.CompressHelper;
import app.common.LanguagePrefs;
import app.common.LocationPrefs;
import app.common.UserSessionCache;

@RuntimePermissions
public class LoadActivity extends BaseActivity {

    /**
     * Modules for the top-right menu. loadMoreModules fills this list once, and handleRedirect
     * also passes it on, so it is empty until that request succeeds.
     */
    private final List<FuncResp> moreModules;
    private ProgressBar progressBar; //加载进度条
    private BridgeWebView webView; //内核
    private Context context; //上下文
    /**
     * Comes from the LoadUrl extra. When set, back uses the base activity's back behaviour, and
     * the progress bar waits for a non-null original URL before it counts 100 percent as finished.
     */
    private boolean isAdvLoad;
    /**
     * Set by the first page error so later errors are ignored. It also stops onPageFinished from
     * hiding the offline view. Retry, pull-to-refresh and the reconnect event clear it.
     */
    private boolean pageError;
    /**
     * Starts true, so onWebTouch swallows every touch until load progress passes 20 percent.
     */
    private boolean blockTouch;
    /**
     * The progress bar is updated only while this is true. It is cleared when loading completes
     * and set again before any user-started reload.
     */
    private boolean showProgress;
    private boolean isForeground;
    private final boolean staticPage;
    /**
     * Once set, onPageFinished no longer shows the more button, so a hidden menu stays hidden
     * across later page loads.
     */
    private boolean menuHidden;
    /**
     * Read from the LoadActivity.immersive extra. When true, the top padding for the status bar is
     * removed and the title bar is hidden.
     */
    private boolean immersive;
    private boolean showReport;
    /**
     * URL of the current page, reloaded by retry, refresh and the reload events. onSelectCity can
     * append appIndex=1 to it.
     */
    private String pageUrl;
    /**
     * Sent as a Referer header by loadPageUrl, but only when it is non-empty.
     */
    private String referer;
    private String smsContent;
    /**
     * Selects what onStorageGranted does after the storage permission is granted: 1 saves a
     * poster, 2 saves an image, 3 is a download started by the WebView, 4 is a download requested
     * by the page. The literals match the four type constants below.
     */
    private int downloadType;
    /**
     * Visible-frame height at the last keyboard check. The layout is changed only when the height
     * differs from this value.
     */
    private int lastVisibleHeight;
    private String passwordHint;
    private String confirmPasswordHint;
    private String savedImageText;
    private String oneKeyLoginHint;
    private String storageNeverAskText;
    private String recordNeverAskText;
    private String locationNeverAskText;
    private String cameraNeverAskText;
    private String permissionHintText;
    private String smsNeverAskText;
    private String albumSaveSuccessText;
    private String nameHint;
    private String phoneHint;
    private final int typeSavePoster;
    private final int typeSaveImage;
    private final int typeWebDownload;
    private final int typeAppDownload;
    /**
     * Pending answer for a page file input. The code sets it to null after each answer, so each
     * chooser request is answered at most once.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Records whether the open chooser picks images, so the request-995 result knows whether to
     * compress URIs or to handle video paths.
     */
    private boolean isImageChooser;
    private final String tag;
    /**
     * Pending page callbacks keyed by action name, such as aliPay, getGeocoder, QRCodeScan or
     * chooseAlbum. Result handlers look them up by the same key, and a new registration under the
     * same key replaces the old one.
     */
    private final Hashtable<String, JsCallback> callbacks; //功能配置
    /**
     * The keyboard listener is added on resume and removed on pause. The observer is fetched again
     * whenever it is null or no longer alive.
     */
    private ViewTreeObserver viewTreeObserver;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private AuthLoginHelper authHelper;  //授权登陆工具
    private LiveInfoModel liveInfo; //直播参数
    private ShareInfoModel shareInfo; //分享参数
    private OfflineView offlineView; //断网提示
    private WebChromeClient.CustomViewCallback customViewCallback; //全屏视图回调
    private GestureDetector gestureDetector; //手势测定器
    private View customView; //全屏视图
    private ViewGroup rootLayout; //全局布局
    private BridgeWebViewClient webViewClient; //内核链接
    private SmartRefreshLayout refreshLayout; //刷新布局
    private ViewGroup contentLayout;  //基础布局
    private MenuPanelView menuPanel; // 右上菜单
    private HomeApi homeApi; //首页api
    private UploadManager uploadManager; //上传
    private ModuleTitleBar titleBar;  //标题栏
    private LoginHintView loginHintView; //登陆提示
    /**
     * Target of a pending web or page download (downloadType 3 or 4). onStorageGranted reads it
     * after permission is granted.
     */
    private WebviewDownloadInfo downloadInfo;
    /**
     * Path or URL of the image that a type 1 or 2 save writes to the album.
     */
    private String imagePath;
    /**
     * Hint views for each permission request. onRelease creates them, and the request and result
     * methods bind, dismiss or show them.
     */
    private PermissionRequestHintView smsHintView;
    private PermissionRequestHintView cameraHintView;
    private PermissionRequestHintView storageHintView;
    private PermissionRequestHintView audioHintView;
    private PermissionRequestHintView locationHintView;
    /**
     * Reused for each keyboard check, so the layout listener does not allocate a new Rect on every
     * layout pass.
     */
    private final Rect visibleFrame;

    public LoadActivity() {
        typeSavePoster = 1;
        typeSaveImage = 2;
        typeWebDownload = 3;
        typeAppDownload = 4;
        tag = LoadActivity.class.getSimpleName();
        webView = null;
        filePathCallback = null;
        callbacks = new Hashtable<>();
        authHelper = null;
        isAdvLoad = false;
        pageError = false;
        // Touches are blocked from the start and released in onProgressChanged once progress
        // passes 20.
        blockTouch = true;
        showProgress = true;
        isForeground = true;
        staticPage = false;
        menuHidden = false;
        customView = null;
        pageUrl = "";
        referer = "";
        smsContent = "";
        showReport = false;
        moreModules = new ArrayList<>();
        visibleFrame = new Rect();
        // A value of -1 means no bottom navigation tab matched the URL in onToMember.
        bottomNavIndex = -1;
    }

    /**
     * 上传圈子图片
     * @param paths 图片列表
     * @param callback 回调
     */
    private void uploadCirclePictures(List<String> paths, JsCallback callback) {

        // The progress dialog is added before compression starts. The success path dismisses it
        // after the page has been called back.
        ProgressHintDialogFragment dialog = ProgressHintDialogFragment.newInstance(3);
        getSupportFragmentManager().beginTransaction().add(dialog, "").commitAllowingStateLoss();

        List<byte[]> zipBytesList = new ArrayList<>();

        // Tries to compress every picture first. If compression returns nothing, the original
        // files are read instead. For example, with three paths and an empty result, the three
        // originals are read, and any empty path or unreadable file is skipped.
        List<FileResult> list = CompressHelper.compressAll(context, paths);
        if (list == null || list.isEmpty()) {
            for (String path : paths) {
                if(TextUtils.isEmpty(path)){
                    continue;
                }
                byte[] zipBytes = FileUtil.readBytes(path);
                if(null == zipBytes) continue;
                zipBytesList.add(zipBytes);
            }
        } else {
            for (FileResult fileResult : list) {
                if (fileResult == null || TextUtils.isEmpty(fileResult.outfile)) {
                    continue;
                }
                byte[] zipBytes = FileUtil.readBytes(fileResult.outfile);
                if (null == zipBytes) continue;
                zipBytesList.add(zipBytes);
            }
        }

        // The page receives a JSON array with one serialised UploadResp per uploaded picture, in
        // the order the manager reports them.
        uploadManager.uploadCircleImages(zipBytesList, new ResultCallback<List<UploadResp>, ApiError>() {
            @Override
            public void onSuccess(List<UploadResp> result) {

                if (callback != null) {
                    JsonArray jsonArray = new JsonArray();
                    for (UploadResp param : result) {
                        JsonElement jsonElement = new Gson().toJsonTree(param, UploadResp.class);
                        jsonArray.add(jsonElement);
                    }
                    Logger.i("uploadCirclePictures:" + jsonArray);
                    callback.onCallBack(jsonArray.toString());
                }

                // The dialog is closed even when there is no page callback to answer.
                dialog.dismissAllowingStateLoss();
            }

            @Override
            public void onFail(ApiError error) {
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 上传圈子视频
     * @param path 视频媒体
     */
    private void uploadCircleVideo(String path, int duration, JsCallback callback) {

        // The dialog is shown first so the empty-path case can close it straight away without
        // uploading anything.
        ProgressHintDialogFragment dialog = ProgressHintDialogFragment.newInstance(3);
        getSupportFragmentManager().beginTransaction().add(dialog, "").commitAllowingStateLoss();

        if (TextUtils.isEmpty(path)) {
            dialog.dismissAllowingStateLoss();
        } else {
            uploadVideoFile(dialog, path, duration, callback);
        }
    }

    /**
     * 上传视频
     */
    private void uploadVideoFile(@NonNull ProgressHintDialogFragment dialog, String filePath, int duration, JsCallback callback) {
        // First step of a chain: compress the video, upload it in onVideoUploaded, take a poster
        // frame in uploadVideoPoster, and upload the poster in onPosterUploaded. The same dialog
        // is passed along and closed when the chain ends or fails.
        CompressHelper.compressFile(context, filePath, outPut -> onVideoUploaded(dialog, filePath, duration, callback, outPut));
    }

    /**
     * 上传压缩后的视频
     */
    private void onVideoUploaded(ProgressHintDialogFragment dialog, String filePath, int duration, JsCallback callback, String outfile) {
        // The upload result becomes the JSON object that the poster step adds videoTime and poster
        // fields to before it answers the page.
        uploadManager.uploadCircleVideo(outfile, new ResultCallback<UploadResp, ApiError>() {
            @Override
            public void onSuccess(UploadResp result) {
                JsonObject object = new Gson().toJsonTree(result, UploadResp.class).getAsJsonObject();
                uploadVideoPoster(object, dialog, filePath, duration, callback);
            }

            @Override
            public void onFail(ApiError error) {
                dialog.dismissAllowingStateLoss();
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 上传视频封面
     */
    private void uploadVideoPoster(JsonObject object, @NonNull ProgressHintDialogFragment dialog, String filePath, int duration, JsCallback callback) {

        // The poster frame is decoded from the original file, not the compressed output.
        Bitmap bitmap = BitmapLoader.decode(filePath);
        // The duration arrives in milliseconds and is reported in whole seconds, truncated: 15800
        // becomes 15.
        int second = duration / 1000;

        CompressHelper.compressBitmap(context, bitmap, outPut -> onPosterUploaded(bitmap, callback, object, second, dialog, outPut));
    }

    /**
     * 上传封面返回结果
     */
    private void onPosterUploaded(Bitmap bitmap, JsCallback callback, JsonObject object, int second, ProgressHintDialogFragment dialog, String outfile) {
        // Poster bytes come from the first source that is present: the compressed file, then the
        // decoded bitmap re-encoded as PNG at quality 100, and otherwise none.
        byte[] bytes;
        if (!TextUtils.isEmpty(outfile)) {
            bytes = FileUtil.readBytes(outfile);
        } else if (bitmap != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bytes = bos.toByteArray();
        } else {
            bytes = null;
        }

        // With no poster, the video is still reported, with empty poster fields, so the page
        // always receives a one-element array.
        if (bytes == null) {
            Logger.i("视频没有封面");
            if (callback != null) {
                JsonArray jsonArray = new JsonArray();
                object.addProperty("videoTime", second);
                object.addProperty("videoPoster", "");
                object.addProperty("videoPosterUrl", "");
                jsonArray.add(object);
                callback.onCallBack(jsonArray.toString());
            }
            dialog.dismissAllowingStateLoss();
            return;
        }

        uploadManager.uploadCircleImage(bytes, new ResultCallback<UploadResp, ApiError>() {
            @Override
            public void onSuccess(UploadResp result) {
                String state = result.getState();
                // A state other than SUCCESS is shown as a toast, but the returned URLs are still
                // reported to the page.
                if (!"SUCCESS".equals(state)) {
                    Toast.makeText(LoadActivity.this, state, Toast.LENGTH_SHORT).show();
                }
                if (callback != null) {
                    JsonArray jsonArray = new JsonArray();
                    object.addProperty("videoTime", second);
                    object.addProperty("videoPoster", result.getTurl());
                    object.addProperty("videoPosterUrl", result.getUrl());
                    jsonArray.add(object);
                    callback.onCallBack(jsonArray.toString());
                }
                dialog.dismissAllowingStateLoss();
            }

            @Override
            public void onFail(ApiError error) {
                // A failed poster upload is reported like a missing poster, so the video result
                // still reaches the page.
                if (callback != null) {
                    JsonArray jsonArray = new JsonArray();
                    object.addProperty("videoTime", second);
                    object.addProperty("videoPoster", "");
                    object.addProperty("videoPosterUrl", "");
                    jsonArray.add(object);
                    callback.onCallBack(jsonArray.toString());
                }
                dialog.dismissAllowingStateLoss();
            }
        });
    }

    /**
     * 处理断网提示点击
     * @param view 控件
     */
    private void onOfflineRetry(View view) {
        // Clears the error and progress flags so the next load's progress and errors are handled
        // again. The WebView is shown again because onPageError hid it.
        pageError = false;
        showProgress = true;
        if(null != webViewClient)
            webViewClient.setLimitLoadInCurrentPage(false);
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            loadPageUrl(pageUrl);
        }
    }
    /**
     * 处理触碰事件
     * @param view 视图
     * @param event 手势
     * @return 是否处理
     */
    private boolean onWebTouch(View view, MotionEvent event) {
        // Returning true consumes the touch, so the page receives nothing until blockTouch is
        // cleared. After that, the detector's result is returned; its handlers return false, so
        // events normally still reach the WebView.
        if (blockTouch) return true;
        return gestureDetector.onTouchEvent(event);
    }
    /**
     * 手势监听
     */
    class GestureListener implements GestureDetector.OnGestureListener {
        /**
         * A touch-down sets the client's can-load-new-page flag, and a scroll, fling or long press
         * clears it again. The flag therefore stays set only through a simple tap.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            if (null != webViewClient)
                webViewClient.setCanLoadNewPage(true);
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (null != webViewClient)
                webViewClient.setCanLoadNewPage(false);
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
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (null != webViewClient)
                webViewClient.setCanLoadNewPage(false);
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (null != webViewClient)
                webViewClient.setCanLoadNewPage(false);
        }
    }

    /**
     * 处理链接跳转
     * @param url 链接地址
     */
    private void loadPageUrl(String url) {
        // Adds the stored referer as a Referer header when one is set. With an empty referer the
        // URL is loaded without extra headers.
        if (TextUtils.isEmpty(referer)) {
            webView.loadUrl(url);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("Referer", referer);
            webView.loadUrl(url, map);
        }
    }
    /**
     * 处理下载请求
     * @param s 链接
     * @param s1 userAgent
     * @param s2 contentDisposition
     * @param s3 mimeType
     * @param l 长度
     */
    private void onDownloadRequested(String s, String s1, String s2, String s3, long l) {
        // Handles a download started by the WebView. The URL, content disposition and MIME type
        // are kept in downloadInfo with type 3, and the user agent and length are dropped. If the
        // privacy notice has not been shown yet, it is shown before the storage permission is
        // requested.
        downloadType = 3;
        downloadInfo = new WebviewDownloadInfo(s, s2, s3);
        if (AppPreferences.isPrivacyShown(context))
            requestStoragePermission();
        else showPrivacy(() -> requestStoragePermission());
    }
    /**
     * 处理分享
     * @param info 分享参数
     */
    private void shareDefault(ShareInfoModel info) {
        // Opens the general share dialog, using the share info's URL for the share configuration.
        share(info, new ShareFuncConfig(info.getUrl()));
    }

    /**
     * 按平台分享
     * @param model 分享参数
     */
    private void handleShare(ShareInfoModel model) {
        // A null model is ignored.
        if (model == null) {
            return;
        }
        String platform = model.getPlatform();
        // A null, empty or "all" platform opens the general share dialog. Each recognised platform
        // key shares straight to its SHARE_MEDIA target, and any other key falls back to the
        // general dialog.
        if (platform != null && !TextUtils.isEmpty(platform) && !platform.equals("all")) {
            if (platform.equals("weixin")) {
                ShareDialogFragment.shareTo(SHARE_MEDIA.WEIXIN, model, this);
            } else if (platform.equals("timeline")) {
                ShareDialogFragment.shareTo(SHARE_MEDIA.WEIXIN_CIRCLE, model, this);
            } else if (platform.equals("qq")) {
                ShareDialogFragment.shareTo(SHARE_MEDIA.QQ, model, this);
            } else if (platform.equals("qzone")) {
                ShareDialogFragment.shareTo(SHARE_MEDIA.QZONE, model, this);
            } else if (platform.equals("weibo")) {
                ShareDialogFragment.shareTo(SHARE_MEDIA.SINA, model, this);
            } else {
                share(model, new ShareFuncConfig(model.getUrl()));
            }
        } else {
            share(model, new ShareFuncConfig(model.getUrl()));
        }
    }

    /**
     * 显示提示文本A
     * @param s 文本
     */
    private void showHintA(String s) {
        // Shows the phone-number hint string loaded in onCreate. onResume hides the hint view
        // again.
        loginHintView.setHint(phoneHint);
        loginHintView.setVisibility(View.VISIBLE);
    }
    /**
     * 显示提示文本B
     * @param s 文本
     */
    private void showHintB(String s) {
        // Shows the name hint string loaded in onCreate.
        loginHintView.setHint(nameHint);
        loginHintView.setVisibility(View.VISIBLE);
    }
    /**
     * 显示提示文本C
     * @param s 文本
     */
    private void showHintC(String s) {
        // Shows the password hint string loaded in onCreate.
        loginHintView.setHint(passwordHint);
        loginHintView.setVisibility(View.VISIBLE);
    }
    /**
     * 显示提示文本D
     * @param s 文本
     */
    private void showHintD(String s) {
        // Shows the confirm-password hint string loaded in onCreate.
        loginHintView.setHint(confirmPasswordHint);
        loginHintView.setVisibility(View.VISIBLE);
    }
    /**
     * 显示提示文本空
     * @param s 文本
     */
    private void showHintEmpty(String s) {
        // Shows the hint view with its text cleared.
        loginHintView.setHint("");
        loginHintView.setVisibility(View.VISIBLE);
    }

    /**
     * 注册store
     */
    protected void registerBridgeHandlers() {
        // Registers the bridge stores under the names the page calls. onCreate calls this before
        // onPrepare and onRelease, so the stores exist before the first page load.
        registerStoreListener("store_app_config", new JsBridgeHandler());
        registerStoreListener("store_qq", new QqStore());
        registerStoreListener("store_wechat", new WechatStore());
        registerStoreListener("store_weibo", new WeiboStore());
        registerStoreListener("store_umeng", new ShareHandler());
        registerStoreListener("store_alipay", new AlipayStore());
        registerStoreListener("store_facebook", new FacebookLoginHandler());
    }
    /**
     * 注册支付宝支付
     * @param callback jscallback 回调
     */
    private void registerAliPay(JsCallback callback) {
        // onNotifyPaySuccess and onNotifyPayFailed look callbacks up by event name. The pay events
        // must carry this key for the page to receive "success" or "fail".
        callbacks.put("aliPay", callback);
    }

    /**
     * 注册微信支付
     * @param callback 回调
     */
    private void registerWechatPay(JsCallback callback) {
        // Same lookup as aliPay, using the wechatPay key.
        callbacks.put("wechatPay", callback);
    }

    /**
     * 注册逆向定位
     * @param callback jscallback 回调
     */
    private void registerGeocoder(JsCallback callback) {
        // Locates only after the privacy notice has been accepted. Otherwise the page is answered
        // at once with an empty string. locateAndReport or the location-denied handlers answer the
        // stored callback later.
        if(AppPreferences.isPrivacyShown(getApplicationContext())) {
            callbacks.put("getGeocoder", callback);
            requestLocationPermission();
        }else{
            callback.onCallBack("");
        }
    }
    /**
     * 注册扫一扫
     * @param callback jscallback 回调
     */
    private void registerQrScan(JsCallback callback) {
        // Answered in onActivityResult under request code 997, which also opens any scanned link.
        callbacks.put("QRCodeScan", callback);
        CaptureActivity.start(this);
    }
    /**
     * 是否响应刷新
     * @param s 状态字符串
     */
    private void setRefreshEnabled(String s) {
        // Only the exact string "on" enables pull-to-refresh; any other value disables it.
        if (s.equals("on")) {
            enableRefresh();
        } else {
            disableRefresh();
        }
    }
    /**
     * 开启直播
     * @param liveInfo 直播参数
     */
    private void openLiveRoom(LiveInfoModel liveInfo) {
        // The live parameters are stored first, because the camera permission callback opens the
        // live room from this field.
        this.liveInfo = liveInfo;
        if (AppPreferences.isPrivacyShown(getApplicationContext())) {
            requestCameraPermission();
        } else {
            showPrivacy(() -> requestCameraPermission());
        }
    }
    /**
     * 私聊
     * @param chatInfo 参数实体
     */
    private void openPrivateChat(PrivateChatInfoModel chatInfo) {
        if(chatInfo == null) return;
        // Both chat users are built from their ids alone, with the other two fields left empty.
        KMUserInfo user = new KMUserInfo(chatInfo.getSendId(), "", "");
        KMUserInfo user2 = new KMUserInfo(chatInfo.getTargetId(),"","");
        KumanChatActivity.startChat(LoadActivity.this, user,user2);
    }
    /**
     * Does nothing. It is set as the login hint's click listener, so taps on the hint are consumed
     * and do not reach the views beneath it.
     */
    private static void onHintClick(View view) {
        
    }
    
    /**
     * 一键登录
     * @param s 登陆方式
     */
    private void startOneKeyLogin(String s) {

        // When a token is obtained, the hint is shown, the one-key login screen is opened and this
        // page is finished.
        UMVerifyHelper instance = UMVerifyHelper.getInstance(this, new UMTokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                loginHintView.setHint(oneKeyLoginHint);
                loginHintView.setVisibility(View.VISIBLE);
                OneKeyLoginActivity.start5(LoadActivity.this);
                finish();
            }

            @Override
            public void onTokenFailed(String s) {
                try {
                    UMTokenRet tokenRet = UMTokenRet.fromJson(s);
                    if (tokenRet == null) {
                        return;
                    }
                    // A failure result with code 700000 is dropped without a toast. Other failures
                    // show the SDK message, and a reply that cannot be parsed is only logged.
                    if ("700000".equals(tokenRet.getCode())) {
                        return;
                    }
                    Toast.makeText(getApplicationContext(), tokenRet.getMsg(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        // The SDK info is set before the environment check that starts the flow.
        instance.setAuthSDKInfo(AppConfig.getInstance().getAuthSdkInfo());
        instance.checkEnvAvailable(2);
    }

    /**
     * 加载站点文案配置
     */
    private void loadSiteTextConfig() {
        // With no cached site text, the defaults loaded in onCreate remain. This method uses
        // titleBar and offlineView, so it must run after onRelease.
        TextSiteConfigResp resp = LanguagePrefs.getSiteConfig(context);

        if (resp == null) {
            return;
        }

        savedImageText = resp.getTextHasSaveImageToAlbum();

        String textPublish = resp.getTextPublish();
        titleBar.setCirclePostText(textPublish);

        offlineView.setConfig(resp);
    }

    /**
     * 登录校验后打开发帖
     * @param s 是否已登录
     */
    private void onAlbumLoginResult(Boolean s) {
        // A logged-in user goes straight to the post screen; otherwise login is started.
        if(s){
            ActivityRouter.openPost(this);
        }else{
            login();
        }
    }

    /**
     * After login, the user info is refreshed and startup is initialised again. The member page is
     * then opened: the configured user index, or the base URL followed by /u when there is no
     * config. Finally this page finishes.
     */
    private void onLoginResult(AppConfigModel appConfigModel, Boolean s){
        RefreshUserInfoService.refresh(new HomeApi(context));
        StartupInitializer.init(context);

        //合并登录页离开跳到home
        onToMember(new EventOnToMember(appConfigModel == null?HostConfig.getInstance().getBaseUrl()+ "/u":appConfigModel.getUserIndex()));
        finish();
    }

    private void refreshUserInfo(Boolean s){
        RefreshUserInfoService.refresh(new HomeApi(context));
    }

    /**
     * 初始化jshandlers
     */
    private void initJsHandlers() {

        // Called on every resume, so a new AuthLoginHelper is built each time and takes over all
        // the page actions. Social login keys default to empty strings when the cached login info
        // or a platform entry is missing.
        AuthStateListener listener = new AuthStateListener() {
            @Override
            public void start() {
            }
            @Override
            public void end() {
            }
        };
        //初始化社会化信息
        AppConfigModel model = AppPreferences.getAppConfig(getApplicationContext());
        AppLogin loginInfo = LoginCache.loginInfo;
        JSONObject logQQ = loginInfo == null?null:loginInfo.getQQ();
        JSONObject logWX = loginInfo == null?null:loginInfo.getWechat();
        JSONObject logWB = loginInfo == null?null:loginInfo.getSina();


        (authHelper = new AuthLoginHelper(this, webView, listener)
                .setQqAppId(loginInfo == null || logQQ == null ? "" :  logQQ.getString("appid"))
                .setQqAppKey(loginInfo == null || logQQ == null ? "" :  logQQ.getString("appkey"))
                .setWechatAppId(loginInfo == null || logWX == null ? "" :  logWX.getString("appid"))
                .setWechatAppSecret(loginInfo == null || logWX == null ? "" :  logWX.getString("appsecret"))
                .setSinaAkey(loginInfo == null || logWB == null ? "" : logWB.getString("akey"))
                .setSinaSkey(loginInfo == null || logWB == null ? "" :  logWB.getString("skey"))
                .setWxMiniProgramId(model == null? "":model.getWxMiniProgramId()))
                .initSdk();

        // Runs the helper's setup steps in this sequence before any page action is attached to a
        // method here.
        authHelper.setupConfig();
        authHelper.setupAuthPage();
        authHelper.setupPrivacy();
        authHelper.setupLogger();
        authHelper.setupCache();
        authHelper.setupPrepare();
        //刷新用户
        authHelper.setOnRefreshUser(this::refreshUserInfo);
        //登陆处理
        authHelper.setOnLoginResult(flag -> onLoginResult(model, flag));
        //分享
        authHelper.setOnShare(this::handleShare);
        // A share without a platform goes to shareDefault; shares with a platform go through
        // handleShare.
        authHelper.setOnShareDefault(this::shareDefault);
        //提示a
        authHelper.setOnHintA(this::showHintA);
        //提示b
        authHelper.setOnHintB(this::showHintB);
        //提示c
        authHelper.setOnHintC(this::showHintC);
        //提示d
        authHelper.setOnHintD(this::showHintD);
        authHelper.setOnHintEmpty(this::showHintEmpty);
        //one key login
        authHelper.setOnOneKeyLogin(this::startOneKeyLogin);
        //alipay
        authHelper.setOnAliPay(this::registerAliPay);
        //wechat pay
        authHelper.setOnWechatPay(this::registerWechatPay);
        //qr scan
        authHelper.setOnQrScan(this::registerQrScan);
        //refresh enabled
        authHelper.setOnRefreshEnabled(this::setRefreshEnabled);
        //geocoder
        authHelper.setOnGeocoder(this::registerGeocoder);
        // Attaches the helper's page handlers to the bridge after the callbacks above are set.
        authHelper.registerPageHandlers();
        //live
        authHelper.setOnLiveRoom(this::openLiveRoom);
        //message
        authHelper.setOnPrivateChat(this::openPrivateChat);
        //album
        authHelper.setOnAlbumLogin(this::requestLoginForAlbum);
        //back
        authHelper.setOnBack(this::onBackFromSomething);
        //nav map
        authHelper.setOnMap(this::openMapNavigation);
        //backaction
        authHelper.setOnBackAction(this::handleBackAction);
        //record audio
        authHelper.setOnLocation(this::checkRecordPermission);
        //open local camera
        authHelper.setOnCameraRecord(this::openVideoRecord);
        authHelper.setOnCameraRecordAudio(this::openVideoRecordWithAudio);
        //hide menu
        authHelper.setOnHideMenu(this::hideMenuAction);
        //select city
        authHelper.setOnCitySelect(this::openCitySelect);
        // These setters take no method from this class, so the helper handles those actions
        // itself.
        authHelper.setOnMenuHidden();
        authHelper.setOnSuperBack(this::superBackPressed);
        authHelper.setOnRecordRequest();
        authHelper.setOnSaveAlbum();
        //load poster
        authHelper.setOnPosterLoad(this::loadPoster);
        authHelper.setOnPreviewImage(this::previewLargeImages);
        authHelper.setOnLinkPage(this::openLinkPage);
        //toggle show post button
        authHelper.setOnPostToggle(this::togglePostCircleButton);
        authHelper.setOnCircleDynamic(this::invokeCircleDynamic);
        authHelper.setOnChooseAlbum(this::chooseCircleAlbum);
        //short video
        authHelper.setOnShortVideo(this::openShortVideo);
        authHelper.registerCircleHandlers();
        authHelper.registerMediaHandlers();
        //set page config(share info,report)
        authHelper.setOnPageConfig(this::applyPageConfig);
        authHelper.registerPayHandlers();
        //redirect
        authHelper.setOnRedirect(this::handleRedirect);
        //pay
        authHelper.setOnUserLogout(this::requestPayAuth);
        //open phone call by aid
        authHelper.setOnPrivacyCall(this::openPrivacyPhone);
        // The helper's hide-panel action toggles the top-right menu panel through hideLoading.
        authHelper.setOnHidePanel(this::hideLoading);
        //provide customer an ad to watch
        authHelper.setOnRewardAd(this::openRewardAd);
        // Page requests to open an outside product are handed to OutCommodityHelper with the raw
        // model.
        authHelper.setOnOutCommodity(this::openOutCommodity);
        //下载
        authHelper.setOnUpdate(downloadInfoModel -> startDownload(model, downloadInfoModel));
    }

    private void openRewardAd(RewardAdModel model) {

        if (model == null) {
            return;
        }

        // Only the order number is copied into the pay parameters given to the reward-ad screen;
        // the page's callback function name is passed separately.
        PayParams payParams = new PayParams();
        payParams.setOrderNum(model.getOrderNum());
        RewardVideoAdActivity.start(LoadActivity.this, payParams, null,null,model.getCallBackFunction());

    }

    private void openOutCommodity(OutCommodityInfoModel model) {
        OutCommodityHelper.openDetail(this, model);
    }

    private void requestPayAuth(PayCallbackModel model) {
        // Checks the session before paying; an absent user is sent to login instead.
        UserSessionCache.getInstance().checkUserExists(flag -> handlePayResult(model, flag));
    }

    private void handlePayResult(PayCallbackModel payCallbackModel, Boolean flag) {

        if (!flag) {
            LoadActivity.this.login();
        } else {

            // A pay dialog that is already open blocks a second one, so repeated page calls do not
            // stack dialogs.
            if (CommonPayDialogFragment.activeCount >= 1) {
                return;
            }

            CommonPayDialogFragment dialog = CommonPayDialogFragment.newInstance(payCallbackModel == null ? null : payCallbackModel.getPayParams(), payCallbackModel == null ? null : payCallbackModel.getCallBackFunction());
            dialog.setDismissCallback(new CommonPayDialogFragment.DismissCallback() {

                @Override
                public void onGiveUp() {
                    dialog.dismissAllowingStateLoss();
                }

                // Closing the dialog normally reloads the page so it shows the result of the
                // payment. Giving up only closes the dialog.
                @Override
                public void onDismiss() {
                    loadPageUrl(pageUrl);
                    dialog.dismissAllowingStateLoss();
                }
            });

            getSupportFragmentManager().beginTransaction().add(dialog, "").commitAllowingStateLoss();

        }
    }

    private void openPrivacyPhone(PrivacyCallModel model) {
        if(null == model) return;
        // Opens the privacy-call dialog from the model's aid, module and temp values, with the
        // last two arguments empty.
        PrivacyPhoneDialogFragment.show(LoadActivity.this, model.getAid(), model.getModule(), model.getTemp(), "", "");
    }

    private void handleRedirect(RedirectModel model) {
        if(model == null) return;
        // Redirects using the module list loaded so far, which may still be empty early in the
        // page's life.
        redirect(model,moreModules);
    }

    private void applyPageConfig(PageConfigModel model) {
        if (model == null) return;

        // The share info is used later by the menu's share entry. showReport is kept for when the
        // menu modules arrive.
        shareInfo = model.getShareInfoModel();
        showReport = model.isShowReport();

        if (!TextUtils.isEmpty(model.getPageTitle())) {
           setPageTitle(model.getPageTitle());
        }

        // The report entry is only added here; a later config with showReport false does not
        // remove it.
        if (model.isShowReport()) {
            menuPanel.showReportEntry();
        }

        menuPanel.setShareVisible(model.isShowShare());
    }

    private void openShortVideo(String videoUrl) {
        ShortVideoActivity.start(this, videoUrl);
    }

    private void setPageTitle(String s) {
        // Skips empty titles and any title that contains http, such as a page address reported
        // before the real title.
        if (TextUtils.isEmpty(s)||s.contains("http")) return;
        titleBar.setTitle(s);
    }

    private void chooseCircleAlbum(CircleAlbumCountModel text) {
        // Picks type 2 when the page wants images and 1 otherwise, limited to the page's maximum
        // count. The callback is read by the request-code-3 result only when no
        // invokeCircleDynamic callback is pending.
        callbacks.put("chooseAlbum", text.getFunction());
        AlbumSelectActivity.start(LoadActivity.this, text.isImage() ? 2 : 1, text.getAlbumMaxCount());
    }

    private void invokeCircleDynamic(JsCallback jsCallback) {
        // This key is checked first when request-code-3 circle results return, and is removed
        // after use.
        callbacks.put("invokeCircleDynamic", jsCallback);
        ShortVideoRecordActivity.startForCircle(LoadActivity.this, true, true);
    }

    /**
     * A null model hides the publish button. Showing the button also hides the more button, so the
     * two do not appear together.
     */
    private void togglePostCircleButton(TogglePostCircleModel model) {
        if(model == null) {
            titleBar.setPublishVisible(false);
            return;
        }

        callbacks.put("toggleFabuCircleBtn", model.getCallBackFunction());

        if(model.isShowPostCircle()) {
            titleBar.setPublishVisible(true);
            titleBar.setMoreVisible(false);
        } else{
            titleBar.setPublishVisible(false);
        }
    }

    private void openLinkPage(String text) {
        // Expects a JSON object with code and link; a missing field becomes an empty string. For
        // example, a code of shop with a link is passed to navigate as ("shop", link).
        JSONObject paramObj = JSON.parseObject(text);
        String code = paramObj.getString("code") == null ? "" : paramObj.getString("code");
        String link = paramObj.getString("link") != null ? paramObj.getString("link") : "";
        navigate(code,link);
    }

    private void previewLargeImages(PreviewImageModel text) {
        if (text == null) {
            return;
        }

        ViewLargeImagesDialogFragment f = ViewLargeImagesDialogFragment.newInstance(
                text.getCurrentPosition(),
                text.getUrls());
        // Saving from the preview goes through saveAlbumImage with isPoster false, which saves as
        // a type 2 plain image.
        f.setCallback(this::saveImageCallback);
        getSupportFragmentManager()
                .beginTransaction()
                .add(f, "")
                .commitAllowingStateLoss();
    }

    private void saveImageCallback(String text) {
        saveAlbumImage(false, text);
    }
    private void loadPoster(ImageDataModel text) {
        // Reads the poster the page stored in localStorage. evaluateJavascript returns the value
        // JSON-encoded, which handlePosterResult unwraps.
        webView.evaluateJavascript("window.localStorage.getItem('huoniao_poster')", this::handlePosterResult);
    }
    private void handlePosterResult(String jsonStr) {
        // A missing key comes back as the text null, so nothing is saved.
        if(TextUtils.isEmpty(jsonStr) || "null".equals(jsonStr)) {
            return;
        }
        // Removes escape backslashes and then the surrounding quotes. For example, the raw result
        // "a\/b.png" in quotes becomes a/b.png.
        String json = jsonStr.replace("\\", "");
        imagePath = json.substring(1, json.length() - 1);
        saveAlbumImage(true,imagePath);
    }
    private void savePosterFile(boolean isPoster,String path) {
        // Poster saves use type 1 and plain images type 2. Both wait for the storage permission
        // before onStorageGranted writes the file.
        downloadType = isPoster ? 1 : 2;
        imagePath = path;
        if (AppPreferences.isPrivacyShown(getApplicationContext()))
            requestStoragePermission();
        else showPrivacy(() -> requestStoragePermission());
    }

    private void saveAlbumImage(boolean isPoster, String path) {
        // Asks the user to confirm the save. The dialog's callback supplies the file path, which
        // then goes through the storage permission flow.
        SaveAlbumDialogFragment f = SaveAlbumDialogFragment.newInstance(getApplicationContext(), 1, path);
        f.setCallback(
                file -> savePosterFile(isPoster,file)
        );
        getSupportFragmentManager()
                .beginTransaction()
                .add(f, "")
                .commitAllowingStateLoss();
    }

    private void hideLoading(Object any) {
        // Toggles the top-right menu panel open or closed.
        menuPanel.toggle();
    }
    /**
     * Turns off pull-to-refresh and over-scroll drag and bounce together, so the page cannot be
     * pulled at all.
     */
    private void disableRefresh() {
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableOverScrollBounce(false);
    }

    private void enableRefresh() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setEnableOverScrollBounce(true);
    }

    private void openMapNavigation(MapDataModel mapParams) {

        // Checks which of four map apps are installed, so the dialog can offer only those.
        boolean hasBaidu = CommonUtil.isAppInstalled(getApplicationContext(), "com.baidu.BaiduMap");
        boolean hasGaode = CommonUtil.isAppInstalled(getApplicationContext(), "com.autonavi.minimap");
        boolean hasGoogleMap = CommonUtil.isAppInstalled(getApplicationContext(), "com.google.android.apps.maps");
        boolean hasYandexMap = CommonUtil.isAppInstalled(getApplicationContext(), "ru.yandex.yandexmaps");

        // A missing model or coordinate becomes 0. A non-numeric coordinate string makes
        // parseDouble throw NumberFormatException.
        NavMapInfo info = new NavMapInfo(
                mapParams == null ? "" : mapParams.getLocationName(),
                mapParams == null || TextUtils.isEmpty(mapParams.getLatitude()) ? 0 : Double.parseDouble(mapParams.getLatitude()),
                mapParams == null || TextUtils.isEmpty(mapParams.getLongitude()) ? 0 : Double.parseDouble(mapParams.getLongitude()),
                hasBaidu, hasGaode, hasGoogleMap, hasYandexMap
        );

        MapDialogFragment fragment = MapDialogFragment.newInstance(info,
                mapParams == null ? null : mapParams.getPlatform());
        getSupportFragmentManager()
                .beginTransaction()
                .add(fragment, "")
                .commitAllowingStateLoss();
    }

    private void openVideoRecord(String a) {
        ShortVideoRecordActivity.start(LoadActivity.this);
    }

    private void openVideoRecordWithAudio(String a) {
        ShortVideoRecordActivity.startWithAudio(LoadActivity.this, true, true);
    }

    private void hideMenuAction(String a) {
        // Hides the title bar's more button and keeps it hidden for later page loads.
        hideTitleBarMenu2();
    }

    private void openCitySelect(String text) {
        // Opens city selection with the page's text as the parameter and false as the first flag.
        CitySelectParams params = new CitySelectParams(false, text);
        CitySelectActivity.start(LoadActivity.this, params);
    }

    private void superBackPressed(Boolean isS) {
        // Calls the base back behaviour directly, skipping this class's override that sets a
        // result and finishes.
        super.onBackPressed();
    }

    private void onBackFromSomething(String from) {
        // Runs the base activity's update check when the page reports a back action.
        super.checkUpdate();
    }

    private void handleBackAction(String text) {

        // The text must be a JSON object; anything else makes the parse or getAsJsonObject throw.
        JsonElement jsonElement = JsonParser.parseString(text);
        JsonObject jsonObject = jsonElement.getAsJsonObject();

        // Only the new_address_waimai source returns a chosen location to the caller. Every other
        // case, including a missing from field, is a normal back press.
        if(jsonObject.has("from")) {
            String fromPage = jsonObject.get("from").getAsString();
            if ("new_address_waimai".equals(fromPage)) {
                loadWaimaiLocal();
            } else {
                onBackPressed();
            }
        } else {
            onBackPressed();
        }

    }
    private void loadWaimaiLocal() {
        
        webView.evaluateJavascript("window.localStorage.getItem('waimai_local')", this::handleWaimaiLocal);
    }
    private void handleWaimaiLocal(String jsonStr) {
        // With no stored location, this is a plain back press with no result data.
        if(TextUtils.isEmpty(jsonStr) || "null".equals(jsonStr)) {
            onBackPressed();
            return;
        }
        // Unwraps the JSON-encoded string from evaluateJavascript, as handlePosterResult does.
        String json = jsonStr.replace("\\", "");
        json = json.substring(1, json.length() - 1);

        TakeOutLocalInfo info = JSON.parseObject(json, TakeOutLocalInfo.class);
        if(info == null) {
            onBackPressed();
            return;
        }

        Location location = new Location();

        // Missing coordinates become 0, and non-numeric ones make parseDouble throw.
        location.setLatitude(TextUtils.isEmpty(info.getLatitude()) ? 0 : Double.parseDouble(info.getLatitude()));
        location.setLongitude(TextUtils.isEmpty(info.getLongitude()) ? 0 : Double.parseDouble(info.getLongitude()));
        location.setLocationName(info.getAddress());
        SiteCity city = new SiteCity(info.getCityId(), "", info.getCityName());

        // The extra keys come from ActivityRouter, so the caller reads the city and location under
        // the same names.
        String extraCity = ActivityRouter.getTakeoutSelectCityExtra();
        String extraLocation = ActivityRouter.getTakeoutSelectLocationExtra();

        Intent data = new Intent();
        data.putExtra(extraCity, city);
        data.putExtra(extraLocation, location);
        // The caller receives RESULT_OK with the city and location, and this page then closes.
        setResult(Activity.RESULT_OK, data);

        finish();
    }

    private void requestSmsPermission() {
        // Both listener branches end in the generated permission check. onPressStart also shows
        // the SMS hint view first. The check leads to onSmsGranted, onSmsDenied or
        // onSmsNeverAskAgain.
        PermissionHelper.checkPermissions(this, new String[]{Manifest.permission.SEND_SMS}, new PressActionListener() {
            @Override
            public void onPressStart() {
                PermissionHelper.bindHint(LoadActivity.this, smsHintView);
                LoadActivityPermissionsDispatcher.onSmsGrantedWithPermissionCheck(LoadActivity.this);
            }
            @Override
            public void onPressEnd() {
                LoadActivityPermissionsDispatcher.onSmsGrantedWithPermissionCheck(LoadActivity.this);
            }
        });
    }

    private void requestStoragePermission() {
        // Same flow for storage. A granted permission runs onStorageGranted, which acts on the
        // downloadType set before this call.
        PermissionHelper.checkPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PressActionListener() {
            @Override
            public void onPressStart() {
                PermissionHelper.bindHint(LoadActivity.this, storageHintView);
                LoadActivityPermissionsDispatcher.onStorageGrantedWithPermissionCheck(LoadActivity.this);
            }
            @Override
            public void onPressEnd() {
                LoadActivityPermissionsDispatcher.onStorageGrantedWithPermissionCheck(LoadActivity.this);
            }
        });
    }

    private void requestLocationPermission() {
        // Same flow for both location permissions, ending in locateAndReport or one of the
        // location-denied handlers.
        PermissionHelper.checkPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new PressActionListener() {
            @Override
            public void onPressStart() {
                PermissionHelper.bindHint(LoadActivity.this, locationHintView);
                LoadActivityPermissionsDispatcher.locateAndReportWithPermissionCheck(LoadActivity.this);
            }
            @Override
            public void onPressEnd() {
                LoadActivityPermissionsDispatcher.locateAndReportWithPermissionCheck(LoadActivity.this);
            }
        });
    }

    private void requestLoginForAlbum(String text) {
        // Opens the post screen or login, depending on whether a session exists.
        UserSessionCache.getInstance().checkUserExists(this::onAlbumLoginResult);
    }
    private void requestAudioPermission() {
        // Same flow for recording audio, ending in onRecordAudioGranted or the audio-denied
        // handlers.
        PermissionHelper.checkPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, new PressActionListener() {
            @Override
            public void onPressStart() {
                PermissionHelper.bindHint(LoadActivity.this, audioHintView);
                LoadActivityPermissionsDispatcher.onRecordAudioGrantedWithPermissionCheck(LoadActivity.this);
            }
            @Override
            public void onPressEnd() {
                LoadActivityPermissionsDispatcher.onRecordAudioGrantedWithPermissionCheck(LoadActivity.this);
            }
        });
    }
    private void checkRecordPermission(String text) {
        // The privacy notice is shown first if it has not been accepted yet, and the audio
        // permission request follows its callback.
        if (AppPreferences.isPrivacyShown(getApplicationContext()))
            requestAudioPermission();
        else showPrivacy(() -> requestAudioPermission());
    }

    private void requestCameraPermission() {
        PermissionHelper.checkPermissions(this,
                new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new PressActionListener() {
            @Override
            public void onPressStart() {
                PermissionHelper.bindHint(LoadActivity.this, cameraHintView);
                // From API 31 on, the variant that needs BLUETOOTH_CONNECT is used; older versions
                // use the variant with BLUETOOTH.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    LoadActivityPermissionsDispatcher.onCameraBluetoothGrantedWithPermissionCheck(LoadActivity.this);
                } else {
                    LoadActivityPermissionsDispatcher.onCameraGrantedWithPermissionCheck(LoadActivity.this);
                }
            }
            @Override
            public void onPressEnd() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    LoadActivityPermissionsDispatcher.onCameraBluetoothGrantedWithPermissionCheck(LoadActivity.this);
                } else {
                    LoadActivityPermissionsDispatcher.onCameraGrantedWithPermissionCheck(LoadActivity.this);
                }
            }
        });
    }

    /**
     * 处理特殊链接
     * @param url 地址
     * @return 是否已处理
     */
    private static boolean handleSpecialUrl(Activity context, String url) {
        // Checks run in this order and the first match wins, returning true so the caller opens
        // nothing else. PDFs, links that need login, customer-service links, tel links,
        // custom-home previews and the post link are each handled natively.
        if (BridgeWebViewClient.isShowPdf(context, url)) {
            PdfViewerActivity.start(context, url);
            return true;
        }
        if(BridgeWebViewClient.isNeedToLogin(context, url)) {
            BaseActivity.startLogin(context);
            return true;
        }
        if(BridgeWebViewClient.isWXCustomerServiceUrl(url)) {
            BridgeWebViewClient.toWXCustomerService(context, url);
            return true;
        }
        if(BridgeWebViewClient.isTel(url)) {
            // The tel: prefix is removed. A link with an empty number still counts as handled,
            // even though no call is placed.
            String phone = url.replace("tel:", "");
            if(!TextUtils.isEmpty(phone)) {
                CommonUtil.callPhone(context, phone);
            }
            return true;
        }
        if (BridgeWebViewClient.isPreviewCustomHome(url)) {
            CustomHomePreviewActivity.start(context);
            return true;
        }

        if(BridgeWebViewClient.isTiebaFabuUrl(url)) {
            ActivityRouter.openPost(context);
            return true;
        }
        return false;
    }

    /**
     * Opens a link with no referer.
     */
    public static void openUrl(Activity context, String url) {
        openUrlWithReferer(context, url, "");
    }
    public static void openUrlWithReferer(Activity context, String loadModel, String referer) {
        if (context == null) {
            return;
        }

        // Three stages: special links first, then native module pages chosen by the appPage query,
        // and otherwise a new instance of this page.
        if (handleSpecialUrl(context, loadModel)) {
            return;
        }

        LinkPageCode page = parseLinkPageCode(loadModel);

        if (openPageByCode(context, page, loadModel)) {
            return;
        }

        openPage(context, loadModel, referer);
    }

    /**
     * 打开网页，不再按 appPage 转原生页（原生页不在时的回退）
     */
    public static void openPage(Activity context, String loadModel, String referer) {
        // Always opens a web page, even for appPage URLs. It starts with request code 90, so a
        // calling LoadActivity gets its request-90 result when the page closes.
        Intent intent = new Intent(context, LoadActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("LoadActivity.loadUrl", new LoadUrl(loadModel, false));
        bundle.putString("LoadActivity.Referer", referer);
        intent.putExtras(buildLoadBundle(loadModel, bundle));
        context.startActivityForResult(intent, 90);
    }

    /**
     * 页面跳转，如果不是模块，跳转普通页
     *
     * @param context 上下文
     * @param loadUrl url
     */
    public static void openUrlInNewTask(Activity context, String loadUrl) {
        if (context == null) {
            return;
        }

        if (handleSpecialUrl(context, loadUrl)) {
            return;
        }

        LinkPageCode page = parseLinkPageCode(loadUrl);
        if (openPageByCode(context, page, loadUrl)) {
            return;
        }

        // Same routing as openUrlWithReferer, but the page is started with startActivity and no
        // referer, so no result returns to the caller.
        Intent intent = new Intent(context, LoadActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("LoadActivity.loadUrl", new LoadUrl(loadUrl, false));
        bundle.putString("LoadActivity.Referer", "");
        intent.putExtras(buildLoadBundle(loadUrl, bundle));
        context.startActivity(intent);
    }

    public static void openUrlFromFragment(Fragment fragment, String loadModel) {
        openUrlFromFragmentWithReferer(fragment, loadModel, "");
    }

    public static void openUrlFromFragmentWithReferer(Fragment fragment, String loadModel, String referer) {
        // Does nothing when the fragment is no longer attached to an activity.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }

        if (handleSpecialUrl(fragment.getActivity(), loadModel)) {
            return;
        }

        LinkPageCode page = parseLinkPageCode(loadModel);
        if (openPageByCode(fragment.getActivity(), page, loadModel)) {
            return;
        }

        Intent intent = new Intent(fragment.getActivity(), LoadActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("LoadActivity.loadUrl", new LoadUrl(loadModel, false));
        bundle.putString("LoadActivity.Referer", referer);
        intent.putExtras(buildLoadBundle(loadModel, bundle));
        // Started from the fragment, so the request-90 result goes to that fragment and not to its
        // activity.
        fragment.startActivityForResult(intent, 90);
    }

    private static boolean openPageByCode(Activity context, LinkPageCode page, String loadModel) {

        // Returns false only for a non-appPage URL or a disabled module. Every enabled module
        // returns true, so the caller stops here even when no branch below matches the path.
        Logger.i("openPageByCode url:" + loadModel);
        if (page == null) {
            return false;
        }
        AppConfigModel config = AppPreferences.getAppConfig(context);

        // A module that is disabled in the app config falls through to the web page.
        if (!AppPreferences.isNativeModuleEnabledIn(context, page.getModule(), config)) {
            return false;
        }

        String pageCode = page.getModule();
        String newsCode = page.getPath();
        // A module with no path opens its module home. Otherwise the path selects a detail or list
        // screen, and the original URL is passed along with it.
        switch (pageCode) {
            case "article"://文章
                if (TextUtils.isEmpty(newsCode)) {
                    ModuleActivity.start(context, pageCode, "");
                } else {
                    switch (newsCode) {
                        case "detail":
                            ActivityRouter.openNewsDetail(context, page.getPathId(), loadModel);
                            break;
                    }
                }
                break;
            case "tieba": //贴吧
                if (TextUtils.isEmpty(newsCode)) {
                    ModuleActivity.start(context, pageCode, "");
                } else {
                    if ("detail".equals(newsCode)) {
                        ActivityRouter.openTiebaInfo(context, page.getPathId(), false, loadModel);
                    }
                }
                break;
            case "shop": // 商城
                if (TextUtils.isEmpty(newsCode)) { //如果没带参数
                    ModuleActivity.start(context, pageCode, "");
                } else {
                    if ("recStore".equals(newsCode)) {
                        ActivityRouter.openMallRecommendBusinessList(context, loadModel);
                    } else if ("mapToStore".equals(newsCode)) {

                        AppConfigModel appConfigModel = AppPreferences.getAppConfig(context);
                        // Without an app config the map type takes a fixed default. When the type
                        // matches the value tested below, the store map is opened as a web page
                        // instead.
                        String mapType = appConfigModel == null ? "baidu" : appConfigModel.getCurrentMapType();
                        if ("google".equals(mapType)) { // 如果开启google谷歌地图，使用h5页面
                            openPage(context, loadModel, "");
                        } else {
                            ActivityRouter.openMallMapToStore(context, loadModel);
                        }
                    } else if ("list".equals(newsCode)) {
                        // The list screen is seeded with the type id and name from the query, plus
                        // the keyword and the configured redirect page type.
                        String typeId = page.getPathId();
                        String name = page.getName();
                        String keyword = page.getKeyword();
                        FuncResp item = new FuncResp();
                        item.setName(name);
                        item.setId(typeId);
                        ActivityRouter.openMallSearchList(context, item, keyword,
                                AppPreferences.getMallRedirectPageType(context), loadModel);
                    }
                }
                break;
            case "job"://招聘求职
                if (TextUtils.isEmpty(newsCode)) {
                    ModuleActivity.start(context, pageCode, "");
                } else {
                    switch (newsCode) {
                        case "job":
                            ActivityRouter.openRecruitPositionDetail(context, page.getPathId(), loadModel);
                            break;
                        case "job-list":
                            String orderby = page.getOrderby();
                            List<String> positionNatureIdList = page.getPositionNatureIdList();
                            boolean showNearByTab = page.isShowNearby();
                            ActivityRouter.openRecruitPositionListWithFilters(context, orderby, positionNatureIdList, showNearByTab, loadModel);
                            break;
                        case "zhaopinhui":
                            ActivityRouter.openRecruitJobFairHome(context, loadModel);
                            break;
                        case "zhaopinhui-detail":
                            String id = page.getPathId();
                            // A type of "1" opens the live job fair detail; any other type opens
                            // the online one.
                            if (page.getType().equals("1")) {
                                ActivityRouter.openRecruitLiveJobFairDetail(context, id, loadModel);
                            } else {
                                ActivityRouter.openRecruitInternetJobFairDetail(context, id, loadModel);
                            }
                            break;
                        case "news":
                            ActivityRouter.openRecruitNews(context, loadModel);
                            break;
                        case "news-detail":
                            ActivityRouter.openRecruitNewsDetail(context, page.getPathId(), loadModel);
                            break;
                        case "general":
                            ActivityRouter.openRecruitGeneralLaborHome(context, page.isSelectFirstTab(), loadModel);
                            break;

                        case "general-detailzg":
                            String gareerId = page.getPathId();
                            ActivityRouter.openRecruitGeneralLaborRecruitmentDetail(context, gareerId, loadModel);
                            break;

                        case "general-detailqz":
                            String resumeId = page.getPathId();
                            ActivityRouter.openRecruitGeneralLaborJobSearchDetail(context, resumeId, loadModel);
                            break;
                        case "general-search":
                            String keyword = page.getKeyword();
                            ActivityRouter.openRecruitGeneralLaborSearch(context, keyword, page.isSelectFirstTab(), loadModel);
                            break;

                        case "company":
                            String enterpriseId = page.getPathId();
                            ActivityRouter.openRecruitEnterpriseDetail(context, enterpriseId, loadModel);
                            break;

                        case "company-list":
                            String typeid = page.getOrderby();
                            ActivityRouter.openRecruitEnterpriseListById(context, typeid, loadModel);
                            break;
                        case "search":
                            keyword = page.getKeyword();
                            ActivityRouter.openRecruitSearchList(context, keyword, page.isSelectFirstTab(), loadModel);
                            break;
                    }
                }

                break;
            case "info":
                if (TextUtils.isEmpty(newsCode)) {
                    ModuleActivity.start(context, pageCode, "");
                } else {
                    switch (newsCode) {
                        case "category":
                            String categoryId = page.getPathId();
                            // The category is resolved asynchronously. The level-1 screen opens
                            // only if a returned item's id equals the appPathId; failure or no
                            // match opens nothing.
                            NavFuncApi api = new NavFuncApi(context);
                            api.getNavCategories(new ResultCallback<List<NavFuncResp>, ApiError>() {
                                @Override
                                public void onSuccess(List<NavFuncResp> result) {
                                    if (result == null || result.isEmpty()) {
                                        return;
                                    }
                                    for (NavFuncResp item : result) {
                                        if (item == null) {
                                            continue;
                                        }
                                        if (categoryId.equals(item.getId())) {
                                            FuncResp one = new FuncResp(item.getId(), item.getName(), item.getIconUrl(), item.getLink());
                                            ActivityRouter.openResoldLevel1(context, one);
                                            break;
                                        }
                                    }
                                }

                                @Override
                                public void onFail(ApiError error) {

                                }
                            });
                            break;
                        case "list":
                            String typeId = page.getPathId();
                            // The level-2 list is seeded with the type id only.
                            FuncResp one = new FuncResp(typeId, "","","");
                            ActivityRouter.openResoldLevel2(context, one, "");
                            break;
                    }
                }
                break;
            // Any other enabled module type opens that module's home screen.
            default:
                ModuleActivity.start(context, pageCode, "");
                break;
        }
        return true;
    }


    /**
     * Adds the immersive flag when appFullScreen appears anywhere in the URL. For example, a link
     * with appFullScreen=1 opens with no title bar or status-bar padding.
     */
    private static Bundle buildLoadBundle(String loadModel,Bundle bundle){
        if (bundle == null) {
            bundle = new Bundle();
            bundle.putBoolean("LoadActivity.immersive", false);
        }

        if (loadModel.contains("appFullScreen")) {
            bundle.putBoolean("LoadActivity.immersive", true);
        }
        return bundle;
    }
    /**
     * 解析出特定的页面
     * 如果不匹配，返回空
     * @param loadModel 地址
     * @return 结构体
     */
    private static LinkPageCode parseLinkPageCode(String loadModel) {
        // Opaque URIs such as tel: have no query to read, so they never map to a native page.
        Uri intent = Uri.parse(loadModel);
        if (intent.isOpaque()) {
            return null;
        }
        // getBooleanQueryParameter treats any value other than false or 0 as true. So appPage=shop
        // passes this test and the value is then read as the module name.
        boolean isAppPage = intent.getBooleanQueryParameter("appPage", false);
        if (!isAppPage){
            return null;
        }
        String module = intent.getQueryParameter("appPage");
        String subModule = intent.getQueryParameter("appPath");
        String subModuleId = intent.getQueryParameter("appPathId");
        String typeName = intent.getQueryParameter("name");
        String orderby = intent.getQueryParameter("orderby");
        String keyword = intent.getQueryParameter("keyword");
        String showNearby = intent.getQueryParameter("listNearby");

        String type = intent.getQueryParameter("type");

        String poistionNatureIds = intent.getQueryParameter("positionNatureIds");


        if (!TextUtils.isEmpty(module)) {
            // Only module types that BaseActivity recognises produce a page code; any other module
            // opens as a web page.
            if (BaseActivity.isModuleType(module)) {
                LinkPageCode page = new LinkPageCode();
                page.setModule(module);
                if (!TextUtils.isEmpty(subModule)) {
                    page.setPath(subModule);
                }
                if (!TextUtils.isEmpty(subModuleId)) {
                    page.setPathId(subModuleId);
                }
                if (!TextUtils.isEmpty(typeName)) {
                    page.setName(typeName);
                }
                if (!TextUtils.isEmpty(orderby)) {
                    page.setOrderby(orderby);
                }
                if (!TextUtils.isEmpty(keyword)) {
                    page.setKeyword(keyword);
                }
                if (!TextUtils.isEmpty(showNearby)) {
                    // listNearby turns on the nearby tab only when its value is "1".
                    page.setShowNearby("1".equals(showNearby));
                }
                if (!TextUtils.isEmpty(type)){
                    // A type value also turns off first-tab selection.
                    page.setSelectFirstTab(false);
                    page.setType(type);
                }
                if (!TextUtils.isEmpty(poistionNatureIds)) {
                    // Splits on commas and drops empty parts, so "3,,5" becomes the list [3, 5].
                    String[] splits = poistionNatureIds.split(",");
                    List<String> positionNatureIds = new ArrayList<>();
                    if (splits.length != 0) {
                        for (String one: splits) {
                            if (TextUtils.isEmpty(one)) {
                                continue;
                            }
                            positionNatureIds.add(one);
                        }
                    }
                    page.setPositionNatureIdList(positionNatureIds);
                }
                return page;
            }
        }

        return null;
    }

    /***
     * 下载文件，非安全域名时提示
     * @param downloadInfoModel 参数
     */
    private void startDownload(AppConfigModel appConfigModel,DownloadInfoModel downloadInfoModel) {
        URI uri;
        try {
            // A malformed URL makes URI.create throw, and that is shown with the same message as a
            // host that is not allowed.
            uri = URI.create(downloadInfoModel.getUrl());
        } catch (IllegalArgumentException e) {
            CommonUtil.showToast(context, getString(R.string.download_not_secure_url));
            return;
        }
        String host = uri == null? "" : uri.getHost();
        List<String> secureDomainList = appConfigModel == null? null : appConfigModel.getSecureDomainList();
        // The download is allowed when no safe domains are configured, when the URL has no host,
        // or when the host is in the list. For example, with the list [h1, h2], host h1 proceeds
        // and host h3 only shows a toast.
        if (secureDomainList == null || secureDomainList.isEmpty() || TextUtils.isEmpty(host) || secureDomainList.contains(host)) {
            // Type 4 makes onStorageGranted download with the file name the page supplied, instead
            // of guessing one.
            downloadType = 4;
            downloadInfo = new WebviewDownloadInfo(downloadInfoModel.getUrl(), downloadInfoModel.getFileName());
            if (AppPreferences.isPrivacyShown(context))
                requestStoragePermission();
            else showPrivacy(() -> requestStoragePermission());

        } else {
            CommonUtil.showToast(context,getString(R.string.download_not_secure_url));
        }
    }

    private void hideTitleBarMenu2() {
        // The flag is set even in the background; the button itself is hidden only when the page
        // is in front and the title bar exists.
        menuHidden = true;
        if (isForeground && titleBar != null)
            titleBar.setMoreVisible(false);
    }

    /**
     * 请求地点
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void locateAndReport() {
        // Runs once location permission is held. The map type defaults to baidu unless the config
        // names one.
        PermissionHelper.dismissHint(locationHintView);
        if(null == context) return;
        AppConfigModel config = AppPreferences.getAppConfig(context);
        String mapType = "baidu";
        if (config != null && !TextUtils.isEmpty(config.getCurrentMapType())) {
            mapType = config.getCurrentMapType();
        }
        LocationManager manager = new LocationManager(context);
        // Success and failure build the same JSON from the values saved in LocationPrefs, not from
        // the callback result. A failed fix therefore reports the last saved location.
        manager.locate(false, mapType, new ResultCallback<LocationInfo, ApiError>() {
            @Override
            public void onSuccess(LocationInfo info) {
                if(null == context) return;
                JSONObject json = new JSONObject();
                JSONObject pointJson = new JSONObject();
                pointJson.put("lng", LocationPrefs.getLongitude(context));
                pointJson.put("lat", LocationPrefs.getLatitude(context));
                json.put("point", pointJson);
                json.put("address", LocationPrefs.getAddress(context));
                json.put("name", LocationPrefs.getName(context));
                json.put("province", LocationPrefs.getProvince(context));
                json.put("city", LocationPrefs.getCity(context));
                json.put("district", LocationPrefs.getDistrict(context));

                // The getGeocoder callback stays in the map after it answers.
                JsCallback callback = callbacks.get("getGeocoder");
                if (callback != null) {
                    callback.onCallBack(json.toJSONString());
                }

            }

            @Override
            public void onFail(ApiError error) {
                if(null == context) return;
                JSONObject json = new JSONObject();
                JSONObject pointJson = new JSONObject();
                pointJson.put("lng", LocationPrefs.getLongitude(context));
                pointJson.put("lat", LocationPrefs.getLatitude(context));
                json.put("point", pointJson);
                json.put("address", LocationPrefs.getAddress(context));
                json.put("name", LocationPrefs.getName(context));
                json.put("province", LocationPrefs.getProvince(context));
                json.put("city", LocationPrefs.getCity(context));
                json.put("district", LocationPrefs.getDistrict(context));

                JsCallback callback = callbacks.get("getGeocoder");
                if (callback != null) {
                    callback.onCallBack(json.toJSONString());
                }
            }
        }, null);
    }

    @NeedsPermission(Manifest.permission.SEND_SMS)
    void onSmsGranted() {
        PermissionHelper.dismissHint(smsHintView);
        CommonUtil.sendSms(this, smsContent);
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void onStorageGranted() {
        PermissionHelper.dismissHint(storageHintView);
        // Acts on whatever type was set before the permission request. An unknown type does
        // nothing.
        switch (downloadType) {
            case 1: // 保存海报
                AlbumSaver.download(context, imagePath, albumSaveSuccessText, null);
                break;
            case 2:
                AlbumSaver.downloadSimple(context, imagePath, albumSaveSuccessText);
                break;
            case 3:
                if (downloadInfo != null) {
                    // Web downloads guess a file name from the URL, content disposition and MIME
                    // type.
                    String name = URLUtil.guessFileName(downloadInfo.getUrl(), downloadInfo.getContentDisposition(), downloadInfo.getMimeType());
                    webViewClient.downloadBySystem(context, downloadInfo.getUrl(), name);
                }
                break;
            case 4:
                if (downloadInfo != null) {
                    webViewClient.downloadBySystem(context, downloadInfo.getUrl(), downloadInfo.getFileName());
                }
                break;
        }

    }

    @OnPermissionDenied(Manifest.permission.SEND_SMS)
    void onSmsDenied() {
        PermissionHelper.dismissHint(smsHintView);
    }

    @OnNeverAskAgain(Manifest.permission.SEND_SMS)
    void onSmsNeverAskAgain() {
        PermissionHelper.showHintDelayed(this, smsNeverAskText, smsHintView);
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void onStorageDenied() {
        PermissionHelper.dismissHint(storageHintView);
    }

    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onStorageNeverAskAgain() {
        PermissionHelper.showHintDelayed(this, storageNeverAskText, storageHintView);
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void onLocationDenied() {
        // A denied location request still answers the page, with an empty string, so it does not
        // wait forever.
        JsCallback callback = callbacks.get("getGeocoder");
        if (callback != null) {
            callback.onCallBack("");
        }
        PermissionHelper.dismissHint(locationHintView);
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void onLocationNeverAskAgain() {
        // Same empty answer as a plain denial, but the never-ask hint is also shown.
        JsCallback callback = callbacks.get("getGeocoder");
        if (callback != null) {
            callback.onCallBack("");
        }
        PermissionHelper.showHintDelayed(this, locationNeverAskText, locationHintView);
    }

    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    void onRecordAudioGranted() {
        PermissionHelper.dismissHint(audioHintView);
        // Opens the recording dialog once the microphone permission is held.
        getSupportFragmentManager()
                .beginTransaction()
                .add(RecordDialogFragment.newInstance(true), "")
                .commitAllowingStateLoss();
    }

    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    void onAudioDenied() {
        PermissionHelper.dismissHint(audioHintView);
    }
    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    void onAudioNeverAskAgain() {
        PermissionHelper.showHintDelayed(this, recordNeverAskText, audioHintView);
    }

    /**
     * Chosen by requestCameraPermission below API 31. It opens the live room with the liveInfo
     * stored by openLiveRoom.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH})
    void onCameraGranted() {
        PermissionHelper.dismissHint(cameraHintView);
        ActivityRouter.openKumanLive(this,liveInfo);
    }

    /**
     * 在 Android12 及以上，需要使用 BLUETOOTH_CONNECT 权限
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT})
    void onCameraBluetoothGranted() {
        // The API 31+ variant, which opens the same live room.
        PermissionHelper.dismissHint(cameraHintView);
        ActivityRouter.openKumanLive(this, liveInfo);
    }


    /**
     * Denial handlers for the older camera permission set; they only dismiss the hint.
     */
    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH})
    void onCameraDenied() {
        PermissionHelper.dismissHint(cameraHintView);
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH})
    void onCameraNeverAskAgain() {
        PermissionHelper.showHintDelayed(this, cameraNeverAskText, cameraHintView);
    }

    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT})
    void onCameraBluetoothDenied() {
        PermissionHelper.dismissHint(cameraHintView);
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT})
    void onCameraBluetoothNeverAskAgain() {
        PermissionHelper.showHintDelayed(this, cameraNeverAskText, cameraHintView);
    }

    @Override
    protected void onPrepare() {
        // Reads the extras before onRelease uses immersive and pageUrl. With no extras, the base
        // URL is loaded with no referer.
        super.onPrepare();
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            LoadUrl loadUrl = bundle == null ? null : (LoadUrl) bundle.getParcelable("LoadActivity.loadUrl");
            isAdvLoad = loadUrl != null && loadUrl.isAdvLoad();
            pageUrl = loadUrl == null ? "" : loadUrl.getUrl();

            // A missing flag defaults to false, so the title bar shows.
            immersive = bundle != null && bundle.getBoolean("LoadActivity.immersive", false);
            // A plain url extra takes priority over the LoadUrl extra. If neither gives a URL, the
            // base URL is used.
            String origin = getIntent().getStringExtra("url");
            if (!TextUtils.isEmpty(origin)) {
                pageUrl = origin;
            } else {
                if (TextUtils.isEmpty(pageUrl))
                    pageUrl = HostConfig.getInstance().getBaseUrl();
            }
            referer = bundle.getString("LoadActivity.Referer", "");
        } else {
            isAdvLoad = false;
            pageUrl = HostConfig.getInstance().getBaseUrl();
            referer = "";
        }
    }

    @Override
    protected void onResume() {
        // The login hint is hidden before the base resume so a hint from an earlier visit does not
        // stay on screen.
        if (loginHintView != null) {
            loginHintView.setVisibility(View.GONE);
        }
        super.onResume();

        isForeground = true;
        if (webViewClient != null)
            webViewClient.setLimitLoadInCurrentPage(false);
        // A new AuthLoginHelper is built on every resume and replaces the previous one's handlers.
        initJsHandlers();
        // The listener is added here and removed in onPause, so it is attached at most once while
        // the page is in front.
        if (viewTreeObserver == null || !viewTreeObserver.isAlive())
            viewTreeObserver = webView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    protected void onRelease() {
        // Creates one hint view per permission group. The request and result methods later bind,
        // show or dismiss them.
        smsHintView = PermissionHelper.showHint(this, getString(R.string.text_sms), getString(R.string.reason_sms));
        cameraHintView = PermissionHelper.showHint(this, getString(R.string.record_hint), getString(R.string.record_request_reason));
        storageHintView = PermissionHelper.showHint(this, getString(R.string.write_storage_hint), getString(R.string.write_storage_request_reason));
        audioHintView = PermissionHelper.showHint(this, getString(R.string.text_audio_reason), getString(R.string.text_audio));
        locationHintView = PermissionHelper.showHint(this, getString(R.string.text_location_reason), getString(R.string.text_location));

        loginHintView = (LoginHintView) findViewTyped(R.id.login_hint);
        loginHintView.setOnClickListener(LoadActivity::onHintClick);

        // The menu panel covers the whole content area as an overlay and starts hidden.
        menuPanel = new MenuPanelView(context);
        menuPanel.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addContentView(menuPanel, params);
        menuPanel.setStatusBarHeight(getStatusBarHeight());
        menuPanel.setCount(UserSessionCache.getMessageCount(context));

        menuPanel.setOnClickModuleListener(new MenuPanelView.OnModuleClickListener() {
            @Override
            public void onShareClicked() {
                // With no page share info, the current page URL is shared.
                ShareFuncConfig config = new ShareFuncConfig(shareInfo == null ? pageUrl : shareInfo.getUrl());
                share(shareInfo, config);
            }

            @Override
            public void onModuleClick(@NonNull FuncResp module) {
                // Hides the dropdown before navigating to the chosen module.
                titleBar.setDropdownVisible(false,100);
                navigate(module.getCode(), module.getUrl());
            }

            @Override
            public void onMenuClosed() {
                // Resets the more button's checked state and tells the helper the menu closed.
                titleBar.setMoreChecked(false);
                if (authHelper != null)
                    authHelper.onMenuDismiss();
            }
        });

        // 设置左边滑动的触发区域
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        getSwipeBackLayout().addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {}
            @Override
            public void onEdgeTouch(int edgeFlag) {
                // Touching the swipe-back edge stops a navigation from opening a new page.
                if (null != webViewClient)
                    webViewClient.setCanLoadNewPage(false);
            }
            @Override
            public void onScrollOverThreshold() {

            }
        });

        contentLayout = (ViewGroup) findViewTyped(R.id.layout_root);
        // Non-immersive pages are padded by the status-bar height so content starts below it.
        contentLayout.setPadding(0, immersive ? 0 : getStatusBarHeight(), 0, 0);
        // Full-screen video views are added to this root layout.
        rootLayout = (ViewGroup)contentLayout.getRootView();
        titleBar = (ModuleTitleBar) findViewTyped(R.id.title_bar);
        titleBar.setOnClickTitleBarListener(new ModuleTitleBar.OnTitleBarClickListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }

            @Override
            public void onShareClick() {
                if (authHelper != null) {
                    authHelper.showShare();
                }
            }

            @Override
            public void onMoreClick(boolean on) {
                if(null != menuPanel){
                    menuPanel.toggle();
                }
            }
        });

        titleBar.setVisibility(!immersive ? View.VISIBLE : View.GONE);

        progressBar = (ProgressBar) findViewTyped(R.id.progress_bar);
        offlineView = (OfflineView) findViewTyped(R.id.offline_view);

        offlineView.setOnClickListener(this::onOfflineRetry);

        refreshLayout = (SmartRefreshLayout) findViewTyped(R.id.refresh_layout);
        // Load-more expects authHelper to exist, which onResume sets up. Refresh reloads the
        // current URL and resets the progress and error flags.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout r) {
                authHelper.loadMore();
            }
            @Override
            public void onRefresh(@NonNull RefreshLayout r) {
                if (authHelper == null) return;
                authHelper.refresh();
                showProgress = true;
                if (webViewClient != null)
                    webViewClient.setCanLoadNewPage(false);
                if (webView != null) {
                    loadPageUrl(pageUrl);
                }
                pageError = false;
            }
        });

        webView = (BridgeWebView) findViewTyped(R.id.web_view);
        gestureDetector = new GestureDetector(this, new GestureListener());
        webView.setOnTouchListener(this::onWebTouch);
        // The overrides route page navigation, errors and special actions back into this activity.
        webViewClient = new BridgeWebViewClient(webView) {
            @Override
            public void pageImmersive(boolean enabled) {
                Logger.i("");
                // Lets the page switch immersive mode after loading, changing the padding and
                // title bar as onRelease does.
                contentLayout.setPadding(0, enabled ? 0 : getStatusBarHeight(), 0, 0);
                titleBar.setVisibility(enabled ? View.GONE : View.VISIBLE);
            }

            @Override
            public void hideTitleBarMenu() {
                hideTitleBarMenu2();
            }

            @Override
            public void onNewPage(String url) {
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // A new page opens in a separate instance of this activity, with the current URL
                // as its referer.
                openUrlWithReferer(LoadActivity.this, url, pageUrl);
            }

            @Override
            public void onCurrentPageOpen(String url) {
                if (LoadActivity.this.webView != null) {
                    // Stores the URL as the current one and loads it in this WebView.
                    CityPrefs.setCurrentUrl(getApplicationContext(), url);
                    loadPageUrl(url);
                }
            }

            @Override
            public void onClosePage() {
                // Finishes after half a second, calling the base finish directly.
                LoadActivity.this.webView.postDelayed(() -> {
                    LoadActivity.super.finish();
                }, 500);
            }

            @Override
            public void onSelectCity() {
                CitySelectActivity.startForResult(LoadActivity.this, false);
            }

            @Override
            public void showTitleBar(boolean show) {

            }

            @Override
            public void onCallPhone(String title, String phone) {
                if (!TextUtils.isEmpty(phone))
                    CommonUtil.callPhone(LoadActivity.this, phone);
            }

            @Override
            public void onOneKeyLogin(String url) {
                login();
                // Opening login also blocks the WebView from opening a new page.
                webViewClient.setCanLoadNewPage(false);
            }

            @Override
            public void onOpenNativeLogin() {
                login();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Clears the new-page flag after each load. The more button is shown unless
                // menuHidden is set, and the offline view is hidden unless an error was recorded.
                super.onPageFinished(view, url);
                webViewClient.setCanLoadNewPage(false);
                if (!menuHidden)
                    titleBar.setMoreVisible(true);
                if (!pageError)
                    offlineView.setVisibility(View.GONE);
            }

            @Override
            public void onPageError(String url) {
                // Only the first error hides the WebView and shows the offline view until a retry
                // clears pageError.
                if (pageError)
                    return;
                pageError = true;
                if (LoadActivity.this.webView != null)
                    LoadActivity.this.webView.setVisibility(View.GONE);
                if (offlineView != null)
                    offlineView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The base result counts only while the limit flag is set. Otherwise false is
                // returned and the WebView loads the URL itself.
                return super.shouldOverrideUrlLoading(view, url) && webViewClient.isLimitLoadInCurrentPage();
            }

            @Override
            public void onSendMsg(String phone, String s) {
                if (!TextUtils.isEmpty(s)) {
                    // Keeps the message so onSmsGranted can send it once permission is held; an
                    // empty message is ignored.
                    smsContent = s;
                    if (AppPreferences.isPrivacyShown(getApplicationContext()))
                        requestSmsPermission();
                    else showPrivacy(LoadActivity.this::requestSmsPermission);
                }
            }

        };
        webView.setWebViewClient(webViewClient);
        // WebView downloads go through onDownloadRequested and then the storage permission flow.
        webView.setDownloadListener(this::onDownloadRequested);
        webView.setWebChromeClient(new BridgeWebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                setPageTitle(title);

            }

            @Override
            public void onHideCustomView() {
                // Removes the full-screen view, goes back to portrait and notifies the page. It
                // does nothing if no custom view is showing.
                super.onHideCustomView();
                if (customView == null)
                    return;
                rootLayout.removeView(customView);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                customView = null;
                customViewCallback.onCustomViewHidden();
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // A second full-screen request while one is showing is refused at once.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }

                // The video view is placed on the root layout, brought to the front, and the
                // screen is switched to landscape.
                rootLayout.addView(view);

                rootLayout.bringToFront();

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                customView = view;
                customViewCallback = callback;
            }
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // The user decides per origin, and the answer is not retained (the third argument
                // is false). Cancelling the dialog counts as a refusal.
                new AlertDialog.Builder(LoadActivity.this)
                        .setTitle(origin)
                        .setMessage(getString(R.string.text_location_reason))
                        .setPositiveButton(android.R.string.ok, (d, w) -> callback.invoke(origin, true, false))
                        .setNegativeButton(android.R.string.cancel, (d, w) -> callback.invoke(origin, false, false))
                        .setOnCancelListener(d -> callback.invoke(origin, false, false))
                        .show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void  onProgressChanged(WebView view, int newProgress) {

                // Updates stop once the load has completed, until a reload sets showProgress
                // again.
                if (!showProgress)
                    return;
                
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                // The first progress above 20 percent releases the touch block set at creation.
                if (newProgress > 20)
                    blockTouch = false;
                // For an advertised load, completion also needs a non-null original URL; an
                // ordinary page completes at 100 percent.
                if (isAdvLoad) {
                    if (view.getOriginalUrl() != null && newProgress == 100) {
                        showProgress = false;
                        progressBar.setVisibility(View.GONE);
                        refreshLayout.finishRefresh();
                        return;
                    }
                } else {
                    if (newProgress == 100) {
                        showProgress = false;
                        progressBar.setVisibility(View.GONE);
                        refreshLayout.finishRefresh();
                        return;
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, final FileChooserParams fileChooserParams) {
                // The accepted types are turned into JSON text. Any mention of video opens the
                // video picker (type 2); otherwise the image picker (type 1) opens.
                String types = new Gson().toJson(fileChooserParams.getAcceptTypes());
                // The chooser is answered later from the request-995 result.
                LoadActivity.this.filePathCallback = filePathCallback;
                if (types == null) {
                    isImageChooser = true;
                    ChooseAlbumActivity.start(LoadActivity.this, 1);
                } else {
                    if (types.contains("video")) {
                        isImageChooser = false;
                        ChooseAlbumActivity.start(LoadActivity.this, 2);
                    } else {
                        isImageChooser = true;
                        ChooseAlbumActivity.start(LoadActivity.this, 1);
                    }
                }
                // Returning true tells the WebView the chooser is being handled here.
                return true;
            }
        });

        // Syncs the city cookie for this URL before the first load.
        CityPrefs.syncUrlCookie(getApplicationContext(), pageUrl);
        // The module list loads asynchronously and fills the menu when it arrives.
        loadMoreModules();
        // Share stays hidden until the page's config turns it on.
        menuPanel.setShareVisible(false);
        loadPageUrl(pageUrl);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Clears the new-page flag and removes the keyboard listener so a paused page reacts to
        // neither.
        if (webViewClient != null)
            webViewClient.setCanLoadNewPage(false);
        isForeground = false;
        if (viewTreeObserver == null || !viewTreeObserver.isAlive())
            viewTreeObserver = webView.getViewTreeObserver();
        if (viewTreeObserver.isAlive())
            viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * 键盘弹出或收起时调整刷新布局高度
     */
    private void adjustLayoutForKeyboard() {
        // Treats the keyboard as open when the root view is more than a quarter taller than the
        // visible frame. For example, a root of 2000, a visible height of 1100 and a 150 title bar
        // give a difference of 900 > 500, so the refresh layout becomes 1100 - 150 = 950.
        View rootView = contentLayout.getRootView();
        rootView.getWindowVisibleDisplayFrame(visibleFrame);
        int displayHeight = visibleFrame.bottom - visibleFrame.top;
        int heightDiff = rootView.getHeight() - displayHeight;
        // The layout is changed only when the visible height differs from the last check, so
        // repeated layout passes do not request layout again.
        if (displayHeight != lastVisibleHeight) {
            if (heightDiff > rootView.getHeight() / 4) {
                ViewGroup.LayoutParams lp = refreshLayout.getLayoutParams();

                // Immersive pages have no title bar to subtract, and the status-bar height is
                // added back instead.
                lp.height = displayHeight - (immersive ? 0 : titleBar.getHeight()) + (immersive ? getStatusBarHeight() : 0);

                Logger.i(tag + " 显示键盘，调整高度 height=" + lp.height);

            } else {
                ViewGroup.LayoutParams lp = refreshLayout.getLayoutParams();
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                Logger.i(tag + " 键盘隐藏，恢复原高度 height=" + lp.height);
            }
            rootView.requestLayout();
            refreshLayout.requestLayout();
            lastVisibleHeight = displayHeight;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A page opened from here has closed. onBackPressed always returns an Intent, so data is
        // non-null and the helper is told to refresh its state.
        if (requestCode == 90) {
            if (data == null) {
                return;
            }
            if (authHelper != null) {
                authHelper.onResult();
            }
            return;
        }

        if(requestCode == 997) {
            if(data == null) return;
            Bundle extras = data.getExtras();
            if (extras == null) {
                return;
            }
            String qrResult = data.getStringExtra("result");
            if (TextUtils.isEmpty(qrResult)) {
                return;
            }
            // Barcodes open a shop search built from the base URL and the code. Other results open
            // only if they contain http. The page receives the raw text in either case.
            if (data.getBooleanExtra("isBarCode", false)) {
                String url = HostConfig.getInstance().getBaseUrl() + "/include/ajax.php?service=shop&action=barcodeSearch&type=redirect&code=" + qrResult;
                openUrlWithReferer(LoadActivity.this, url, pageUrl);
            } else {
                if (qrResult.contains("http")) {
                    openUrlWithReferer(LoadActivity.this, qrResult, pageUrl);
                }
            }
            JsCallback callback = callbacks.get("QRCodeScan");
            if (callback != null) {
                callback.onCallBack(qrResult);
            }
            return;
        }

        if (requestCode == 995) {
            if (filePathCallback == null) return;
            // A cancelled pick answers with a single empty URI, and an empty list answers with
            // null. Both clear the pending callback.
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
                // Images are compressed first. If compression returns nothing, the original URIs
                // are passed back unchanged.
                if (isImageChooser) {
                    List<Uri> uris = new ArrayList<>();
                    List<FileResult> list = CompressHelper.compressSelected(context, uriList);
                    if (list != null && !list.isEmpty()) {
                        for (FileResult result : list) {
                            if (result == null) {
                                continue;
                            }
                            uris.add(Uri.fromFile(new File(result.outfile)));
                        }
                        uriList = uris;
                    }
                    Uri[] results = new Uri[uriList.size()];
                    for (int i = 0; i < uriList.size(); i++) {
                        results[i] = uriList.get(i);
                    }
                    filePathCallback.onReceiveValue(results);
                    filePathCallback = null;
                } else {
                    // Each video path is compressed behind its own progress dialog, and
                    // handleSelectedImage answers the chooser with the output.
                    List<String> resultList = data.getStringArrayListExtra("SelectMultiImageActivity.multiImagePath");
                    for (String result : resultList) {
                        if (TextUtils.isEmpty(result)) {
                            continue;
                        }
                        HintDialogFragment dialog = HintDialogFragment.newInstance("处理中");
                        getSupportFragmentManager().beginTransaction().add(dialog, "").commitAllowingStateLoss();
                        CompressHelper.compressFile(context, result, outfile -> {
                            handleSelectedImage(dialog, outfile);
                        });
                    }
                }

            } else {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
                return;
            }
            return;
        }

        if (requestCode == 3) {
            if (data == null) {
                return;
            }

            List<String> resultList = data.getStringArrayListExtra("ShortVideoRecordActivity.circlePathList");
            if (resultList == null || resultList.isEmpty()) {
                return;
            }

            JsCallback jsCallback = null;
            // A pending invokeCircleDynamic callback takes priority over chooseAlbum. The chosen
            // key is removed so a later result does not reuse it.
            if (callbacks.containsKey("invokeCircleDynamic")) {
                jsCallback = callbacks.get("invokeCircleDynamic");
                callbacks.remove("invokeCircleDynamic");
            } else if (callbacks.containsKey("chooseAlbum")) {
                jsCallback = callbacks.get("chooseAlbum");
                callbacks.remove("chooseAlbum");
            }

            // A video uploads the first path with its duration; otherwise every path uploads as a
            // picture.
            if (data.getBooleanExtra("ShortVideoRecordActivity.circleIsVideo", false)) {
                int duration = data.getIntExtra("ShortVideoRecordActivity.circleVideoDuration", 0);
                uploadCircleVideo(resultList.get(0), duration, jsCallback);
            } else {
                uploadCirclePictures(resultList, jsCallback);
            }
        }
    }

    private void handleSelectedImage(HintDialogFragment dialog, String filePath) {
        // The dialog is closed first. An empty output path leaves the chooser unanswered here.
        dialog.dismissAllowingStateLoss();
        if (!TextUtils.isEmpty(filePath)) {
            Uri uri = Uri.fromFile(new File(filePath));
            if (uri == null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            } else {
                filePathCallback.onReceiveValue(new Uri[] {uri});
                filePathCallback = null;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results to the generated dispatcher, which runs the matching granted,
        // denied or never-ask method.
        LoadActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    @Override
    public void onBackPressed() {
        // Advertised loads use the base back behaviour. Other pages return RESULT_OK with an empty
        // Intent, which lets a calling LoadActivity's request-90 branch reach the helper.
        if (isAdvLoad) {
            super.onBackPressed();
        } else {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is cleared and destroyed, then set to null so later event handlers that
        // check for null skip it.
        EventBus.getDefault().unregister(this);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes to events first and keeps the application context for helpers that outlive
        // the screen.
        EventBus.getDefault().register(this);
        context = getApplicationContext();
        uploadManager = new UploadManager(context);
        homeApi = new HomeApi(context);
        albumSaveSuccessText = getString(R.string.record_push_to_album_success);
        smsNeverAskText = getString(R.string.sms_pressed_and_never_ask);
        cameraNeverAskText = getString(R.string.record_before_pressed_and_never_ask);
        permissionHintText = getString(R.string.permission_never_ask_hint);
        storageNeverAskText = getString(R.string.record_storage_press_and_never_ask);
        recordNeverAskText = getString(R.string.record_record_press_and_never_ask);
        locationNeverAskText = getString(R.string.record_location_press_and_never_ask);
        savedImageText = getString(R.string.record_push_to_album_success);
        phoneHint = getString(R.string.register_phone_s);
        nameHint = getString(R.string.register_name_s);
        passwordHint = getString(R.string.register_password_s);
        confirmPasswordHint = getString(R.string.register_confirm_password_s);
        oneKeyLoginHint = getString(R.string.header_color);
        setContentView(R.layout.activity_load);

        // The order matters: stores are registered first, onPrepare reads the URL and flags, and
        // onRelease uses them to build the views and start loading.
        registerBridgeHandlers();
        onPrepare();
        onRelease();

        // Runs after onRelease because it writes to the title bar and offline view.
        loadSiteTextConfig();

        // Runs after pageUrl is known and the WebView client exists, since both actions use them.
        handleUrlParams();

        // Assigned here and attached in onResume, which runs after onCreate.
        globalLayoutListener = this::adjustLayoutForKeyboard;

    }

    // 处理页面动作：隐藏菜单或当前页打开
    public void handlePageAction(String action, String url) {
        // A null or empty action does nothing.
        if(action == null || TextUtils.isEmpty(action)) {
            return;
        }

        if("hideAppMenu".equals(action)) { // 隐藏菜单
            // Both actions clear the limit flag. currentPageOpen then records and reloads the
            // given URL in this WebView.
            webViewClient.setLimitLoadInCurrentPage(false);
            hideTitleBarMenu2();
        } else if("currentPageOpen".equals(action)) { // 当前页打开

            webViewClient.setLimitLoadInCurrentPage(false);

            if (webView != null) {
                CityPrefs.setCurrentUrl(getApplicationContext(), url);
                loadPageUrl(url);
            }
        }
    }

    private void handleUrlParams() {
        // A key's presence alone triggers its action; its value is ignored. For example, both
        // currentPageOpen and hideAppMenu in the query run both actions.
        Uri intent = Uri.parse(pageUrl);
        if (intent.isOpaque()) {
            return;
        }

        Set<String> queryParameterNames = intent.getQueryParameterNames();
        if (queryParameterNames != null) {
            for (String key : queryParameterNames) {
                if (key.equals("currentPageOpen")) {
                    Logger.i(tag + ", 当前页打开  url=" + pageUrl);
                    handlePageAction("currentPageOpen",pageUrl);
                }
                if (key.equals("hideAppMenu")) {
                    Logger.i(tag + ", 隐藏菜单按钮  url=" + pageUrl);
                    handlePageAction("hideAppMenu",pageUrl);
                }
            }
        }
    }
    private void loadMoreModules() {
        // Copies each returned module into a FuncResp and appends it to moreModules, then hands
        // the list to the menu with the current showReport value.
        homeApi.getMoreModules(new ResultCallback<List<MoreModuleResp>, ApiError>() {
            @Override
            public void onSuccess(List<MoreModuleResp> result) {
                for (MoreModuleResp item : result) {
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadSuccess(EventOnDownloadSuccess event) {
        // Closes the page after a WebView download finishes, but only for type 3 and only while
        // the page is in front.
        if (isForeground && downloadType == 3) {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyPaySuccess(EventOnPaySuccess event) {
        // The event name is the key the pay callback was stored under. The page receives
        // "success", or "fail" from the handler below.
        JsCallback callback = callbacks.get(event.getEventName());
        if (callback != null) {
            callback.onCallBack("success");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyPayFailed(EventOnPayFailed eventOnPayFailed) {
        JsCallback callback = callbacks.get(eventOnPayFailed.getEventName());
        if (callback != null) {
            callback.onCallBack("fail");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostSuccess(EventOnPostSuccess event) {
        String url = event.getUrl();
        // Loads the URL carried by the post event, provided the WebView still exists.
        if (webView != null && url != null) {
            loadPageUrl(url);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity event) {
        // City selections flagged as separate are ignored here.
        if (event.isSeparateCitySelect()) return;

        // Adds appIndex=1 unless it is already there. For example, p becomes p?appIndex=1, and
        // p?a=1 becomes p?a=1&appIndex=1. Because pageUrl keeps the result, repeated selections do
        // not add it twice.
        pageUrl += pageUrl.contains("?") ?
                // 已经拥有appIndex参数
                pageUrl.contains("appIndex") ?
                "" :
                "&appIndex=1" :
                "?appIndex=1";

        loadPageUrl(pageUrl);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshAfterConnectNetwork(EventOnRefreshAfterConnectNetwork even) {
        // Same reset as an offline retry, triggered when the network comes back.
        pageError = false;
        showProgress = true;
        webViewClient.setLimitLoadInCurrentPage(false);
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            loadPageUrl(pageUrl);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showMsgCount(EventOnRefreshMsgCount tokenRefresh) {
        if (menuPanel != null) {
            // A null event counts as zero messages; the title-bar dot shows only for a positive
            // count.
            int count = tokenRefresh == null? 0 : tokenRefresh.getMsgCount();
            menuPanel.setCount(count);
        }
        if (titleBar != null) {
            boolean payCount = tokenRefresh != null && tokenRefresh.getMsgCount() > 0;
            titleBar.setMsgDot(payCount);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageRefresh(EventOnPageRefresh event) {
        // Only the page in front reloads, so background instances do not all refresh at once.
        if (isForeground && webView != null) {
            loadPageUrl(pageUrl);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReload(EventOnForcePageReload event) {

        // A language switch syncs the language cookie; any other reload syncs the city cookie for
        // the current URL.
        if (!event.isSwitchLang()) {
            CityPrefs.syncUrlCookie(getApplicationContext(), pageUrl);
        } else {
            String language = CityCacheHelper.getSiteLanguage(getApplicationContext());
            CityPrefs.syncLanguageCookie(getApplicationContext(), language);
        }

        if (webView != null) {
            loadPageUrl(pageUrl);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToHome(EventOnToHome home) {
        // Opens home with an empty URL for the current site.
        HomeActivity.launch(LoadActivity.this,"",AppUtil.getSiteId(getApplicationContext()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToMember(EventOnToMember event){
        String url = event.getUrl();
        // Sets the limit flag, then looks for a bottom navigation tab whose URL, without its
        // query, equals the target.
        webViewClient.setLimitLoadInCurrentPage(true);

        HomeApi api = new HomeApi(context);
        api.getBottomNavigation(AppUtil.getSiteId(context), new ResultCallback<List<BottomNavigationResp>, ApiError>() {
            @Override
            public void onSuccess(List<BottomNavigationResp> result) {

                if (result != null && !result.isEmpty()) {
                    for (int i = 0; i < result.size(); i++) {
                        BottomNavigationResp item = result.get(i);
                        String eachUrl = item.getPageUrl();
                        // Drops the query from each tab URL before comparing.
                        if (eachUrl.contains("?")) {
                            eachUrl = eachUrl.substring(0, eachUrl.indexOf("?"));
                        }
                        if (url.equals(eachUrl) || eachUrl.equals(url + "?appIndex=1")) {
                            bottomNavIndex = i;
                            break;
                        }
                    }

                    // A matched tab opens home on that URL; no match, an empty list or a failed
                    // request falls back to openLoadPage.
                    if (bottomNavIndex == -1) {
                        openLoadPage(url);
                    } else {
                        HomeActivity.launch(LoadActivity.this,url,AppUtil.getSiteId(getApplicationContext()));
                    }
                } else {
                    openLoadPage(url);
                }
            }

            @Override
            public void onFail(ApiError error) {
                openLoadPage(url);
            }
        });


    }
    /**
     * Index of the bottom navigation tab that matched in onToMember, or -1 when none has.
     */
    int bottomNavIndex;
}
