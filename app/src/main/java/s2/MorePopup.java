/*
 * Builds a small white popup menu in code with two text rows and shows it as a drop-down aligned
 * to the end of an anchor view. A row click first dismisses the popup and then runs that row's
 * action. Both actions need a Home6Fragment set through attach that is still attached to an
 * activity; otherwise a click only closes the popup.
 */
package s2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calsaza.uikit.ui.home.Home6Fragment;
import cn.calsaza.uikit.ui.home.SearchActivity;
import cn.calsaza.uikit.ui.scan.CaptureActivity;

import app.common.DensityUtil;
import res.R;

/**
 * The "more" popup of the home template 6's title bar: scan (the result comes back to the home
 * page) and search.
 */
public class MorePopup {

    private final Context context;
    private final PopupWindow popupWindow;
    /**
     * Stays null until attach is called, and while it is null both actions do nothing.
     */
    private Home6Fragment fragment;

    public MorePopup(Context context) {
        this.context = context;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.addView(newItem(R.string.home_scan, this::onScan));
        content.addView(newItem(R.string.home_search, this::onSearch));
        // The last argument makes the popup focusable so it takes touches and the back key.
        // Together with the transparent background and outside-touchable setting below, a tap
        // outside dismisses it.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    private TextView newItem(int text, Runnable action) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        item.setTextColor(0xFF333333);
        int padding = DensityUtil.dp2px(context, 12);
        // Horizontal padding is twice the vertical: 12 dp gives 24 dp at the sides and 12 dp above
        // and below, converted to px for the device density.
        item.setPadding(padding * 2, padding, padding * 2, padding);
        item.setOnClickListener(v -> {
            // The popup is dismissed before the action runs, so it is gone before another screen
            // starts.
            popupWindow.dismiss();
            action.run();
        });
        return item;
    }

    /**
     * The home page the popup works for.
     */
    public void attach(Home6Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Shows the popup under the anchor's end, moved by the offsets (px).
     */
    public void show(View anchor, int xOffset, int yOffset) {
        // An anchor that is not attached to a window has no token, so nothing is shown rather than
        // calling showAsDropDown.
        if (anchor == null || anchor.getWindowToken() == null) return;
        popupWindow.showAsDropDown(anchor, xOffset, yOffset, Gravity.END);
    }

    private void onScan() {
        if (fragment != null && fragment.getActivity() != null) CaptureActivity.launch(fragment);
    }

    private void onSearch() {
        if (fragment != null && fragment.getActivity() != null) SearchActivity.launch(fragment.getActivity());
    }
}
