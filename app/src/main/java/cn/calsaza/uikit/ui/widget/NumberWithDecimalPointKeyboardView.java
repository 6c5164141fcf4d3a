/*
 * A keypad view for amounts. PayKeypad fills the grid with digits, a decimal point in the
 * bottom-left cell and a delete key, and each tap is routed to the single KeyboardListener. The
 * confirm key starts disabled, and the owner enables it with setConfirmClickable when the entered
 * amount may be confirmed.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.uikit.databinding.ViewNumberWithDecimalPointKeyboardBinding;

/**
 * 输入金额的数字键盘：0-9 和小数点交给 onInput，删除键交给 onClear，另有关闭和确定键；确定键可置为不可点。
 */
public class NumberWithDecimalPointKeyboardView extends FrameLayout {

    private final ViewNumberWithDecimalPointKeyboardBinding binding;
    /**
     * While this is null, every tap is ignored, including close and confirm.
     */
    private KeyboardListener listener;

    public interface KeyboardListener {
        void onInput(String key);

        void onClear();

        void onClose();

        void onConfirm();
    }

    public NumberWithDecimalPointKeyboardView(@NonNull Context context) {
        this(context, null);
    }

    public NumberWithDecimalPointKeyboardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberWithDecimalPointKeyboardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = ViewNumberWithDecimalPointKeyboardBinding.inflate(LayoutInflater.from(context), this, true);
        PayKeypad.build(context, binding.gridKeypad, ".", this::onKey);
        binding.tvKeyboardClose.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
        });
        binding.tvKeyboardConfirm.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });
        // Confirm stays disabled until the owner enables it, so an empty input cannot be confirmed
        // straight away.
        setConfirmClickable(false);
    }

    private void onKey(String key) {
        if (listener == null) {
            return;
        }
        // The delete key arrives as PayKeypad.DELETE and is reported as onClear. Every other key,
        // digits and ".", goes to onInput as its text.
        if (PayKeypad.DELETE.equals(key)) {
            listener.onClear();
        } else {
            listener.onInput(key);
        }
    }

    public void setOnClickNumberWithDecimalPointKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public void setConfirmClickable(boolean clickable) {
        binding.tvKeyboardConfirm.setEnabled(clickable);
        // A disabled confirm key is drawn at half opacity so it looks inactive.
        binding.tvKeyboardConfirm.setAlpha(clickable ? 1f : 0.5f);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
