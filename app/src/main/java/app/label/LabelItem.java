package app.label;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import res.IdRes;
import res.LayoutRes2;

import lifecycle.BaseCard;

/**
 * Builds a single label row; the text and colour are fixed at construction and read once each time
 * createView inflates a fresh view.
 */
public class LabelItem extends BaseCard {
    private final Context context;
    private String text;
    private String color;


    public LabelItem(@NonNull Context context, String text, String color) {
        this.context = context;
        this.text = text;
        this.color = color;
    }

    @Override
    public View createView() {
        View view = View.inflate(context, LayoutRes2.labelItem,null);
        TextView labelLabelTv = view.findViewById(IdRes.labelText);

        // 设置字体颜色
        if (!TextUtils.isEmpty(color)) {
            // Color.parseColor throws IllegalArgumentException on an unrecognised colour string,
            // so a malformed non-empty color fails view creation.
            labelLabelTv.setTextColor(Color.parseColor(color));
        }

        // 标签
        if (!TextUtils.isEmpty(text)) {
            labelLabelTv.setVisibility(View.VISIBLE);
            labelLabelTv.setText(text);
        } else {
            // INVISIBLE rather than GONE keeps the label's space in the layout when there is no
            // text.
            labelLabelTv.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
