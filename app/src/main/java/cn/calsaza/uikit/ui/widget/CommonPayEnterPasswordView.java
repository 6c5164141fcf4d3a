/*
 * Collects a six-digit payment password on the keypad that PayKeypad builds, redraws the boxes
 * after every key, and hands the full string to the listener once. After that hand-off the panel
 * stays locked until the host calls setCommitPassword(false). The password buffer and the
 * committing flag are the shared state. show() and the back button both pass through
 * setCommitPassword(false), so each reopening starts empty and unlocked.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.uikit.databinding.ViewCommonPayEnterPasswordBinding;

/**
 * 收银台的输入支付密码面板：6 位密码框和数字键盘，输满 6 位交给监听器去校验（密码由服务器校验）；
 * 提交期间键盘不可用。还有“忘记密码”入口。
 */
public class CommonPayEnterPasswordView extends FrameLayout {

    private static final int PASSWORD_LENGTH = 6;

    private final ViewCommonPayEnterPasswordBinding binding;
    private final TextView[] boxes;
    private final StringBuilder password = new StringBuilder();
    private OnClickEnterPasswordListener listener;
    /**
     * While true every key is ignored, delete included, so the entered string cannot change while
     * the listener's check is running.
     */
    private boolean committing;

    public interface OnClickEnterPasswordListener {
        void onPasswordEntered(String password);

        void onClickForgetPassword();
    }

    public CommonPayEnterPasswordView(@NonNull Context context) {
        this(context, null);
    }

    public CommonPayEnterPasswordView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonPayEnterPasswordView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = ViewCommonPayEnterPasswordBinding.inflate(LayoutInflater.from(context), this, true);
        boxes = PayKeypad.buildPasswordBoxes(context, binding.layoutPasswordBoxes);
        PayKeypad.build(context, binding.gridKeypad, "", this::onKey);
        binding.ivEnterPwdBack.setOnClickListener(v -> {
            setCommitPassword(false);
            hide();
        });
        binding.tvForgetPassword.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickForgetPassword();
            }
        });
    }

    /**
     * Keys are dropped while committing. Delete removes the last digit and does nothing on an
     * empty buffer. Any other key is appended only below six digits, so a seventh press is lost.
     * The flag is set before the callback, so the listener can call setCommitPassword(false)
     * synchronously to clear and unlock.
     */
    private void onKey(String key) {
        if (committing) {
            return;
        }
        if (PayKeypad.DELETE.equals(key)) {
            if (password.length() > 0) {
                password.deleteCharAt(password.length() - 1);
            }
        } else if (password.length() < PASSWORD_LENGTH) {
            password.append(key);
        }
        PayKeypad.showPassword(boxes, password.length());
        if (password.length() == PASSWORD_LENGTH) {
            // Reached only on the key that makes the length exactly six, because later keys are
            // blocked by the committing check.
            setCommitPassword(true);
            if (listener != null) {
                listener.onPasswordEntered(password.toString());
            }
        }
    }

    public void setOnClickEnterPasswordListener(OnClickEnterPasswordListener listener) {
        this.listener = listener;
    }

    /**
     * 提交中：显示进度并锁住键盘；结束后可重新输入
     */
    public void setCommitPassword(boolean committing) {
        // Setting false also empties the buffer and boxes, so one call after a rejected password
        // both unlocks and resets the input.
        this.committing = committing;
        binding.progressCommit.setVisibility(committing ? VISIBLE : GONE);
        if (!committing) {
            clearPassword();
        }
    }

    public void clearPassword() {
        password.setLength(0);
        PayKeypad.showPassword(boxes, 0);
    }

    public void setViewHeight(int height) {
        // The existing layout params are edited in place and set again so the new height takes
        // effect on the next layout pass.
        ViewGroup.LayoutParams params = binding.getRoot().getLayoutParams();
        params.height = height;
        binding.getRoot().setLayoutParams(params);
    }

    public void show() {
        setCommitPassword(false);
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void hide() {
        setVisibility(GONE);
    }
}
