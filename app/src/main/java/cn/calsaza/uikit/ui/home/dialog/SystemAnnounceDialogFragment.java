/*
 * Shows a system announcement in a centred dialog that cannot be cancelled: a rounded banner, a
 * localized title, the announcement's HTML content in a bridge web view, and a detail button that
 * opens the announcement link. newInstance must run first, because it stores the announcement in
 * the shared PendingValueStore; onCreate then takes it out through initData, and onCreateDialog
 * builds the window and binds the views. The inner gesture listener and the web view client share
 * the "can load new page" flag, which the listener sets while touches arrive on the web view.
 */
package cn.calsaza.uikit.ui.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.AppPreferences;
import app.common.ImageLoader;
import app.common.LanguagePrefs;
import app.core.PendingValueStore;
import app.res.dimens.DrawableRes2;
import res.IdRes;
import res.LayoutRes2;
import app.res.dimens.StringRes2;
import app.res.dimens.StyleRes;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.SystemAnnounceInfoResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.BaseDialogFragment;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uiplatform.webview.BridgeWebChromeClient;
import cn.calsaza.uiplatform.webview.BridgeWebView;
import cn.calsaza.uiplatform.webview.BridgeWebViewClient;

import java.lang.ref.WeakReference;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class SystemAnnounceDialogFragment extends BaseDialogFragment {

    private Context context;
    private GestureDetector gestureDetector;
    private SystemAnnounceInfoResp announceInfo;
    private ImageView topImage;
    private ImageView closeButton;
    private TextView titleView;
    private String title;
    private BridgeWebView webView;
    private BridgeWebViewClient webClient;
    private TextView detailButton;

    public SystemAnnounceDialogFragment() {

    }

    private void initData() {
        title = getString(StringRes2.system_announce);
        // The announce info is handed over through the shared store, not through arguments
        PendingValueStore storage = PendingValueStore.getInstance();
        // take is given a null default, so if newInstance was not called first (or the value was
        // already taken), announceInfo is null and the dialog is closed from onCreate.
        announceInfo = (SystemAnnounceInfoResp) storage.take("SystemAnnounceDialogFragment.systemAnnounce", null);

        context = getActivity();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (announceInfo == null) {
            // Without an announcement, onCreate has already called dismissAllowingStateLoss, so a
            // plain base dialog is returned; bindRootView would otherwise fail on
            // announceInfo.getContent().
            return super.onCreateDialog(savedInstanceState);
        }
        final Dialog dialog;
        // With no host activity there is nothing to theme the dialog with, so the base
        // implementation supplies it.
        if (getActivity() == null) {
            dialog = super.onCreateDialog(savedInstanceState);
        } else {
            dialog = new Dialog(getActivity(), StyleRes.dialog_theme);
        }
        // The title feature must be requested before setContentView is called further down.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        ViewGroup rootView = null;
        Window window = dialog.getWindow();
        if (window != null) {
            rootView = (ViewGroup) window.getDecorView();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // 0.5 dims what is behind the dialog to half strength.
            lp.dimAmount = 0.5f;
            lp.windowAnimations = StyleRes.announce_dialog_anim;
            window.setAttributes(lp);
        }

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // The decor view is passed only so the root's layout params can be resolved; attachToRoot
        // is false because setContentView adds the view.
        View v = layoutInflater.inflate(LayoutRes2.dialog_system_announce, rootView, false);
        bindRootView(v);
        // This must run after bindRootView because it writes into titleView; the string-resource
        // title set there stays only when no site config exists.
        loadAnnounceTitle();
        dialog.setContentView(v);
        // Back presses and outside taps do not close the dialog, so it closes only through the
        // close button or the detail button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void bindRootView(View rootView) {
        super.bindRootView(rootView);

        topImage = rootView.findViewById(IdRes.iv_top);
        // Loads the local banner drawable into topImage with only its top corners rounded and
        // white passed as the colour argument.
        ImageLoader.loadRoundedImage(context, DrawableRes2.announce_top_bg, 20.0F, RoundedCornersTransformation.CornerType.TOP, 20, Color.WHITE, topImage);
        closeButton = rootView.findViewById(IdRes.iv_close);
        closeButton.setOnClickListener(v -> {
            onLayoutChanged(v);
        });

        titleView = rootView.findViewById(IdRes.tv_title);
        titleView.setText(title);

        // The announcement content is inserted as raw markup inside a minimal page that resets all
        // margins and padding and sets a 1.5em line height.
        String htmlText = "<!DOCTYPE html><html lang=\"en\"><head>" +
                "    <meta charset=\"UTF-8\">" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">" +
                "    <title>Document</title>" +
                "    <style type=\"text/css\">" +
                "        *{margin:0;padding:0}" +
                "        body {line-height: 1.5em;}" +
                "    </style></head><body>" +
                announceInfo.getContent()+
                "</body></html>";
        webView = rootView.findViewById(IdRes.web_view);
        gestureDetector = new GestureDetector(new WeakReference<>((Context)context).get(), new AnnounceGestureListener());
        // Every touch on the web view is fed to the gesture detector first, so the flag is updated
        // before the web view reacts to the touch.
        webView.setOnTouchListener((v, event) -> {
            return onWebTouch(v, event);
        });

        // Most bridge callbacks are left empty, so those page requests do nothing inside this
        // dialog; only phone calls and new pages are acted on.
        webClient = new BridgeWebViewClient(webView) {
            @Override
            public void onOpenNativeLogin() {

            }

            @Override
            public void onOneKeyLogin(String phone) {

            }

            @Override
            public void onCurrentPageOpen(String url) {

            }

            @Override
            public void onSelectCity() {

            }

            @Override
            public void onCallPhone(String status, String phone) {
                if (!TextUtils.isEmpty(phone)) {
                    CommonUtil.callPhone(getActivity(), phone);
                }
            }

            @Override
            public void onNewPage(String url) {
                // A new page opens in LoadActivity with an empty referer; empty URLs are ignored.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                LoadActivity.openUrlWithReferer(getActivity(), url, "");
            }

            @Override
            public void onPageError(String message) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The navigation counts as handled here only when the base client handles it and
                // loading is limited to the current page; otherwise false is returned and the
                // WebView loads the URL itself.
                return super.shouldOverrideUrlLoading(view, url) && webClient.isLimitLoadInCurrentPage();
            }

            @Override
            public void onSendMsg(String to, String msg) {

            }

            @Override
            public void onClosePage() {

            }

            @Override
            public void hideTitleBarMenu() {

            }
        };
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(new BridgeWebChromeClient() {});
        // With a null base URL the page has no origin of its own, and its links go through the
        // client above.
        webView.loadDataWithBaseURL(null, htmlText, "text/html", "utf-8", null);

        detailButton = rootView.findViewById(IdRes.tv_detail);
        detailButton.setOnClickListener(v -> {
            onDetailClick(v);
        });
    }

    private boolean onWebTouch(View v, MotionEvent event) {
        // All of the listener's callbacks return false, so the detector does not consume the event
        // and the web view still scrolls and handles clicks.
        return gestureDetector.onTouchEvent(event);
    }

    private void onLayoutChanged(View v) {
        // isFastClick debounces repeated taps on the close button; the state-loss variant lets the
        // dismiss go through even after the activity has saved its state.
        if (CommonUtil.isFastClick(closeButton)) {
            return;
        }

        dismissAllowingStateLoss();
    }

    private void onDetailClick(View v) {
        if (CommonUtil.isFastClick(detailButton)) {
            return;
        }

        // Only this path marks the announcement as seen; the close button leaves it unmarked.
        LoadActivity.openUrl(getActivity(), announceInfo.getLink());
        AppPreferences.markSysAnnounceSeen(context);
        // The dismissal is posted 500 ms later, so the dialog stays up briefly while the link page
        // is opened.
        detailButton.postDelayed(this::dismissAllowingStateLoss, 500);
    }

    private void loadAnnounceTitle() {
        TextSiteConfigResp textConfig = LanguagePrefs.getSiteConfig(context);
        // With no site config, the string-resource title set in initData stays.
        if (textConfig == null) {
            return;
        }

        title = textConfig.getTextSystemAnnounce();
        titleView.setText(title);
    }

    // Only a plain tap lets the web view open a new page; scrolls, flings and long presses block it
    public class AnnounceGestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Each gesture starts by allowing a new page; a later scroll, fling or long press in
            // the same gesture clears the flag again.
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
    };

    /**
     * A single fixed key is used, so calling this again before the previous fragment's onCreate
     * replaces the pending announcement.
     */
    public static SystemAnnounceDialogFragment newInstance(@NonNull SystemAnnounceInfoResp announceInfo) {
        SystemAnnounceDialogFragment fragment = new SystemAnnounceDialogFragment();
        fragment.setCancelable(false);
        PendingValueStore storage = PendingValueStore.getInstance();
        storage.put("SystemAnnounceDialogFragment.systemAnnounce", announceInfo);

        return fragment;
    }

    /**
     * onCreate runs before onCreateDialog, so announceInfo is already resolved, or found null,
     * when the dialog is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
        if (announceInfo == null) {
            dismissAllowingStateLoss();
        }
    }
}
