/*
 * Base fragment with navigation helpers and a refresh hook for network reconnects. It registers
 * itself on the default EventBus from onCreate to onDestroy and tracks whether it is resumed; on a
 * reconnect event it calls refreshData and then refreshView, provided it is resumed and refresh is
 * enabled. The static startLogin chooses between one-key login and the sign-in screen based on the
 * stored app config. openFunc, findFunc and findFuncUrl match function entries by their code.
 */
package cn.calsaza.uikit.base;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.res.attrs.AppConfig;
import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.uikit.common.event.EventOnRefreshAfterConnectNetwork;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.ModuleActivity;
import cn.calsaza.uikit.ui.login.OneKeyLoginActivity;
import cn.calsaza.uikit.ui.login.SignInActivity;

import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMTokenResultListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.common.AppPreferences;

public abstract class BaseFragment extends Fragment {

    final private Rect tempRect = new Rect();

    int tabIndex = -1;
    /**
     * Starts true, so a fragment that was created but never paused already counts as resumed for
     * the reconnect refresh.
     */
    private boolean resumed = true;
    private boolean active = true;
    /**
     * Subclasses can turn off the reconnect refresh with setRefreshEnabled.
     */
    private boolean refreshEnabled = true;

    public static void startLogin(final Fragment fragment) {
        // Does nothing for a null fragment or one that is not attached to an activity.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        AppConfigModel model = AppPreferences.getAppConfig(fragment.getActivity());
        // A missing config, or one without one-key login, goes straight to the sign-in screen.
        if (model != null && model.isOpenOneKeyLogin()) {
            // The environment check reports back through this listener: token success opens the
            // one-key login screen, and failure falls back to the sign-in screen.
            UMVerifyHelper mVerifyHelper = UMVerifyHelper.getInstance(fragment.getActivity(), new UMTokenResultListener() {
                @Override
                public void onTokenSuccess(String s) {
                    OneKeyLoginActivity.start(fragment.getActivity());
                }

                @Override
                public void onTokenFailed(String s) {
                    SignInActivity.start(fragment);
                }
            });
            mVerifyHelper.setAuthSDKInfo(AppConfig.getInstance().getAuthSdkInfo());
            //第一步，预先检测当前环境是否支持一键登录
            mVerifyHelper.checkEnvAvailable(2);
        } else {
            SignInActivity.start(fragment);
        }
    }

    public void openFunc(FuncResp func, String fid) {
        // A null func yields an empty code and url, which ends in loadUrl ignoring the empty url.
        String code = func == null ? "" : func.getCode();
        String url = func == null ? "" : func.getUrl();
        if (!TextUtils.isEmpty(code)) {
            // fid must be non-null here. When it equals the function's code, nothing is opened.
            // Example: code "news" with fid "news" returns; with fid "home" it starts
            // ModuleActivity for news.
            if (fid.equals(code)) {
                return;
            }
            ModuleActivity.start(getActivity(), code, url);
        } else {
            // Entries without a code are opened as plain URLs.
            loadUrl(url);
        }
    }

    /**
     * Returns the first entry whose code equals fid, or null for a null or empty list, an empty
     * fid or no match.
     */
    protected FuncResp findFunc(List<FuncResp> navs, String fid) {
        if (navs == null || navs.isEmpty() || TextUtils.isEmpty(fid)) {
            return null;
        }
        for (FuncResp nav : navs) {
            if (fid.equals(nav.getCode())) {
                return nav;
            }
        }
        return null;
    }

    /**
     * Same first-match lookup as findFunc, but returns the entry's url, with an empty string when
     * nothing matches.
     */
    protected String findFuncUrl(List<FuncResp> navs, String fid) {
        if (navs == null || navs.isEmpty() || TextUtils.isEmpty(fid)) {
            return "";
        }
        for (FuncResp nav : navs) {
            if (fid.equals(nav.getCode())) {
                return nav.getUrl();
            }
        }
        return "";
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Reads the platform dimension named status_bar_height; getIdentifier returns 0 when it is
        // not found, which leaves the result at 0 px.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    protected final <E extends View> E findView(View parent, int id) {
        if (parent == null) {
            throw new NullPointerException("fragment 不可为空");
        }
        return parent.findViewById(id);
    }

    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LoadActivity.openUrlFromFragment(this, url);
    }

    public void login() {
        startLogin(this);
    }

    /**
     * Empty hooks for subclasses; the reconnect event calls refreshData first and then
     * refreshView.
     */
    protected void refreshData() {

    }

    protected void refreshView() {

    }

    protected void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts for the whole instance lifetime, and subclasses overriding onCreate
        // or onDestroy must call super to keep register and unregister paired. EventBus accepts
        // this registration because the class declares a @Subscribe method.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshAfterConnectNetwork(EventOnRefreshAfterConnectNetwork event) {
        // Delivered on the main thread; paused fragments, or ones with refresh disabled, skip it.
        if (resumed && refreshEnabled) {
            refreshData();
            refreshView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

}
