/*
 * A panel inflated from a binding that holds a four-column grid of module entries, share and
 * report entries, and a tap-to-close mask. Every tap inside it first calls hide and then reports
 * to the single OnClickModuleListener. hide reports onClose only when the panel was actually
 * visible. The module list and unread count live in the inner adapter, and the count is drawn only
 * on the entry whose code is "message". The duplicate method names on the view and on the listener
 * all lead into one implementation.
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
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.common.ImageLoader;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.uikit.databinding.ItemMenuPanelModuleBinding;
import cn.calsaza.uikit.databinding.ViewMenuPanelBinding;

/**
 * 网页标题栏“更多”打开的菜单面板：盖住整个页面，标题栏下方为模块入口（消息模块上显示未读数）、
 * 分享与举报。点击遮罩关闭。
 */
public class MenuPanelView extends FrameLayout {

    /** 显示未读消息数的模块代码 */
    private static final String CODE_MESSAGE = "message";

    /**
     * Inflated with this view as parent and attached, so the layout's views become this frame's
     * content.
     */
    private final ViewMenuPanelBinding binding;
    private final ModuleAdapter adapter = new ModuleAdapter();
    /**
     * May be null; every callback site checks it.
     */
    private OnClickModuleListener listener;

    public MenuPanelView(@NonNull Context context) {
        this(context, null);
    }

    public MenuPanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuPanelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = ViewMenuPanelBinding.inflate(LayoutInflater.from(context), this, true);
        binding.rvMenuModules.setLayoutManager(new GridLayoutManager(context, 4));
        binding.rvMenuModules.setAdapter(adapter);
        // A tap on the mask closes the panel, and hide then sends onClose.
        binding.vMenuMask.setOnClickListener(v -> hide());
        binding.tvMenuShare.setOnClickListener(v -> {
            // hide runs first, so the listener receives onClose before onClickShare.
            hide();
            if (listener != null) {
                listener.onClickShare();
            }
        });
        // The report entry reports through onEditClick, again after hide.
        binding.tvMenuReport.setOnClickListener(v -> {
            hide();
            if (listener != null) {
                listener.onEditClick();
            }
        });
    }

    public void setOnClickModuleListener(OnClickModuleListener listener) {
        this.listener = listener;
    }

    /**
     * 状态栏高度：面板位于状态栏与标题栏下方
     */
    public void setStatusBarHeight(int height) {
        // Only the top padding changes; the other sides keep their current values.
        setPadding(getPaddingLeft(), height, getPaddingRight(), getPaddingBottom());
    }

    public void setModules(List<FuncResp> modules) {
        adapter.setItems(modules);
    }

    /**
     * @param showReport 是否显示举报
     */
    public void setModules(List<FuncResp> modules, boolean showReport) {
        // This only ever makes the report entry visible. Passing false leaves its current
        // visibility as it is, and no method here hides it again.
        setModules(modules);
        if (showReport) {
            showReportEntry();
        }
    }

    public void setShareVisible(boolean visible) {
        binding.tvMenuShare.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showReportEntry() {
        binding.tvMenuReport.setVisibility(View.VISIBLE);
    }

    /** 同 {@link #showReportEntry()} */
    public void showReportItem() {
        showReportEntry();
    }

    /**
     * 未读消息数（显示在消息模块上）
     */
    public void setCount(int count) {
        adapter.setMessageCount(count);
    }

    /** 同 {@link #setCount(int)} */
    public void setMessageCount(int count) {
        setCount(count);
    }

    /** 同 {@link #setCount(int)} */
    public void setMsgCount(int count) {
        setCount(count);
    }

    public void showPanel() {
        setVisibility(View.VISIBLE);
        // Moves the panel above its siblings so it draws and takes touches over them.
        bringToFront();
    }

    /**
     * 关闭面板并通知 {@link OnClickModuleListener#onClose()}
     */
    public void hide() {
        // Read before hiding, so calling hide on a panel that is already hidden does not send
        // onClose a second time.
        boolean wasVisible = getVisibility() == View.VISIBLE;
        setVisibility(View.GONE);
        if (wasVisible && listener != null) {
            listener.onClose();
        }
    }

    public void toggle() {
        // Any state other than VISIBLE, including INVISIBLE, counts as hidden and leads to
        // showPanel.
        if (getVisibility() == View.VISIBLE) {
            hide();
        } else {
            showPanel();
        }
    }

    private void onModuleClick(FuncResp module) {
        // Hides before dispatching, as share and report do. A null module is ignored, although
        // setItems already drops nulls.
        hide();
        if (listener != null && module != null) {
            listener.onClickModule(module);
        }
    }

    private class ModuleAdapter extends RecyclerView.Adapter<ModuleHolder> {

        private final List<FuncResp> items = new ArrayList<>();
        private int messageCount = 0;

        void setItems(List<FuncResp> modules) {
            // Replaces the list rather than appending. Null entries are dropped, so
            // onBindViewHolder can call getters without null checks, and a null list gives an
            // empty grid.
            items.clear();
            if (modules != null) {
                for (FuncResp module : modules) {
                    if (module != null) {
                        items.add(module);
                    }
                }
            }
            notifyDataSetChanged();
        }

        void setMessageCount(int count) {
            // Negative counts clamp to 0, which hides the badge.
            messageCount = Math.max(0, count);
            // Rebinds every entry because the adapter does not track which position holds the
            // message module.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ModuleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ModuleHolder(ItemMenuPanelModuleBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ModuleHolder holder, int position) {
            FuncResp module = items.get(position);
            holder.binding.tvMenuModuleName.setText(module.getName());
            if (!TextUtils.isEmpty(module.getIconUrl())) {
                ImageLoader.loadImage(holder.itemView.getContext(), holder.binding.ivMenuModuleIcon, module.getIconUrl());
            }
            boolean showBadge = CODE_MESSAGE.equals(module.getCode()) && messageCount > 0;
            holder.binding.tvMenuModuleBadge.setVisibility(showBadge ? View.VISIBLE : View.GONE);
            // The text is set even while the badge is hidden; for example, 7 shows "7" and 150
            // shows "99+".
            holder.binding.tvMenuModuleBadge.setText(messageCount > 99 ? "99+" : String.valueOf(messageCount));
            // The listener is set again on each bind and captures the module at this position.
            holder.itemView.setOnClickListener(v -> {
                // The tap is passed on only when CommonUtil.isFastClick returns false for this
                // view.
                if (!CommonUtil.isFastClick(v)) {
                    onModuleClick(module);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private static class ModuleHolder extends RecyclerView.ViewHolder {
        final ItemMenuPanelModuleBinding binding;

        ModuleHolder(ItemMenuPanelModuleBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * 菜单的点击。各方法有默认实现，同一事件的几个名称依次交接（onClickModule → onModuleClick，
     * onClickShare → onShareClick → onShareClicked，onClose → onMenuClosed），使用方覆盖其中之一即可。
     * 举报项交给 {@link #onEditClick()}。
     */
    public interface OnClickModuleListener {

        /**
         * Overriding a method earlier in a chain without calling the next one stops the later
         * default methods from running.
         */
        default void onClickModule(@NonNull FuncResp module) {
            onModuleClick(module);
        }

        default void onModuleClick(@NonNull FuncResp module) {
        }

        default void onClickShare() {
            onShareClick();
        }

        default void onShareClick() {
            onShareClicked();
        }

        default void onShareClicked() {
        }

        default void onClose() {
            onMenuClosed();
        }

        default void onMenuClosed() {
        }

        /** 举报 */
        default void onEditClick() {
        }
    }

    /**
     * 与 {@link OnClickModuleListener} 相同
     */
    public interface OnModuleClickListener extends OnClickModuleListener {
    }
}
