/*
 * Static helpers shared by the pay widgets. build fills a GridLayout with a 3-column, 4-row
 * numeric keypad and reports taps through a KeyHandler. buildPasswordBoxes and showPassword create
 * and update a row of six password boxes. Both builders clear their container first, so calling
 * them again replaces the views instead of adding more.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.graphics.drawable.GradientDrawable;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.DensityUtil;

/**
 * The numeric keypads of the pay widgets: three columns of keys laid out in a grid; a tap reports
 * the key's text (DELETE for the delete key). An empty text leaves a blank cell. Also the six
 * boxes of a pay password, which show a dot per digit entered.
 */
final class PayKeypad {

    /**
     * The text reported for the delete key. Callers compare a key with this value to tell deletion
     * from input.
     */
    static final String DELETE = "DEL";

    interface KeyHandler {
        void onKey(String key);
    }

    private PayKeypad() {
    }

    /**
     * 数字键盘：1-9，最后一行为 bottomLeft、0、删除
     */
    static void build(Context context, GridLayout grid, String bottomLeft, KeyHandler handler) {
        grid.removeAllViews();
        grid.setColumnCount(3);
        // Twelve keys in three columns give four rows. An empty bottomLeft leaves that cell blank
        // and without a click listener.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", bottomLeft, "0", DELETE};
        int height = DensityUtil.dp2px(context, 52);
        for (String key : keys) {
            TextView keyView = new TextView(context);
            keyView.setGravity(Gravity.CENTER);
            keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            keyView.setTextColor(Color.parseColor("#FF333333"));
            // The delete key shows an arrow but still reports DELETE.
            keyView.setText(DELETE.equals(key) ? "←" : key);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            // Width 0 with column weight 1 makes the three columns share the grid's width equally.
            params.width = 0;
            params.height = height;
            grid.addView(keyView, params);
            if (!TextUtils.isEmpty(key)) {
                // Each listener captures its own key, so a tap reports that key's text, not the
                // symbol shown.
                keyView.setOnClickListener(v -> handler.onKey(key));
            }
        }
    }

    /**
     * 6 位密码框
     */
    static TextView[] buildPasswordBoxes(Context context, LinearLayout container) {
        container.removeAllViews();
        TextView[] boxes = new TextView[6];
        int size = DensityUtil.dp2px(context, 44);
        for (int i = 0; i < boxes.length; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setTextColor(Color.BLACK);
            GradientDrawable border = new GradientDrawable();
            border.setStroke(DensityUtil.dp2px(context, 1), Color.parseColor("#FFDDDDDD"));
            box.setBackground(border);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            container.addView(box, params);
            boxes[i] = box;
        }
        return boxes;
    }

    /**
     * 已输入几位就显示几个圆点
     */
    static void showPassword(TextView[] boxes, int length) {
        for (int i = 0; i < boxes.length; i++) {
            // Boxes before length get a dot. For example, length 2 fills boxes 0 and 1 and clears
            // boxes 2 to 5, and any length above 6 fills all boxes.
            boxes[i].setText(i < length ? "●" : "");
        }
    }
}
