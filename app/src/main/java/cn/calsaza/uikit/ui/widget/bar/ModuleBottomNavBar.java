/*
 * Builds one weighted item view per navigation entry and routes every tap, and the initial
 * selection, through selectItem. selectItem chooses between the publish callback, a login request,
 * opening an outside URL, or actually selecting the tab; only the last case changes selectedIndex
 * and the colours. The unread count lives in badgeCount and is redrawn on message items whenever
 * the items or the count change. isExternal compares a URL's host with the configured base URL's
 * host and its two-label domain.
 */
package cn.calsaza.uikit.ui.widget.bar;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.common.ImageLoader;
import app.common.UserSessionCache;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.BottomNavigationResp;
import cn.calsaza.uikit.databinding.ItemModuleBottomNavBinding;
import config.HostConfig;
import res.R;

/**
 * 首页与模块页面的底部导航。每项显示图标与名称，消息项显示未读数。
 * <p>点击一项：</p>
 * <ul>
 * <li>发布项（代码 {@value #CODE_PUBLISH}）→ {@link NavItemListener#onClickPublish()}（显示快捷发布菜单），不切换；</li>
 * <li>未登录时的消息项 → {@link NavItemListener#onRequireLogin(int, String)}；</li>
 * <li>站外地址的项 → {@link NavItemListener#onOpenUrl(int, String)}（在网页中打开），不切换；</li>
 * <li>其余选中该项 → {@link NavItemListener#onSelectItem(int)}（页面切换到对应的页签）。</li>
 * </ul>
 * {@link #selectItem(int)} 与设置导航项时的初始选中也按这些规则处理。
 */
public class ModuleBottomNavBar extends LinearLayout {

    /** 发布项的代码 */
    public static final String CODE_PUBLISH = "fabu";

    private static final int COLOR_SELECTED = Color.parseColor("#3377FF");
    private static final int COLOR_NORMAL = Color.parseColor("#666666");

    /**
     * Parallel lists: index i of items matches index i of itemViews, and setItems clears and fills
     * both together.
     */
    private final List<BottomNavigationResp> items = new ArrayList<>();
    private final List<ItemModuleBottomNavBinding> itemViews = new ArrayList<>();
    private NavItemListener listener;
    /**
     * -1 means no tab is selected yet, including after setItems when the initial item only fired a
     * callback.
     */
    private int selectedIndex = -1;
    private int badgeCount = 0;

    public ModuleBottomNavBar(@NonNull Context context) {
        this(context, null);
    }

    public ModuleBottomNavBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ModuleBottomNavBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
    }

    public void setOnClickNavItemListener(NavItemListener listener) {
        this.listener = listener;
    }

    /**
     * 设置导航项并选中 selected 项
     */
    public void setItems(int selected, List<BottomNavigationResp> navItems) {
        items.clear();
        itemViews.clear();
        removeAllViews();
        // Reset before the rebuild, since the old index could point past the new list.
        selectedIndex = -1;
        if (navItems != null) {
            for (BottomNavigationResp item : navItems) {
                // Null entries are skipped, so indices given to the listener count only the kept
                // items.
                if (item != null) {
                    items.add(item);
                }
            }
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < items.size(); i++) {
            BottomNavigationResp item = items.get(i);
            ItemModuleBottomNavBinding binding = ItemModuleBottomNavBinding.inflate(inflater, this, false);
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            addView(binding.getRoot(), params);
            itemViews.add(binding);

            binding.tvNavName.setText(item.getName());
            // The publish item gets its own background and plus icon; a non-empty icon URL is
            // still loaded into the same view afterwards.
            if (isPublish(item)) {
                binding.ivNavIcon.setBackgroundResource(R.drawable.shell_bg_publish);
                binding.ivNavIcon.setImageResource(R.drawable.shell_ic_plus);
            }
            if (!TextUtils.isEmpty(item.getIconUrl())) {
                ImageLoader.loadImage(getContext(), binding.ivNavIcon, item.getIconUrl());
            }
            // A final copy of the loop index so each click lambda keeps its own position.
            final int index = i;
            binding.getRoot().setOnClickListener(v -> {
                if (!CommonUtil.isFastClick(v)) {
                    selectItem(index);
                }
            });
        }
        // Runs after all views exist, so the message item shows the count kept across rebuilds.
        refreshBadge();
        if (!items.isEmpty()) {
            // Clamps the requested index: with 4 items, 7 becomes 3 and -2 becomes 0. The chosen
            // item follows the same rules as a tap, so it may only fire a callback.
            selectItem(Math.max(0, Math.min(selected, items.size() - 1)));
        }
    }

    /** 同 {@link #setItems(int, List)} */
    public void setNavItems(int selected, List<BottomNavigationResp> navItems) {
        setItems(selected, navItems);
    }

    /** 同 {@link #setItems(int, List)} */
    public void setNavList(int selected, List<BottomNavigationResp> navItems) {
        setItems(selected, navItems);
    }

    /** 同 {@link #setItems(int, List)} */
    public void setNavigationItems(int selected, List<BottomNavigationResp> navItems) {
        setItems(selected, navItems);
    }

    /**
     * 点击第 index 项（见类说明）
     */
    public void selectItem(int index) {
        // An out-of-range index, including any index on an empty bar, is ignored silently.
        if (index < 0 || index >= items.size()) {
            return;
        }
        BottomNavigationResp item = items.get(index);
        String url = item.getPageUrl();
        if (isPublish(item)) {
            if (listener != null) {
                listener.onClickPublish();
            }
            return;
        }
        // The login check applies only to message items, and only when no current user id is
        // stored.
        if (item.isMessage() && TextUtils.isEmpty(UserSessionCache.getCurrentUserId(getContext()))) {
            if (listener != null) {
                listener.onRequireLogin(index, url);
            }
            return;
        }
        if (isExternal(url)) {
            if (listener != null) {
                listener.onOpenUrl(index, url);
            }
            return;
        }
        // Reached only for ordinary tabs; publish, login and external items return above without
        // changing the selection.
        selectedIndex = index;
        for (int i = 0; i < itemViews.size(); i++) {
            ItemModuleBottomNavBinding binding = itemViews.get(i);
            boolean selected = i == index;
            binding.tvNavName.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            // Unselected icons are dimmed to 0.6 alpha, except the publish icon, which always
            // stays fully opaque.
            binding.ivNavIcon.setAlpha(selected || isPublish(items.get(i)) ? 1f : 0.6f);
        }
        if (listener != null) {
            listener.onSelectItem(index);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 消息项上的未读数；0 时不显示
     */
    public void setBadgeCount(int count) {
        // Negative counts become 0, which hides the badge.
        badgeCount = Math.max(0, count);
        refreshBadge();
    }

    /** 同 {@link #setBadgeCount(int)} */
    public void setMsgCount(int count) {
        setBadgeCount(count);
    }

    private void refreshBadge() {
        for (int i = 0; i < itemViews.size(); i++) {
            ItemModuleBottomNavBinding binding = itemViews.get(i);
            // Only message items show the badge, though its text is updated on every item. For
            // example, 5 shows "5" and 150 shows "99+".
            boolean show = items.get(i).isMessage() && badgeCount > 0;
            binding.tvNavBadge.setVisibility(show ? View.VISIBLE : View.GONE);
            binding.tvNavBadge.setText(badgeCount > 99 ? "99+" : String.valueOf(badgeCount));
        }
    }

    private static boolean isPublish(BottomNavigationResp item) {
        return CODE_PUBLISH.equals(item.getCode());
    }

    /**
     * 站外地址：http(s) 地址，主机既不是本站主机，也不是本站域名（主机的最后两段，如 example.com）下的
     * 子域名（分站城市域名属于本站）
     */
    private static boolean isExternal(String url) {
        // Empty or non-http URLs count as on-site, so they reach the ordinary selection branch.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        // Read from the current base URL on every call; a missing host on either side also counts
        // as on-site.
        String siteHost = Uri.parse(HostConfig.getInstance().getBaseUrl()).getHost();
        if (host == null || siteHost == null || host.equalsIgnoreCase(siteHost)) {
            return false;
        }
        // Example: with site host m.example.com the domain is example.com, so bj.example.com and
        // example.com stay on-site. example.net and badexample.com are external, the latter
        // because it does not end with ".example.com".
        String[] labels = siteHost.split("\\.");
        if (labels.length < 2 || TextUtils.isDigitsOnly(labels[labels.length - 1])) {
            // IP 地址或单段主机名：只有同一主机属于本站
            return true;
        }
        String siteDomain = labels[labels.length - 2] + "." + labels[labels.length - 1];
        // Lower-cased with Locale.ROOT so the comparison does not depend on the device language.
        String lowerHost = host.toLowerCase(java.util.Locale.ROOT);
        String lowerDomain = siteDomain.toLowerCase(java.util.Locale.ROOT);
        return !(lowerHost.equals(lowerDomain) || lowerHost.endsWith("." + lowerDomain));
    }

    /**
     * 底部导航的点击。各方法有默认实现，同一事件的几个名称依次交接（onClickPublish → onPublishClick，
     * onRequireLogin → onLoginClick，onOpenUrl → onOpenPage，onSelectItem → onSelect → onTabSelected），
     * 使用方覆盖其中之一即可。
     */
    public interface NavItemListener {

        default void onClickPublish() {
            onPublishClick();
        }

        default void onPublishClick() {
        }

        default void onRequireLogin(int position, String pageUrl) {
            onLoginClick(position, pageUrl);
        }

        default void onLoginClick(int position, String pageUrl) {
        }

        default void onOpenUrl(int position, String pageUrl) {
            onOpenPage(position, pageUrl);
        }

        default void onOpenPage(int position, String pageUrl) {
        }

        /**
         * Overriding an earlier name in a chain cuts off the later ones: overriding onSelectItem
         * means onSelect and onTabSelected are no longer called.
         */
        default void onSelectItem(int position) {
            onSelect(position);
        }

        default void onSelect(int position) {
            onTabSelected(position);
        }

        default void onTabSelected(int position) {
        }
    }
}
