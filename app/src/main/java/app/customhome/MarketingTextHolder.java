/*
 * Builds a title card by inflating a layout and setting its title text and color when they are
 * given. Empty values keep the layout's own text or color, and a malformed color string makes
 * Color.parseColor throw IllegalArgumentException.
 */
package app.customhome;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import res.IdRes;
import res.LayoutRes2;

import lifecycle.BaseCard;

public class MarketingTextHolder extends BaseCard {
    private final Context context;

    private final String title;
    private final String color;

    public MarketingTextHolder(@NonNull Context context, String title, String color) {
        this.context = context;

        this.title = title;
        this.color = color;
    }

    private void bindText(View v) {
        // The inflated layout must contain this id; otherwise title is null and the calls below
        // fail.
        TextView title = v.findViewById(IdRes.tv_marketing_title);
        if (!TextUtils.isEmpty(this.title)) {
            title.setText(this.title);
        }
        if (!TextUtils.isEmpty(this.color)) {
            title.setTextColor(Color.parseColor(this.color));
        }
    }

    public View createView() {
        View view = View.inflate(context, LayoutRes2.item_custom_home_marketing_title, null);
        bindText(view);
        return view;
    }
}
