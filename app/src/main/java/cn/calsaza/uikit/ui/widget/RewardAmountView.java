/*
 * One tile of a tip-amount picker: either a preset amount shown with a currency unit, or an "other
 * amount" tile typed through a keypad. setup chooses the mode. For the other tile the owner calls
 * startInput, then appendInput or clearInput for each key, and finally confirmInput or resetInput.
 * Typed text is held in input and checked key by key, and every change is sent to the listener as
 * a float.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.AppPreferences;
import app.common.DensityUtil;
import cn.calsaza.uikit.databinding.ViewRewardAmountBinding;
import f0.CurrencyConfig;

/**
 * 打赏金额格子。预设金额显示“金额+货币单位”，可选中；“其他金额”格子由键盘输入金额：最多一个小数点、
 * 两位小数，每次变化把金额交给监听器。
 */
public class RewardAmountView extends FrameLayout {

    /**
     * Caps the typed text at nine characters, counting the point.
     */
    private static final int MAX_INPUT_LENGTH = 9;

    private final ViewRewardAmountBinding binding;
    private final StringBuilder input = new StringBuilder();
    /**
     * True for the other-amount tile. It is set by setup and read by refreshText.
     */
    private boolean other;
    private String amount;
    private String label;
    /**
     * True between startInput and confirmInput or resetInput. appendInput ignores keys outside
     * this window.
     */
    private boolean inputting;
    private OnOtherAmountChangedListener amountChangedListener;

    public interface OnOtherAmountChangedListener {
        void onOtherAmountChanged(float amount);
    }

    public RewardAmountView(@NonNull Context context) {
        this(context, null);
    }

    public RewardAmountView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewardAmountView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = ViewRewardAmountBinding.inflate(LayoutInflater.from(context), this, true);
        // Starts unselected, so the border and text use the neutral colours before any choice.
        setSelectStatus(false);
    }

    /**
     * @param isOther true 为“其他金额”格子，text 是它的标签；否则 text 是预设金额
     */
    public void setup(boolean isOther, String text) {
        this.other = isOther;
        if (isOther) {
            label = text;
            // The other tile has no preset amount, so getAmount returns an empty string for it.
            amount = "";
        } else {
            amount = text;
        }
        refreshText();
    }

    public void setOnOtherAmountChangedListener(OnOtherAmountChangedListener listener) {
        this.amountChangedListener = listener;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * 键盘输入的金额
     */
    public String getOtherAmount() {
        return input.toString();
    }

    public void select() {
        setSelectStatus(true);
    }

    public void setSelectStatus(boolean selected) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DensityUtil.dp2px(getContext(), 4));
        background.setStroke(DensityUtil.dp2px(getContext(), 1), Color.parseColor(selected ? "#FFFF6A3D" : "#FFDDDDDD"));
        binding.layoutRewardAmount.setBackground(background);
        binding.tvRewardAmount.setTextColor(Color.parseColor(selected ? "#FFFF6A3D" : "#FF333333"));
    }

    /**
     * 开始键盘输入（选中并清空）
     */
    public void startInput() {
        inputting = true;
        input.setLength(0);
        select();
        refreshText();
        // The listener is told 0 right away, since the input has just been cleared.
        notifyAmountChanged();
    }

    /**
     * 追加一个键：数字或小数点
     */
    public void appendInput(String key) {
        // A key is dropped when not inputting, when it is empty, or when the text already holds
        // nine characters.
        if (!inputting || TextUtils.isEmpty(key) || input.length() >= MAX_INPUT_LENGTH) {
            return;
        }
        String current = input.toString();
        int point = current.indexOf('.');
        if (".".equals(key)) {
            // Only one point is allowed, and a point typed first becomes "0.".
            if (point >= 0) {
                return;
            }
            if (current.isEmpty()) {
                input.append('0');
            }
        } else if (point >= 0 && current.length() - point > 2) {
            // 最多两位小数
            return;
        } else if ("0".equals(current)) {
            // 去掉多余的前导 0
            input.setLength(0);
        }
        // This line is reached only after the checks above. For example, "1.2" then "3" gives
        // "1.23", and a further digit is rejected because 4 - 1 > 2. "0" then "5" gives "5", while
        // "0" then "0" stays "0".
        input.append(key);
        refreshText();
        notifyAmountChanged();
    }

    /**
     * 清空已输入的金额
     */
    public void clearInput() {
        input.setLength(0);
        refreshText();
        notifyAmountChanged();
    }

    /**
     * 结束输入，保留金额
     */
    public void confirmInput() {
        inputting = false;
        // The typed amount stays, and refreshText swaps the cursor for the currency unit.
        refreshText();
    }

    /**
     * 退出输入并清空，恢复标签，取消选中
     */
    public void resetInput() {
        inputting = false;
        input.setLength(0);
        setSelectStatus(false);
        refreshText();
    }

    private void notifyAmountChanged() {
        if (amountChangedListener == null) {
            return;
        }
        float value;
        try {
            // Empty text counts as 0, and text that does not parse also falls back to 0. "0."
            // parses as 0 and "5." as 5.
            value = input.length() == 0 ? 0f : Float.parseFloat(input.toString());
        } catch (NumberFormatException e) {
            value = 0f;
        }
        amountChangedListener.onOtherAmountChanged(value);
    }

    private void refreshText() {
        if (!other) {
            // A null preset amount shows only the currency unit.
            binding.tvRewardAmount.setText((amount == null ? "" : amount) + currencyName());
        } else if (inputting || input.length() > 0) {
            // While typing, a "|" follows the text as a cursor. After confirmInput the unit
            // follows instead, e.g. "12.5" plus the unit.
            binding.tvRewardAmount.setText(input + (inputting ? "|" : currencyName()));
        } else {
            // With nothing typed and no input in progress, the label from setup is shown.
            binding.tvRewardAmount.setText(label);
        }
    }

    private String currencyName() {
        CurrencyConfig config = AppPreferences.getCurrencyConfig(getContext());
        // Read on each refresh. Without a configured short name, a fixed default unit text is
        // used.
        return config == null || TextUtils.isEmpty(config.getShortName()) ? "元" : config.getShortName();
    }
}
