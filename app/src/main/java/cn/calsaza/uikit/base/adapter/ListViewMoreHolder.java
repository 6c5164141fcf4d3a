/*
 * Holds the "view more" row at a list's end. The constructor wires the button click, bind styles
 * the button from string config values, and a click reaches whichever listener was set last.
 * bindData and bindStyle are aliases of bind. The two listener setters write the same field.
 */
package cn.calsaza.uikit.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.DrawableUtils;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.uikit.databinding.ViewCustomHomeViewMoreBinding;

/**
 * 列表末尾的“查看更多”按钮行：按钮的高度、边框色、背景色、圆角、文字和文字颜色由列表配置给出。
 */
public class ListViewMoreHolder extends RecyclerView.ViewHolder {

    public interface OnMoreClickListener {
        void onMoreClick();
    }

    private final ViewCustomHomeViewMoreBinding binding;
    /**
     * Null until set; clicks are ignored while it is null.
     */
    private OnMoreClickListener listener;

    public ListViewMoreHolder(@NonNull ViewCustomHomeViewMoreBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
        binding.layoutMore.setOnClickListener(this::onMoreClick);
    }

    private void onMoreClick(View v) {
        // Clicks for which CommonUtil.isFastClick returns true are dropped before reaching the
        // listener.
        if (CommonUtil.isFastClick(v)) {
            return;
        }
        if (listener != null) {
            listener.onMoreClick();
        }
    }

    /**
     * @param showArrow   是否显示右侧箭头
     * @param btnHeight   按钮高度（px），不大于 0 时保持布局的高度
     * @param borderColor 边框色，空时无边框
     * @param bgColor     背景色，空时透明
     * @param radius      圆角（dp）
     * @param text        按钮文字
     * @param textColor   文字颜色，空时保持布局的颜色
     */
    public void bind(Context context, boolean showArrow, int btnHeight, String borderColor, String bgColor,
                     float radius, String text, String textColor) {
        // The height changes only for a positive value. Because holders are reused, a later bind
        // with 0 keeps the height from an earlier bind rather than restoring the layout's height.
        if (btnHeight > 0) {
            ViewGroup.LayoutParams params = binding.layoutMore.getLayoutParams();
            params.height = btnHeight;
            binding.layoutMore.setLayoutParams(params);
        }
        // Only null or empty strings fall back to transparent. A non-empty value that
        // Color.parseColor cannot read throws IllegalArgumentException.
        int background = TextUtils.isEmpty(bgColor) ? Color.TRANSPARENT : Color.parseColor(bgColor);
        int border = TextUtils.isEmpty(borderColor) ? Color.TRANSPARENT : Color.parseColor(borderColor);
        // The border width is 0.5 when a border color is given and 0 otherwise. DrawableUtils
        // decides the units and how the drawable is drawn.
        binding.layoutMore.setBackground(DrawableUtils.createGradientDrawable(context, background,
                TextUtils.isEmpty(borderColor) ? 0 : 0.5f, border, radius));
        binding.tvMore.setText(text);
        // The text and the arrow share one color. With an empty value, a reused holder keeps
        // whatever color it had last.
        if (!TextUtils.isEmpty(textColor)) {
            binding.tvMore.setTextColor(Color.parseColor(textColor));
            binding.ivMoreArrow.setColorFilter(Color.parseColor(textColor));
        }
        binding.ivMoreArrow.setVisibility(showArrow ? View.VISIBLE : View.GONE);
    }

    public void bindData(Context context, boolean showArrow, int btnHeight, String borderColor, String bgColor,
                         float radius, String text, String textColor) {
        bind(context, showArrow, btnHeight, borderColor, bgColor, radius, text, textColor);
    }

    public void bindStyle(Context context, boolean showArrow, int btnHeight, String borderColor, String bgColor,
                          float radius, String text, String textColor) {
        bind(context, showArrow, btnHeight, borderColor, bgColor, radius, text, textColor);
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        this.listener = listener;
    }

    public void setOnViewMoreClickListener(OnMoreClickListener listener) {
        this.listener = listener;
    }
}
