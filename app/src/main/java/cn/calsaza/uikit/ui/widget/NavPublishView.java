/*
 * A full-screen quick-publish menu with two grids of FuncResp entries, filled from one
 * QuickPublishInfoResp: a 4-column config grid and a 5-column module grid. Call setPossessActivity
 * before show(), because the first show() attaches the view to that activity's content and later
 * calls only change its visibility. Taps on either grid go through openPublish. It hides the menu,
 * then either asks the activity to log in or opens the entry's url through it.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import java.util.List;

import app.common.UserSessionCache;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.QuickPublishInfoResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.databinding.ViewNavPublishBinding;
import cn.calsaza.uikit.ui.home.adapter.navPublish.PublishConfigNavAdapter;
import cn.calsaza.uikit.ui.home.adapter.navPublish.PublishModuleNavAdapter;

/**
 * 底部导航“发布”按钮弹出的快捷发布菜单：上方为发布配置入口（{@link PublishConfigNavAdapter}），
 * 下方为可发布的模块（{@link PublishModuleNavAdapter}）。第一次显示时加到所属页面上，盖住整个页面；
 * 点击遮罩或关闭按钮隐藏。点击一项时先检查登录（未登录则去登录），再打开该项的发布页。
 */
public class NavPublishView extends FrameLayout {

    private final ViewNavPublishBinding binding;
    private final PublishConfigNavAdapter configAdapter;
    private final PublishModuleNavAdapter moduleAdapter;
    /**
     * Host activity. While it is null, show() cannot attach the view and openPublish ignores taps.
     */
    private BaseActivity possessActivity;

    public NavPublishView(@NonNull Context context) {
        this(context, null);
    }

    public NavPublishView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavPublishView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = ViewNavPublishBinding.inflate(LayoutInflater.from(context), this, true);

        configAdapter = new PublishConfigNavAdapter(context);
        // Both grids share openPublish, so config and module entries behave the same way when
        // tapped.
        configAdapter.setClickListener((position, type, item) -> openPublish(item));
        binding.rvPublishConfig.setLayoutManager(new GridLayoutManager(context, 4));
        binding.rvPublishConfig.setAdapter(configAdapter);

        moduleAdapter = new PublishModuleNavAdapter(context);
        moduleAdapter.setClickListener((position, type, item) -> openPublish(item));
        binding.rvPublishModule.setLayoutManager(new GridLayoutManager(context, 5));
        binding.rvPublishModule.setAdapter(moduleAdapter);

        binding.vPublishMask.setOnClickListener(v -> hide());
        binding.ivPublishClose.setOnClickListener(v -> hide());
    }

    /**
     * 菜单所属的页面：显示时加到它上面，并由它打开发布页与登录
     */
    public void setPossessActivity(BaseActivity activity) {
        this.possessActivity = activity;
    }

    /**
     * 状态栏高度：面板不进入状态栏
     */
    public void setStatusBarHeight(int height) {
        // Only the top padding changes, so the mask and panel start below the status bar and the
        // other paddings stay as they are.
        setPadding(getPaddingLeft(), height, getPaddingRight(), getPaddingBottom());
    }

    /**
     * 设置菜单内容；为 null 时清空
     */
    public void setQuickPublishInfo(QuickPublishInfoResp info) {
        List<FuncResp> configs = info == null ? null : info.getConfigNavList();
        List<FuncResp> modules = info == null ? null : info.getModuleNavList();
        configAdapter.setItems(configs);
        moduleAdapter.setItems(modules);
        // A list that is null or empty hides its grid. For example, info == null hides both grids
        // and leaves only the mask and close button.
        binding.rvPublishConfig.setVisibility(configs == null || configs.isEmpty() ? View.GONE : View.VISIBLE);
        binding.rvPublishModule.setVisibility(modules == null || modules.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** 同 {@link #setQuickPublishInfo(QuickPublishInfoResp)} */
    public void setData(QuickPublishInfoResp info) {
        setQuickPublishInfo(info);
    }

    /**
     * 显示菜单
     */
    public void show() {
        // The view is attached only once: after the first addContentView it has a parent, so later
        // calls skip this and reuse it. A finishing activity is not attached to, so the view stays
        // detached even though it is made visible.
        if (getParent() == null && possessActivity != null && !possessActivity.isFinishing()) {
            possessActivity.addContentView(this, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        setVisibility(View.VISIBLE);
        // Raises the menu above siblings added to the content after it, so it keeps covering the
        // page.
        bringToFront();
    }

    /** 同 {@link #show()} */
    public void showPublishMenu() {
        show();
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * 显示时隐藏，隐藏时显示
     */
    public void toggle() {
        // A detached view counts as hidden, so toggling it calls show(), which tries to attach it.
        if (getParent() != null && getVisibility() == View.VISIBLE) {
            hide();
        } else {
            show();
        }
    }

    private void openPublish(FuncResp item) {
        if (item == null || possessActivity == null) {
            return;
        }
        // The menu closes on every tap of a non-null item, even when the url is empty and nothing
        // opens.
        hide();
        final String url = item.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // 发布需要登录
        if (TextUtils.isEmpty(UserSessionCache.getCurrentUserId(possessActivity.getApplicationContext()))) {
            possessActivity.login();
            return;
        }
        possessActivity.openLoadPage(url);
    }
}
