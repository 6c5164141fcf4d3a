/*
 * Asks for a six-digit password twice on the keypad built by PayKeypad and passes it to the
 * listener only when both entries match. A mismatch shows a toast and starts over from the first
 * entry. The typing buffer, the stored first entry and the hint text are the shared state, and
 * restart() resets all three. show() calls restart(), so each opening begins with the first entry.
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

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.uikit.databinding.ViewCommonPaySetPasswordBinding;
import res.R;

/**
 * 收银台的设置支付密码面板：6 位数字密码输入两次，一致才交给监听器；不一致时提示并重新开始。
 */
public class CommonPaySetPasswordView extends FrameLayout {

    private static final int PASSWORD_LENGTH = 6;

    private final ViewCommonPaySetPasswordBinding binding;
    private final TextView[] boxes;
    private final StringBuilder input = new StringBuilder();
    /**
     * 第一次输入的密码；为空表示正在第一次输入
     */
    private String firstPassword;
    private OnClickSetPaymentPasswordListener listener;

    public interface OnClickSetPaymentPasswordListener {
        void onSetPaymentPassword(String password);
    }

    public CommonPaySetPasswordView(@NonNull Context context) {
        this(context, null);
    }

    public CommonPaySetPasswordView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonPaySetPasswordView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = ViewCommonPaySetPasswordBinding.inflate(LayoutInflater.from(context), this, true);
        boxes = PayKeypad.buildPasswordBoxes(context, binding.layoutPasswordBoxes);
        PayKeypad.build(context, binding.gridKeypad, "", this::onKey);
        // Back only hides the panel; any partly entered state stays until show() calls restart().
        binding.ivSetPwdBack.setOnClickListener(v -> hide());
    }

    /**
     * Each key edits the buffer, as in the enter-password panel, with delete a no-op when empty
     * and extra digits dropped. At six digits the buffer and boxes are cleared at once. On the
     * first round the digits are kept and the hint changes. On the second round the two are
     * compared, then restart() runs for either result. For example, 123456 then 123465 gives a
     * toast and a fresh first entry, while 123456 twice sends "123456" to the listener.
     */
    private void onKey(String key) {
        if (PayKeypad.DELETE.equals(key)) {
            if (input.length() > 0) {
                input.deleteCharAt(input.length() - 1);
            }
        } else if (input.length() < PASSWORD_LENGTH) {
            input.append(key);
        }
        PayKeypad.showPassword(boxes, input.length());
        if (input.length() < PASSWORD_LENGTH) {
            return;
        }
        String entered = input.toString();
        input.setLength(0);
        PayKeypad.showPassword(boxes, 0);
        if (firstPassword == null) {
            firstPassword = entered;
            binding.tvSetPwdHint.setText(R.string.pay_set_password_again);
            return;
        }
        // The comparison must come before restart(), because restart() sets firstPassword back to
        // null.
        boolean same = firstPassword.equals(entered);
        restart();
        if (!same) {
            CommonUtil.showToast(getContext(), getContext().getString(R.string.pay_password_mismatch));
            return;
        }
        if (listener != null) {
            listener.onSetPaymentPassword(entered);
        }
    }

    private void restart() {
        firstPassword = null;
        input.setLength(0);
        PayKeypad.showPassword(boxes, 0);
        binding.tvSetPwdHint.setText(R.string.pay_set_password_first);
    }

    public void setOnClickSetPaymentPasswordListener(OnClickSetPaymentPasswordListener listener) {
        this.listener = listener;
    }

    public void setViewHeight(int height) {
        ViewGroup.LayoutParams params = binding.getRoot().getLayoutParams();
        params.height = height;
        binding.getRoot().setLayoutParams(params);
    }

    public void show() {
        restart();
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void hide() {
        setVisibility(GONE);
    }
}
