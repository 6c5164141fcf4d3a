/*
 * The screen shown when a reward attempt fails. It has a title bar, a slide-in menu panel of
 * server-provided modules, and a retry button. onCreate registers with EventBus, takes the pending
 * share info, builds the views in onRelease, then loads the menu modules in onPrepare. The retry
 * button posts EventOnRetryReward and leaves the screen. EventOnRefreshMsgCount events keep the
 * menu badge and the title-bar dot up to date until onDestroy unregisters.
 */
package cn.calsaza.uikit.ui.pay;

import net.ApiError;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import cn.calsaza.business.model.ShareInfoModel;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.MoreModuleResp;
import cn.calsaza.uikit.base.BaseBindingActivity;
import cn.calsaza.uikit.common.event.EventOnRefreshMsgCount;
import cn.calsaza.uikit.common.event.EventOnRetryReward;
import cn.calsaza.uikit.databinding.ActivityRewardFailBinding;
import cn.calsaza.uikit.ui.share.ShareFuncConfig;
import cn.calsaza.uikit.ui.widget.MenuPanelView;
import cn.calsaza.uikit.ui.widget.bar.ModuleTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.core.PendingValueStore;

import app.common.DrawableUtils;
import app.common.LanguagePrefs;
import app.common.UserSessionCache;

import app.res.dimens.StringRes2;

import callback.ResultCallback;

public class RewardFailActivity extends BaseBindingActivity<ActivityRewardFailBinding> {

    /**
     * Callers must store the share info in PendingValueStore under this key before starting the
     * activity; otherwise onCreate gets the default of null.
     */
    private static final String SHARE_INFO_KEY = RewardFailActivity.class.getSimpleName() + ".shareInfo";

    private Context context;

    /**
     * Created in onRelease; the null checks in the callbacks cover any use before that.
     */
    private MenuPanelView menuPanel;

    /**
     * May be null; sharing then uses an empty URL.
     */
    private ShareInfoModel shareInfo;

    @Override
    protected ActivityRewardFailBinding createBinding(Context context) {
        return ActivityRewardFailBinding.inflate(LayoutInflater.from(context));
    }

    protected void loadSiteConfig() {
        LanguagePrefs.getSiteConfig(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        // Paired with the unregister call in onDestroy. showMsgCount is the @Subscribe method that
        // gives this registration something to deliver to.
        EventBus.getDefault().register(this);

        shareInfo = (ShareInfoModel) PendingValueStore.getInstance().take(SHARE_INFO_KEY, null);

        // onRelease builds the menu panel before onPrepare starts the module request, so a result
        // always finds the panel in place.
        onRelease();
        loadSiteConfig();
        onPrepare();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        loadMenuModules();
    }

    private void loadMenuModules() {
        // On failure the title bar's more button is hidden. On success it is shown, and each
        // MoreModuleResp is copied field by field into a FuncResp for the panel. An empty list
        // still shows the button but gives the panel no modules.
        dataLoader.getMoreModules(new ResultCallback<List<MoreModuleResp>, ApiError>() {

            @Override
            public void onFail(ApiError err) {
                if (getBinding() != null) {
                    getBinding().titleBar.setMoreVisible(false);
                }
            }

            @Override
            public void onSuccess(List<MoreModuleResp> data) {
                if (getBinding() != null) {
                    getBinding().titleBar.setMoreVisible(true);
                    List<FuncResp> menuModules = new ArrayList<>();
                    for (MoreModuleResp module : data) {
                        FuncResp moduleResp = new FuncResp();
                        moduleResp.setName(module.getName());
                        moduleResp.setCode(module.getCode());
                        moduleResp.setIconUrl(module.getIconUrl());
                        moduleResp.setUrl(module.getUrl());
                        moduleResp.setTitle(module.getTitle());
                        moduleResp.setDescription(module.getDescription());
                        moduleResp.setLogo(module.getLogo());

                        menuModules.add(moduleResp);
                    }

                    if (menuPanel != null) {
                        menuPanel.setModules(menuModules);
                    }
                }
            }
        });
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        int statusBarHeight = getStatusBarHeight();
        // Top padding equal to the status bar height keeps the title bar's content below the
        // status bar.
        getBinding().titleBar.setPaddingRelative(0, statusBarHeight, 0, 0);
        getBinding().titleBar.setTitle(getString(StringRes2.LOTTERY_RESULT));

        getBinding().titleBar.setOnClickTitleBarListener(new ModuleTitleBar.OnClickTitleBarListener() {
            @Override
            public void onBackClick() {
                RewardFailActivity.this.onBackPressed();
            }

            @Override
            public void onSearchClick() {

            }

            @Override
            public void onMoreClick(boolean isNotLogin) {
                if (menuPanel != null) {
                    menuPanel.showPanel();
                }
            }
        });

        // Added as a full-screen overlay above the content and hidden until onMoreClick calls
        // showPanel.
        menuPanel = new MenuPanelView(context);
        menuPanel.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(menuPanel, params);
        menuPanel.setStatusBarHeight(getStatusBarHeight());
        // Starts from the cached message count; showMsgCount updates it afterwards.
        menuPanel.setMsgCount(UserSessionCache.getMessageCount(context));
        menuPanel.setOnClickModuleListener(new MenuPanelView.OnClickModuleListener() {
            @Override
            public void onModuleClick(@NonNull FuncResp module) {
                // Opens the module using its code and URL.
                RewardFailActivity.this.navigate(module.getCode(), module.getUrl());
            }

            @Override
            public void onShareClick() {
                ShareFuncConfig funcConfig = new ShareFuncConfig(shareInfo == null ? "" : shareInfo.getUrl());
                RewardFailActivity.this.share(shareInfo, funcConfig);
            }

            @Override
            public void onEditClick() {

            }
        });

        // Gives the retry button a two-colour gradient that runs from left to right.
        getBinding().retryButton.setBackground(DrawableUtils.createOrientedGradientDrawable(context, new int[]{
                Color.parseColor("#FFFF922B"),
                Color.parseColor("#FFFF6501")
        }, GradientDrawable.Orientation.LEFT_RIGHT,
                0, 0, 20, 20, 20, 20));
        getBinding().retryButton.setOnClickListener(this::onRetryClick);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showMsgCount(EventOnRefreshMsgCount event) {
        if (menuPanel != null) {
            menuPanel.setMsgCount(event == null ? 0 : event.getMsgCount());
        }

        if (getBinding() != null) {
            getBinding().titleBar.setMsgDotVisible(event != null && event.getMsgCount() > 0);
        }
    }

    private void onRetryClick(View retryButton) {
        // Ignores the tap when the binding is gone or when isFastClick reports a repeat tap, so
        // the retry event is posted at most once per accepted tap.
        if (getBinding() == null || CommonUtil.isFastClick(getBinding().retryButton)) {
            return;
        }

        // The event is posted before leaving, so subscribers learn about the retry as this screen
        // closes through the superclass back handling.
        EventBus.getDefault().post(new EventOnRetryReward());
        super.onBackPressed();
    }
}
