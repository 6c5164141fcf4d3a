/*
 * Shows a preview of the custom home screen. On create it finds the content container and bottom
 * bar, seeds the bar's message badge from the session cache, adds a CustomHomeFragment created
 * with true, and then loads bottom navigation items through the data loader. Between onCreate and
 * onDestroy it listens on EventBus for two events. A network reconnect reloads navigation, but
 * only while the bar shows nothing. A message-count event updates the badge.
 */
package cn.calsaza.uikit.ui.customHome;

import res.IdRes;
import res.LayoutRes2;

import net.ApiError;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.calsaza.nativeui.server.resp.BottomNavigationResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.common.event.EventOnRefreshAfterConnectNetwork;
import cn.calsaza.uikit.common.event.EventOnRefreshMsgCount;
import cn.calsaza.uikit.ui.widget.bar.ModuleBottomNavBar;

import app.common.UserSessionCache;

import java.util.ArrayList;
import java.util.List;

import callback.ResultCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自定义首页 模块装修预览页面
 */
public class CustomHomePreviewActivity extends BaseActivity {

    private ViewGroup contentContainer;
    private ModuleBottomNavBar bottomNavBar;
    private List<BottomNavigationResp> navigationItems = new ArrayList<>();

    public static void start(Activity context) {
        // Only a live caller starts the preview; a finishing or destroyed activity starts nothing.
        if (context != null && !context.isFinishing() && !context.isDestroyed()) {
            Intent intent = new Intent(context, CustomHomePreviewActivity.class);
            context.startActivity(intent);
        }
    }

    private void loadBottomNavigation() {
        dataLoader.getBottomNavigation("", new ResultCallback<List<BottomNavigationResp>, ApiError>() {
            @Override
            public void onSuccess(List<BottomNavigationResp> bottomNavigationResp) {
                // The list is replaced rather than appended, so repeated loads after a reconnect
                // do not duplicate entries. On failure the list keeps its old content, and an
                // empty list lets the reconnect handler try again.
                navigationItems.clear();
                navigationItems.addAll(bottomNavigationResp);
                bottomNavBar.setNavigationItems(0, bottomNavigationResp);
            }

            @Override
            public void onFail(ApiError info) {
            }
        });
    }

    public ViewGroup getContentContainer() {
        return contentContainer;
    }

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Removing the saved fragment state stops the fragment manager from restoring old
        // fragments. onRelease adds a new CustomHomeFragment on every create, so restored ones
        // would pile up beside it.
        if (savedInstanceState != null) {
            // The fragments are saved inside the saved-state registry's bundle.
            Bundle registryState = savedInstanceState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
            if (registryState != null) registryState.remove("android:support:fragments");
        }
        // Set before super.onCreate and onRelease, because onRelease reads the message count
        // through this field.
        context = this;
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        // The layout must be set before onRelease, which looks up its views.
        setContentView(LayoutRes2.i);
        onRelease();

        onPrepare();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getSwipeBackLayout().setEnableGesture(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshAfterConnectNetwork(EventOnRefreshAfterConnectNetwork event) {
        // Reloads only when navigation looks unloaded: there is no bar, the bar is gone, or no
        // earlier load has succeeded.
        if (bottomNavBar == null || bottomNavBar.getVisibility() == View.GONE || navigationItems.isEmpty()) {
            onPrepare();
        }
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        loadBottomNavigation();
    }

    @Override
    protected void onRelease() {
        contentContainer = (ViewGroup) findViewTyped(IdRes.ya);
        bottomNavBar = (ModuleBottomNavBar) findViewTyped(IdRes.c8);
        bottomNavBar.setMsgCount(UserSessionCache.getMessageCount(context));
        CustomHomeFragment customHomeFragment = CustomHomeFragment.newInstance(true);
        getSupportFragmentManager()
                .beginTransaction()
                .add(IdRes.M0, customHomeFragment)
                .commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showMsgCount(EventOnRefreshMsgCount event) {
        if (bottomNavBar != null) {
            // A null event resets the badge to 0.
            bottomNavBar.setMsgCount(event == null ? 0 : event.getMsgCount());
        }
    }
}
