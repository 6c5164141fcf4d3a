package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.uikit.databinding.ViewMessageFuncBinding;

/**
 * 消息页的功能入口（点赞、评论、粉丝）：图标、文字（取自布局的 android:src 与 android:text）和未读数角标。
 */
public class MessageFuncView extends FrameLayout {

    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.src};

    private final ViewMessageFuncBinding binding;

    public MessageFuncView(@NonNull Context context) {
        this(context, null);
    }

    public MessageFuncView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageFuncView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = ViewMessageFuncBinding.inflate(LayoutInflater.from(context), this, true);
        TypedArray array = context.obtainStyledAttributes(attrs, ATTRS);
        binding.tvFuncLabel.setText(array.getText(0));
        binding.ivFuncIcon.setImageDrawable(array.getDrawable(1));
        array.recycle();
    }

    /**
     * 未读数：0 及以下隐藏角标，超过 99 显示 99+
     */
    public void setUpCount(int count) {
        if (count <= 0) {
            binding.tvFuncCount.setVisibility(View.GONE);
            return;
        }
        binding.tvFuncCount.setText(count > 99 ? "99+" : String.valueOf(count));
        binding.tvFuncCount.setVisibility(View.VISIBLE);
    }
}
