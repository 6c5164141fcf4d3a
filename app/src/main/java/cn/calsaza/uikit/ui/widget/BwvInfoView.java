/*
 * Hosts a WebView for article-style pages and wires its page callbacks, touch gestures and image
 * taps back to native code. A GestureDetector watches the WebView's touches and toggles the
 * client's permission to load new pages, so only a fresh touch may open a new page. When a page
 * finishes, an injected script makes every image call the ImageJsInterface bridge. That bridge
 * opens a large-image viewer, then a save dialog whose result goes through the privacy check to
 * the click listener. setPossessActivity must be called first, because phone calls, new pages and
 * both dialogs are silently skipped without a host activity.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewBwvInfoBinding;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.album.SaveAlbumDialogFragment;
import cn.calsaza.uikit.ui.album.ViewLargeImagesDialogFragment;
import cn.calsaza.uiplatform.webview.BridgeWebChromeClient;
import cn.calsaza.uiplatform.webview.BridgeWebViewClient;

import java.lang.ref.WeakReference;
import java.util.Collections;

import app.common.AppPreferences;

public class BwvInfoView extends BaseBindingView<ViewBwvInfoBinding> {
    /**
     * Created in initView and shared with GestureListener, which flips its new-page permission on
     * each gesture.
     */
    private BridgeWebViewClient webViewClient;
    private GestureDetector gestureDetector;
    private OnLoadListener onLoadListener;
    private OnBwvClickListener bwvClickListener;
    /**
     * Host activity used for phone calls, opening URLs, the privacy prompt and showing dialog
     * fragments; null turns those actions into no-ops.
     */
    private BaseActivity possessActivity;
    /**
     * Set once by onProgressChanged and never cleared in this class, so onLoaded fires for the
     * first page only.
     */
    private boolean pageLoaded = false;

    public BwvInfoView(@NonNull Context context) {
        super(context);
    }

    public BwvInfoView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BwvInfoView(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected ViewBwvInfoBinding createBinding() {
        return ViewBwvInfoBinding.inflate(LayoutInflater.from(context), this, true);
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void setonBwvClickListener(OnBwvClickListener bwvClickListener) {
        this.bwvClickListener = bwvClickListener;
    }

    @Override
    public void initData() {

    }

    // Taps on images, links and phone numbers are left to the web page.
    private boolean shouldHandleTap() {
        WebView.HitTestResult hitTestResult = getBinding().webView.getHitTestResult();
        if (hitTestResult == null) {
            return true;
        }
        final int type = hitTestResult.getType();
        Logger.i("hitType:" + type + " extra:" + hitTestResult.getExtra());

        // A null hit result falls through to true above, so an unknown target counts as a plain
        // tap.
        return type != WebView.HitTestResult.IMAGE_TYPE
                && type != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                && type != WebView.HitTestResult.PHONE_TYPE
                && type != WebView.HitTestResult.SRC_ANCHOR_TYPE;
    }

    @Override
    public void initView() {
        super.initView();
        gestureDetector = new GestureDetector(new WeakReference<>(context).get(), new GestureListener());
        // Every GestureListener callback returns false, so onTouch normally reports the event as
        // unhandled and the WebView still scrolls and clicks as usual.
        getBinding().webView.setOnTouchListener(this::onTouch);
        webViewClient = new BridgeWebViewClient(getBinding().webView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returns true, so the WebView does not load the URL itself, only when the base
                // client took the URL and the client also reports isLimitLoadInCurrentPage;
                // otherwise the WebView navigates normally.
                return super.shouldOverrideUrlLoading(view, url) && webViewClient.isLimitLoadInCurrentPage();
            }

            @Override
            public void onClosePage() {

            }

            @Override
            public void onOneKeyLogin(String param) {

            }

            @Override
            public void onCallPhone(String callback, String phone) {
                if (!TextUtils.isEmpty(phone)) {
                    // An empty or null number is ignored; a null possessActivity is passed
                    // straight to CommonUtil.callPhone.
                    CommonUtil.callPhone(possessActivity, phone);
                }
            }

            @Override
            public void onOpenNativeLogin() {

            }

            @Override
            public void hideTitleBarMenu() {

            }

            @Override
            public void onSelectCity() {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Route clicks on every image of the page to the native image viewer.
                getBinding().webView.loadUrl("javascript:(function(){" +
                        "var objs = document.getElementsByTagName(\"img\"); " +
                        "for(var i=0;i<objs.length;i++)  " +
                        "{    " +
                        "objs[i].onclick=function()      " +
                        "{      " +
                        "    window.imagelistner.openImage(this.src);  " +
                        "    }  " +
                        "}" +
                        "})()");
            }

            @Override
            public void onPageError(String url) {

            }

            @Override
            public void onSendMsg(String url, String param) {

            }

            @Override
            public void onNewPage(String url) {
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // Opens the URL in a separate LoadActivity with an empty referer instead of
                // navigating inside this WebView.
                LoadActivity.openUrlWithReferer(possessActivity, url, "");
            }

            @Override
            public void onCurrentPageOpen(String url) {

            }
        };
        getBinding().webView.setWebViewClient(webViewClient);
        getBinding().webView.setWebChromeClient(new BridgeWebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // Report loading once, as soon as the progress passes 70.
                if (newProgress > 70) {
                    if (!pageLoaded) {
                        pageLoaded = true;
                        if (onLoadListener != null) {
                            onLoadListener.onLoaded();
                        }
                    }
                }
            }
        });
        // The name "imagelistner" must match window.imagelistner in the script injected by
        // onPageFinished; renaming either side stops image taps from reaching openImage.
        getBinding().webView.addJavascriptInterface(new ImageJsInterface(context), "imagelistner");
    }

    public void setPossessActivity(BaseActivity possessActivity) {
        this.possessActivity = possessActivity;
    }

    private boolean onTouch(View view, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Forwards without the privacy check; used as the callback once the privacy prompt completes.
     */
    private void notifyBwvClick(String url) {
        if (bwvClickListener != null) {
            bwvClickListener.onBwvClick(url);
        }
    }

    /**
     * If the privacy notice was already shown, the URL goes straight to the listener. Otherwise
     * the host activity shows it first and forwards the URL afterwards. With no host activity the
     * click is dropped.
     */
    private void dispatchBwvClick(String url) {
        if (AppPreferences.isPrivacyShown(context)) {
            if (bwvClickListener != null) {
                bwvClickListener.onBwvClick(url);
            }
        } else {
            if (possessActivity != null) {
                possessActivity.showPrivacy(() -> notifyBwvClick(url));
            }
        }
    }

    public class ImageJsInterface {
        private Context context;

        public ImageJsInterface(Context context) {
            this.context = context;
        }

        private static void showSaveDialog(BwvInfoView infoView, String imageUrl) {
            infoView.showSaveImageDialog(imageUrl);
        }

        @JavascriptInterface
        public void openImage(String imageUrl) {
            Logger.i("imageUrl:" + imageUrl);
            // The viewer always gets a one-item list starting at index 0, so it never pages to
            // other images on the page. Choosing "save" in the viewer opens the save dialog for
            // that URL.
            if (possessActivity != null) {
                ViewLargeImagesDialogFragment fragment = ViewLargeImagesDialogFragment.newInstance(0, Collections.singletonList(imageUrl));
                fragment.setOnSaveListener(s -> showSaveDialog(BwvInfoView.this, s));
                // Uses commitAllowingStateLoss so a tap arriving after the activity saved its
                // state does not throw.
                possessActivity.getSupportFragmentManager().beginTransaction().add(fragment, "").commitAllowingStateLoss();
            }
        }
    }

    private void showSaveImageDialog(String imageUrl) {
        SaveAlbumDialogFragment fragment = SaveAlbumDialogFragment.newInstance(context, 1, imageUrl);
        // The save dialog's result string is treated as a click URL and passed through the privacy
        // check.
        fragment.setOnResultListener(this::dispatchBwvClick);
        if (possessActivity != null) {
            possessActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .add(fragment, "")
                    .commitAllowingStateLoss();
        }
    }

    public interface OnBwvClickListener {
        void onSingleTap();

        void onBwvClick(String url);
    }

    public interface OnLoadListener {
        void onLoaded();
    }

    /**
     * Only onSingleTapUp reports anything to the listener; the other callbacks change only the
     * client's new-page permission.
     */
    public class GestureListener implements GestureDetector.OnGestureListener {

        // A fresh touch may open new pages; scrolls, flings and long presses may not.
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            Logger.i("BwvInfoView onDown");
            webViewClient.setCanLoadNewPage(true);
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            Logger.i("BwvInfoView onSingleTapUp");
            // onSingleTap fires only for taps that shouldHandleTap keeps, meaning not on an image,
            // link or phone number, and only when a listener is set.
            if (shouldHandleTap() && bwvClickListener != null) {
                bwvClickListener.onSingleTap();
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            if (webViewClient != null) {
                webViewClient.setCanLoadNewPage(false);
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            if (webViewClient != null) {
                webViewClient.setCanLoadNewPage(false);
            }
        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            if (webViewClient != null) {
                webViewClient.setCanLoadNewPage(false);
            }
            return false;
        }
    }


}
