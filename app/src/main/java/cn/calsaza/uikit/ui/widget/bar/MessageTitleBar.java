/*
 * Inflates its title layout into itself and forwards taps on the clear icon to one listener, after
 * a fast-click guard and a check that the owning fragment is still added.
 */
package cn.calsaza.uikit.ui.widget.bar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.databinding.ViewMessageTitleBarBinding;
import cn.calsaza.uikit.ui.message.MessageFragment;

/**
 * 消息页标题栏：标题和“清除消息”按钮。按钮只在所属页面仍在时交给监听器。
 */
public class MessageTitleBar extends FrameLayout {

    private final ViewMessageTitleBarBinding binding;
    private OnCleanMessageListener cleanListener;
    private MessageFragment possessFragment;

    public interface OnCleanMessageListener {
        void onCleanMessage();
    }

    public MessageTitleBar(@NonNull Context context) {
        this(context, null);
    }

    public MessageTitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageTitleBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated with this view as parent and attached at once, so the binding's
        // views are already in the hierarchy.
        binding = ViewMessageTitleBarBinding.inflate(LayoutInflater.from(context), this, true);
        binding.ivCleanMessage.setOnClickListener(v -> onCleanClick());
    }

    private void onCleanClick() {
        if (CommonUtil.isFastClick(binding.ivCleanMessage)) {
            return;
        }
        // With no fragment set the tap still goes through; only a fragment that is set but no
        // longer added blocks it.
        if (possessFragment != null && !possessFragment.isAdded()) {
            return;
        }
        if (cleanListener != null) {
            cleanListener.onCleanMessage();
        }
    }

    public void setOnCleanMessageListener(OnCleanMessageListener cleanListener) {
        this.cleanListener = cleanListener;
    }

    public void setPossessFragment(MessageFragment fragment) {
        this.possessFragment = fragment;
    }

    /**
     * 多语言：清除按钮的说明文字
     */
    public void applySiteConfig(TextSiteConfigResp config) {
        // A null config or empty text keeps the current description.
        if (config != null && !TextUtils.isEmpty(config.getTextClear())) {
            binding.ivCleanMessage.setContentDescription(config.getTextClear());
        }
    }
}
