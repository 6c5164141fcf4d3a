/*
 * Builds a vertical list of nearby take-out restaurants under a title, with the rows drawn by the
 * restaurant adapter. Data arrives in two steps: setData only stores the list and refresh hands it
 * to the adapter, so without a refresh the old rows stay on screen. Adapter taps pass the item url
 * to the listener. The static addTitledList also lays out the rank list of template D.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.nativeui.server.resp.TakeOutBusinessResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.ui.home.adapter.HomeDNearbyRestaurantAdapter;
import cn.calsaza.uikit.ui.widget.layoutManager.FullyLinearLayoutManager;

import java.util.List;

import app.common.DensityUtil;
import res.R;

/**
 * Nearby take-out restaurants of the home template D: a title and the restaurants (or the
 * no-data row). setData keeps the new list, refresh shows it; a tap hands the restaurant's link
 * to the listener.
 */
public class HomeDNearbyRestaurantLayout extends LinearLayout {

    /**
     * Created once in the constructor and kept for the view's life; refresh and applyTextConfig
     * both go through it.
     */
    private final HomeDNearbyRestaurantAdapter adapter;
    private List<TakeOutBusinessResp> data;
    private OnClickRestaurantListener onClickRestaurantListener;

    public HomeDNearbyRestaurantLayout(Context context) {
        this(context, null);
    }

    public HomeDNearbyRestaurantLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeDNearbyRestaurantLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        adapter = new HomeDNearbyRestaurantAdapter(context);
        // The position and type arguments of the adapter callback are not used; only the url goes
        // on, and only while a listener is set.
        adapter.setOnItemClickListener((position, type, url) -> {
            if (onClickRestaurantListener != null) onClickRestaurantListener.onClickRestaurant(url);
        });
        addTitledList(this, R.string.home_nearby_restaurant, adapter);
    }

    /**
     * Lays out a list of the home template D: a bold title above the adapter's rows.
     */
    static void addTitledList(LinearLayout layout, int titleRes, RecyclerView.Adapter<?> adapter) {
        // Works on any LinearLayout and adds two children, so calling it twice on the same layout
        // stacks a second title and list.
        Context context = layout.getContext();
        layout.setOrientation(VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(titleRes);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(0xFF333333);
        int padding = DensityUtil.dp2px(context, 12);
        // 12 dp on the sides and top, and half of that (6 dp) at the bottom, so the title sits
        // close to the list.
        titleView.setPadding(padding, padding, padding, padding / 2);
        layout.addView(titleView);
        RecyclerView recyclerView = new RecyclerView(context);
        // Nested scrolling is off so the outer scroll view takes the drag and the list does not
        // scroll on its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        layout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnClickRestaurantListener(OnClickRestaurantListener onClickRestaurantListener) {
        this.onClickRestaurantListener = onClickRestaurantListener;
    }

    public void applyTextConfig(TextSiteConfigResp config) {
        // A null config leaves the adapter's texts as they are.
        if (config != null) adapter.applyTextConfig(config);
    }

    /**
     * The restaurants to show at the next refresh; null shows the no-data row.
     */
    public void setData(List<TakeOutBusinessResp> data) {
        this.data = data;
    }

    public void refresh() {
        // Passes whatever setData stored last, null included.
        adapter.setItems(data);
    }

    public interface OnClickRestaurantListener {
        void onClickRestaurant(String url);
    }
}
