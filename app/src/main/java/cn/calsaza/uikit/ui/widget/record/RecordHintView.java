/*
 * Centred overlay with one text and one icon reused for every recording hint; each show cancels
 * any pending auto-hide, and the too-short hint arms a new one.
 */
package cn.calsaza.uikit.ui.widget.record;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.uikit.databinding.ViewRecordHintBinding;
import res.R;

/**
 * 录音时屏幕中间的提示：正在录音（上滑取消）、松开取消、说话时间太短（1 秒后自动隐藏）。
 */
public class RecordHintView extends FrameLayout {

    /**
     * Milliseconds before the too-short hint hides itself.
     */
    private static final long TOO_SHORT_DURATION = 1000;

    private final ViewRecordHintBinding binding;
    /**
     * Held in one field so removeCallbacks can cancel the exact runnable that postDelayed queued.
     */
    private final Runnable hideRunnable = this::hide;

    public RecordHintView(@NonNull Context context) {
        this(context, null);
    }

    public RecordHintView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordHintView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = ViewRecordHintBinding.inflate(LayoutInflater.from(context), this, true);
    }

    public void showRecordingHint() {
        show(R.string.chat_recording_hint, R.drawable.chat_ic_voice);
    }

    public void showCancelHint() {
        show(R.string.chat_cancel_hint, R.drawable.shell_ic_close);
    }

    public void showTooShortHint() {
        show(R.string.record_time_too_short, R.drawable.ic_msg_status_fail);
        postDelayed(hideRunnable, TOO_SHORT_DURATION);
    }

    public void hide() {
        // Also cancels the timer, so an explicit hide leaves nothing queued.
        removeCallbacks(hideRunnable);
        setVisibility(GONE);
    }

    private void show(int textRes, int iconRes) {
        // Cancels a pending too-short timer, so a hint shown soon after is not hidden by the
        // earlier timer.
        removeCallbacks(hideRunnable);
        binding.tvRecordHint.setText(textRes);
        binding.ivRecordHintIcon.setImageResource(iconRes);
        setVisibility(VISIBLE);
    }
}
