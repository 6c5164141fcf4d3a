/*
 * Routes every main-frame navigation of a BridgeWebView through a fixed chain of checks and hands
 * each match to an overridable hook instead of letting the WebView load it. The chain runs in this
 * order: phone, SMS, non-web schemes, the currentPageOpen flag, login, city selection, then
 * user-initiated clicks. Two flags are shared with the page's owner. canLoadNewPage is set from
 * outside and used up by the first navigation that reaches that check. limitLoadInCurrentPage is
 * raised by every handled link and cleared by the owner. Each page start resets the bridge and
 * applies display flags from the query, each page finish loads the bridge again, and main-frame
 * errors reach onPageError.
 */
package cn.calsaza.uiplatform.webview;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.Locale;

import app.common.AppPreferences;
import app.common.UserSessionCache;
import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.uikit.base.BaseActivity;

/**
 * {@link BridgeWebView} 的页面客户端：页面加载完成时注入 JS 桥，并把页面内的特殊链接交给页面的持有者处理。
 * <p>链接处理（{@link #shouldOverrideUrlLoading(WebView, String)}）：</p>
 * <ul>
 * <li>tel: → {@link #onCallPhone}；sms: / smsto: → {@link #onSendMsg}；其他非 http(s) 链接交给系统打开；</li>
 * <li>带 currentPageOpen 参数 → {@link #onCurrentPageOpen}；</li>
 * <li>登录页 → 开启一键登录时 {@link #onOneKeyLogin}，否则 {@link #onOpenNativeLogin}；</li>
 * <li>切换城市页 → {@link #onSelectCity}；</li>
 * <li>用户点击打开的链接（{@link #canLoadNewPage()}）→ {@link #onNewPage}（新页面打开）；</li>
 * <li>其余在当前页加载。</li>
 * </ul>
 * 处理过的链接返回 true，并置 {@link #isLimitLoadInCurrentPage()}（当前页不再加载该链接）；
 * 持有者回到页面时（onResume、重试）把它清除。页面带 appFullScreen 参数时 {@link #pageImmersive}
 * 与 {@link #showTitleBar}，带 hideAppMenu 参数时 {@link #hideTitleBarMenu}；主页面加载出错时
 * {@link #onPageError}；页面调用 window.close() 时 {@link #onClosePage}（见 {@link BridgeWebChromeClient}）。
 */
public class BridgeWebViewClient extends WebViewClient {

    /**
     * The view this client serves; the hooks use its context and loadUrl, and when it is null they
     * either do nothing or pass a null context on.
     */
    private final BridgeWebView webView;
    /** 用户刚触摸页面：此时的跳转是用户点击的链接，在新页面打开 */
    private boolean canLoadNewPage = false;
    /** 已处理的链接不在当前页加载 */
    private boolean limitLoadInCurrentPage = false;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    public boolean canLoadNewPage() {
        return canLoadNewPage;
    }

    /**
     * Once set, it diverts exactly one qualifying navigation to onNewPage, because
     * shouldOverrideUrlLoading clears it before calling the hook.
     */
    public void setCanLoadNewPage(boolean canLoadNewPage) {
        this.canLoadNewPage = canLoadNewPage;
    }

    public boolean isLimitLoadInCurrentPage() {
        return limitLoadInCurrentPage;
    }

    /**
     * Inside this class only handled() raises the flag; lowering it is left to the owner.
     */
    public void setLimitLoadInCurrentPage(boolean limitLoadInCurrentPage) {
        this.limitLoadInCurrentPage = limitLoadInCurrentPage;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // An empty URL is left to the WebView; returning false lets it proceed normally.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (isTel(url)) {
            // The scheme test ignores case but the cut is by fixed length, so "TEL:%2B123" yields
            // the number "+123" after decoding.
            onCallPhone(url, Uri.decode(url.substring("tel:".length())));
            return handled();
        }
        // Lower-cased once with Locale.ROOT so the scheme checks do not depend on the device
        // language.
        String lower = url.toLowerCase(Locale.ROOT);
        if (lower.startsWith("sms:") || lower.startsWith("smsto:")) {
            // Everything after the first colon is the number and any query is cut off, so
            // "smsto:10086?body=hi" yields "10086".
            String number = url.substring(url.indexOf(':') + 1);
            int query = number.indexOf('?');
            onSendMsg(url, Uri.decode(query >= 0 ? number.substring(0, query) : number));
            return handled();
        }
        // This catch-all for non-web schemes must come after the tel and sms checks, or those
        // links would go to the system instead of their hooks.
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            // 其他协议（应用跳转等）交给系统
            openBySystem(view.getContext(), url);
            return handled();
        }
        // Query flags are checked before path rules, so a login URL carrying currentPageOpen is
        // loaded in place rather than starting a login.
        if (hasQueryParameter(url, "currentPageOpen")) {
            onCurrentPageOpen(url);
            return handled();
        }
        if (isLoginUrl(url)) {
            // A missing config counts as one-key login being off.
            AppConfigModel config = AppPreferences.getAppConfig(view.getContext());
            if (config != null && config.isOpenOneKeyLogin()) {
                onOneKeyLogin(url);
            } else {
                onOpenNativeLogin();
            }
            return handled();
        }
        if (isSelectCityUrl(url)) {
            onSelectCity();
            return handled();
        }
        // Reset before the hook so only one navigation per touch is diverted; later ones load in
        // place until the owner sets it again.
        if (canLoadNewPage) {
            canLoadNewPage = false;
            onNewPage(url);
            return handled();
        }
        // Plain http(s) links with no special meaning load in the current WebView and leave
        // limitLoadInCurrentPage unchanged.
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Subframe navigations are never intercepted, so iframes load freely; main-frame requests
        // take the same path as the string overload.
        if (request == null || request.getUrl() == null || !request.isForMainFrame()) {
            return false;
        }
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    /**
     * Every intercepting branch returns through here, so raising the flag and returning true
     * always happen together.
     */
    private boolean handled() {
        limitLoadInCurrentPage = true;
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The bridge is reset at every page start and loaded again in onPageFinished, so these two
        // calls bracket each page load.
        if (webView != null) {
            webView.onBridgeReset();
        }
        // Only the presence of the parameter matters: "?appFullScreen" and "?appFullScreen=0" both
        // turn on immersive mode and hide the title bar.
        if (hasQueryParameter(url, "appFullScreen")) {
            pageImmersive(true);
            showTitleBar(false);
        }
        if (hasQueryParameter(url, "hideAppMenu")) {
            hideTitleBarMenu();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webView != null) {
            webView.onBridgeLoaded();
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // A null request is treated as a main-frame failure, and a null error gives an empty
        // reason.
        if (request == null || request.isForMainFrame()) {
            onPageError(error == null ? "" : String.valueOf(error.getDescription()));
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The legacy callback has no frame flag, so only a failure of the URL the view currently
        // shows counts as a page error.
        if (failingUrl != null && failingUrl.equals(view.getUrl())) {
            onPageError(description);
        }
    }

    // ──────────── 交给页面持有者的事件（子类按需覆盖） ────────────

    /**
     * 点击电话链接；默认打开拨号界面
     *
     * @param url   原链接（tel:...）
     * @param phone 号码
     */
    public void onCallPhone(String url, String phone) {
        // With no view attached, a null context is passed on.
        CommonUtil.callPhone(webView == null ? null : webView.getContext(), phone);
    }

    /**
     * 点击短信链接；默认打开短信界面
     *
     * @param url   原链接（sms:...）
     * @param phone 号码
     */
    public void onSendMsg(String url, String phone) {
        CommonUtil.sendSms(webView == null ? null : webView.getContext(), phone);
    }

    /**
     * 链接要求在当前页打开；默认在当前 WebView 加载
     */
    public void onCurrentPageOpen(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * 用户点击的链接，应在新页面打开；默认在当前 WebView 加载
     */
    public void onNewPage(String url) {
        if (webView != null) {
            // The default ignores the new-page intent and loads in place; an owner that wants a
            // separate page overrides this.
            webView.loadUrl(url);
        }
    }

    /**
     * 页面要求一键登录；默认同 {@link #onOpenNativeLogin()}
     */
    public void onOneKeyLogin(String url) {
        onOpenNativeLogin();
    }

    /**
     * 页面要求原生登录；默认打开登录页
     */
    public void onOpenNativeLogin() {
        // Login is started only from an Activity context; with any other context, or no view,
        // nothing happens.
        if (webView != null && webView.getContext() instanceof Activity) {
            BaseActivity.startLogin((Activity) webView.getContext());
        }
    }

    /**
     * 页面要求选择城市
     */
    public void onSelectCity() {
        // Only logs by default, so city selection has no effect unless the owner overrides this.
        Logger.i("BridgeWebViewClient onSelectCity: not handled by the page owner");
    }

    /**
     * 主页面加载出错
     */
    public void onPageError(String reason) {
        // Only logs by default; an owner that shows an error view overrides this.
        Logger.i("BridgeWebViewClient onPageError: " + reason);
    }

    /**
     * 页面要求关闭；默认结束所在的 Activity
     */
    public void onClosePage() {
        // Only an Activity context can be finished; otherwise the close request is ignored.
        if (webView != null && webView.getContext() instanceof Activity) {
            ((Activity) webView.getContext()).finish();
        }
    }

    /**
     * 页面要求隐藏标题栏菜单
     */
    public void hideTitleBarMenu() {
    }

    /**
     * 页面要求显示或隐藏标题栏
     */
    public void showTitleBar(boolean visible) {
    }

    /**
     * 页面要求沉浸式（全屏，内容顶到状态栏）
     */
    public void pageImmersive(boolean immersive) {
    }

    // ──────────── 下载 ────────────

    /**
     * 用系统下载管理器下载文件到公共下载目录，完成后通知栏可见
     *
     * @param url      地址
     * @param fileName 文件名；为空时由地址推断
     */
    public void downloadBySystem(Context context, String url, String fileName) {
        // A missing context or URL makes this a silent no-op.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // With no name given, the file name is guessed from the URL alone, since no
        // Content-Disposition or MIME type is passed.
        String name = TextUtils.isEmpty(fileName) ? URLUtil.guessFileName(url, null, null) : fileName;
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setTitle(name);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // A null service skips the enqueue without any feedback to the user.
            if (manager != null) {
                manager.enqueue(request);
            }
        } catch (IllegalArgumentException | IllegalStateException | SecurityException e) {
            // A bad URL, unusable storage or a missing permission lands here, and the user sees
            // the exception message as a toast.
            Logger.e("BridgeWebViewClient download failed: " + e);
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // ──────────── 链接判断 ────────────

    /**
     * 电话链接
     */
    public static boolean isTel(String url) {
        // Null-safe and case-insensitive, so "TEL:" matches too.
        return url != null && url.toLowerCase(Locale.ROOT).startsWith("tel:");
    }

    /**
     * PDF 文件链接（路径以 .pdf 结尾），由原生 PDF 页面显示
     */
    public static boolean isShowPdf(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return false;
        }
        // Only the path is tested, so "/a.pdf?x=1" matches while "/view?file=a.pdf" does not; the
        // activity is checked only for null.
        String path = Uri.parse(url).getPath();
        return path != null && path.toLowerCase(Locale.ROOT).endsWith(".pdf");
    }

    /**
     * 未登录时打开的登录页链接：应改为原生登录
     */
    public static boolean isNeedToLogin(Activity activity, String url) {
        if (activity == null || !isLoginUrl(url)) {
            return false;
        }
        // Any non-empty user id means the user is logged in; only an empty or missing id asks for
        // native login.
        return TextUtils.isEmpty(UserSessionCache.getCurrentUserId(activity.getApplicationContext()));
    }

    /**
     * 自定义首页的预览链接（路径含 diy，带 preview 参数）
     */
    public static boolean isPreviewCustomHome(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        // A case-insensitive substring test on the path: "/DIY/home?preview" matches, as does any
        // path that merely contains "diy" and has a preview parameter.
        return path != null && path.toLowerCase(Locale.ROOT).contains("diy") && hasQueryParameter(url, "preview");
    }

    /**
     * 贴吧发帖页链接（路径含 tieba 与 fabu）
     */
    public static boolean isTiebaFabuUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        // Both words may appear anywhere in the path and in any order, so "/fabu/tieba" matches
        // too.
        return lower.contains("tieba") && lower.contains("fabu");
    }

    /**
     * 微信客服链接（work.weixin.qq.com/kfid/...）
     */
    public static boolean isWXCustomerServiceUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        // The host check ignores case, but the "/kfid" path prefix is case-sensitive.
        return "work.weixin.qq.com".equalsIgnoreCase(uri.getHost()) && path != null && path.startsWith("/kfid");
    }

    /**
     * 打开微信客服：交给系统（已安装微信时由微信打开，否则由浏览器打开）
     */
    public static void toWXCustomerService(Activity activity, String url) {
        // Handled the same way as any non-web link: an intent is parsed from the URL and limited
        // to browsable activities.
        openBySystem(activity, url);
    }

    /**
     * 登录页链接：路径的最后一段以 login 开头（login、login.html 等）
     */
    private static boolean isLoginUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Only the last segment counts: "/user/login.html" and "/loginByCode" match, but
        // "/login/index" does not.
        String segment = Uri.parse(url).getLastPathSegment();
        return segment != null && segment.toLowerCase(Locale.ROOT).startsWith("login");
    }

    /**
     * 切换城市页链接：路径的最后一段以 changecity 开头
     */
    private static boolean isSelectCityUrl(String url) {
        // Same rule as isLoginUrl with the prefix changecity; its one caller has already excluded
        // empty URLs.
        String segment = Uri.parse(url).getLastPathSegment();
        return segment != null && segment.toLowerCase(Locale.ROOT).startsWith("changecity");
    }

    private static boolean hasQueryParameter(String url, String name) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            // Opaque URIs such as "mailto:x" are not hierarchical, so they report no parameters
            // instead of throwing; the name must match exactly, including case.
            return uri.isHierarchical() && uri.getQueryParameterNames().contains(name);
        } catch (UnsupportedOperationException e) {
            return false;
        }
    }

    private static void openBySystem(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // URI_INTENT_SCHEME parses "intent:" links with their embedded extras and targets as
            // well as plain scheme URLs.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the explicit component and selector, together with the BROWSABLE category,
            // limits the launch to activities that accept links from a browser, not to whatever
            // component the URL names.
            intent.setComponent(null);
            intent.setSelector(null);
            if (!(context instanceof Activity)) {
                // Starting an activity from a non-Activity context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (java.net.URISyntaxException | ActivityNotFoundException e) {
            // A malformed URI or a missing app is only logged, and the caller still reports the
            // link as handled.
            Logger.i("BridgeWebViewClient: no app opens " + url);
        }
    }
}
