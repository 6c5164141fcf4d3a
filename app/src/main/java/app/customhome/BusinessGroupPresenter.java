/*
 * Builds a home-page card that shows business group items in a horizontal list. The constructor
 * reads the group's default style and from it picks a background style, which later sets the
 * list's margins. createView inflates a fresh binding and hands it to setupRecycler, which adds
 * the layout manager, margins, adapter, items and a click handler. Taps reach onItemClick, which
 * does nothing until setActivity has supplied an activity. In preview mode a tap shows the
 * activity's preview hint instead of opening the item's URL.
 */
package app.customhome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.nativeui.server.resp.CustomHomeBusinessGroupItemResp;
import cn.calsaza.nativeui.server.resp.CustomHomeBusinessGroupResp;
import cn.calsaza.nativeui.server.resp.CustomHomeBusinessStyleResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.databinding.ViewCustomHomeBusinessGroupStyle1PresenterBinding;
import cn.calsaza.uikit.ui.customHome.adapter.CHomePageBusinessGroupStyle1Adapter;

import java.util.List;

import lifecycle.BaseCard;

import app.common.AppPreferences;
import app.common.DensityUtil;

public class BusinessGroupPresenter extends BaseCard {

    private final Context context;
    private final int index;
    private final CustomHomeBusinessGroupResp group;
    private final CustomHomeBusinessStyleResp style;

    private List<CustomHomeBusinessGroupItemResp> items;

    private final int bgStyle;
    private CHomePageBusinessGroupStyle1Adapter adapter;

    private BaseActivity activity;

    public BusinessGroupPresenter(Context context, int index, CustomHomeBusinessGroupResp group, List<CustomHomeBusinessGroupItemResp> items) {
        this.context = context;
        this.index = index;
        this.group = group;
        // A null group gives a null style, and a null style makes bgStyle fall back to 1, which
        // means zero margins.
        this.style = group == null ? null : group.getDefaultBusinessGroupInfo();
        bgStyle = style == null ? 1 : style.getBgStyle();
        this.items = items;
    }

    /**
     * The cast needs the RecyclerView's parent in the inflated layout to supply
     * MarginLayoutParams; any other params type makes the cast throw ClassCastException.
     */
    private void setupRecycler(@NonNull ViewCustomHomeBusinessGroupStyle1PresenterBinding binding) {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) binding.recyclerView.getLayoutParams();

        // bgStyle 2 pulls the list outward by 5dp on the start, end and top through negative
        // margins, for example -5dp on each side. Styles 1 and 3 reset those margins to zero. Any
        // other value leaves the margins from the layout file unchanged.
        switch (bgStyle) {
            case 1:
                p.setMarginStart(0);
                p.setMarginEnd(0);
                p.topMargin = 0;
                break;
            case 2:
                int margin = DensityUtil.dpToPx(context, -5);
                p.setMarginStart(margin);
                p.setMarginEnd(margin);
                p.topMargin = margin;
                break;
            case 3:
                p.setMarginStart(0);
                p.setMarginEnd(0);
                p.topMargin = 0;
                break;
        }

        // Setting the params back makes the view apply the changed margins at its next layout.
        binding.recyclerView.setLayoutParams(p);

        // The adapter gets the same index, group and style the card was built with, and it
        // receives the items only after it is attached to the list.
        adapter = new CHomePageBusinessGroupStyle1Adapter(context, index, group, style);
        binding.recyclerView.setAdapter(adapter);
        adapter.setItems(items);

        // The adapter passes the view type, position and URL, but only the URL affects what
        // happens.
        adapter.setItemClickListener((viewType, position, loadUrl) -> {
            onItemClick(viewType, position, loadUrl);
        });
    }

    /**
     * The activity field is read at tap time, so setActivity may be called before or after
     * createView; taps made while it is null are dropped.
     */
    private void onItemClick(int viewType, int position, String loadUrl) {
        if (activity != null) {
            if (AppPreferences.isPreviewMode(context)) {
                activity.showPreviewHint();
            } else {
                activity.openLoadPage(loadUrl);
            }
        }
    }

    /**
     * The view is inflated with a null parent and is not attached, so the caller must add the
     * returned root. Each call creates a new binding and replaces the adapter field.
     */
    public View createView() {
        ViewCustomHomeBusinessGroupStyle1PresenterBinding binding = ViewCustomHomeBusinessGroupStyle1PresenterBinding.inflate(LayoutInflater.from(context), null, false);

        setupRecycler(binding);
        return binding.getRoot();
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }
}
