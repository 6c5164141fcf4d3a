/*
 * Inflates a white title bar with a minimum height of 44 dp and forwards its back, post and more
 * taps to one listener whose methods all have defaults. The more button keeps a checked state in
 * moreChecked, which the bar flips on each tap and which the page can also set directly or after a
 * delay. Only a tap notifies the listener; setting the state from code changes the view alone.
 */
package cn.calsaza.uikit.ui.widget.bar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.DensityUtil;
import cn.calsaza.uikit.databinding.ViewModuleTitleBarBinding;

/**
 * 网页与模块页面的标题栏：返回、标题、发布（发动态）按钮、更多按钮（带消息红点，可处于选中状态，
 * 选中时页面显示菜单面板）。
 */
public class ModuleTitleBar extends RelativeLayout {

    private final ViewModuleTitleBarBinding binding;
    private OnClickTitleBarListener listener;
    /**
     * Mirrors the more button's selected state; only setMoreChecked writes it, so it stays in step
     * with the view.
     */
    private boolean moreChecked = false;

    public ModuleTitleBar(@NonNull Context context) {
        this(context, null);
    }

    public ModuleTitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ModuleTitleBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.WHITE);
        setMinimumHeight(DensityUtil.dp2px(context, 44));
        binding = ViewModuleTitleBarBinding.inflate(LayoutInflater.from(context), this, true);
        binding.ivTitleBack.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickBack();
            }
        });
        binding.tvPostCircle.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickPostCircle();
            }
        });
        binding.flTitleMore.setOnClickListener(v -> {
            // The state flips before the listener runs, so onClickMore receives the new value:
            // false before the tap gives true.
            setMoreChecked(!moreChecked);
            if (listener != null) {
                listener.onClickMore(moreChecked);
            }
        });
    }

    public void setOnClickTitleBarListener(OnClickTitleBarListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        binding.tvTitleText.setText(title);
    }

    public void hideBackButton() {
        binding.ivTitleBack.setVisibility(View.GONE);
    }

    public void setMoreVisible(boolean visible) {
        binding.flTitleMore.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 更多按钮的选中状态（菜单面板打开时选中）
     */
    public void setMoreChecked(boolean checked) {
        moreChecked = checked;
        // Marks the button selected and dims its icon to half alpha while checked; nothing here
        // notifies the listener.
        binding.flTitleMore.setSelected(checked);
        binding.ivTitleMore.setAlpha(checked ? 0.5f : 1f);
    }

    /**
     * 在 delayMillis 毫秒后设置更多按钮的下拉（选中）状态
     */
    public void setDropdownVisible(boolean visible, int delayMillis) {
        // Negative delays become 0, but the change is still posted rather than applied at once.
        // Earlier pending calls are not cancelled, so the last one to run decides the state.
        postDelayed(() -> setMoreChecked(visible), Math.max(0, delayMillis));
    }

    /**
     * 更多按钮上的消息红点
     */
    public void setMsgDot(boolean show) {
        binding.vTitleMsgDot.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** 同 {@link #setMsgDot(boolean)} */
    public void setMsgDotVisible(boolean show) {
        setMsgDot(show);
    }

    /**
     * 发布按钮的文字；为空时保留默认文字
     */
    public void setCirclePostText(String text) {
        // A null or empty text keeps the text from the layout.
        if (!TextUtils.isEmpty(text)) {
            binding.tvPostCircle.setText(text);
        }
    }

    public void setPostCircleVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden button takes no space in the bar.
        binding.tvPostCircle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 同 {@link #setPostCircleVisible(boolean)}
     */
    public void setPublishVisible(boolean visible) {
        setPostCircleVisible(visible);
    }

    /**
     * 标题栏的点击。各方法有默认实现：onClickBack 交给 onBackClick，onClickMore 交给 onMoreClick，
     * onClickPostCircle（发布按钮）交给 onShareClick，使用方覆盖其中之一即可。
     */
    public interface OnClickTitleBarListener {

        default void onClickBack() {
            onBackClick();
        }

        default void onBackClick() {
        }

        /**
         * @param checked 点击后更多按钮是否选中
         */
        default void onClickMore(boolean checked) {
            onMoreClick(checked);
        }

        default void onMoreClick(boolean checked) {
        }

        default void onClickPostCircle() {
            onShareClick();
        }

        default void onShareClick() {
        }

        default void onSearchClick() {
        }
    }

    /**
     * 与 {@link OnClickTitleBarListener} 相同
     */
    public interface OnTitleBarClickListener extends OnClickTitleBarListener {
    }
}
