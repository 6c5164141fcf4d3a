/*
 * Builds a commodity group card that shows items in a horizontal list styled by the card's second
 * commodity style. The constructor takes that style from the card and derives bgStyle from it,
 * falling back to 1 when the style is missing. createView inflates a binding and passes it to
 * setupRecycler, which sets margins by bgStyle, attaches an adapter built from the index, card and
 * style, loads the items and hooks up clicks. A tap opens the item's URL through the activity
 * given to setActivity, or shows the preview hint when the app is in preview mode.
 */
package app.customhome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.nativeui.server.resp.CustomHomeCommodityGroupCardResp;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityGroupItemResp;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityStyle2Resp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.databinding.ViewCustomHomeCommodityGroupStyle2PresenterBinding;
import cn.calsaza.uikit.ui.customHome.adapter.CHomePageCommodityGroupStyle2Adapter;

import java.util.List;

import lifecycle.BaseCard;

import app.common.AppPreferences;
import app.common.DensityUtil;

public class CommodityGroupStyle2Presenter extends BaseCard {

    private final Context context;
    private final int index;
    private final CustomHomeCommodityGroupCardResp card;
    private final CustomHomeCommodityStyle2Resp style;

    private List<CustomHomeCommodityGroupItemResp> items;

    private final int bgStyle;
    private CHomePageCommodityGroupStyle2Adapter adapter;

    private BaseActivity activity;

    public CommodityGroupStyle2Presenter(Context context, int index, CustomHomeCommodityGroupCardResp card, List<CustomHomeCommodityGroupItemResp> items) {
        this.context = context;
        this.index = index;
        this.card = card;
        // The card can be null, and then the style is null too, so bgStyle becomes 1 and the list
        // gets zero margins.
        this.style = card == null ? null : card.getCommodityStyle2();
        bgStyle = style == null ? 1 : style.getBgStyle();
        this.items = items;
    }

    /**
     * The cast to MarginLayoutParams depends on the parent of the RecyclerView in the layout file;
     * any other params type throws ClassCastException.
     */
    private void setupRecycler(@NonNull ViewCustomHomeCommodityGroupStyle2PresenterBinding binding) {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) binding.recyclerView.getLayoutParams();

        // Only bgStyle 2 changes the offsets: a -5dp start, end and top margin lets the list
        // extend past its container. Styles 1 and 3 clear those margins to zero, and any other
        // value keeps the margins from the layout file.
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

        // Setting the params back is what makes the changed margins take effect at the next layout
        // pass.
        binding.recyclerView.setLayoutParams(p);

        // The adapter is given the card's index, card and style before the items are set.
        adapter = new CHomePageCommodityGroupStyle2Adapter(context, index, card, style);
        binding.recyclerView.setAdapter(adapter);
        adapter.setItems(items);

        adapter.setItemClickListener((viewType, position, loadUrl) -> {
            onItemClick(viewType, position, loadUrl);
        });
    }

    /**
     * No navigation happens unless an activity has been set. In preview mode the tap shows a hint
     * rather than loading loadUrl.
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
     * The inflated root has no parent and is not attached. Each call builds a new binding and
     * replaces the adapter.
     */
    public View createView() {
        ViewCustomHomeCommodityGroupStyle2PresenterBinding binding = ViewCustomHomeCommodityGroupStyle2PresenterBinding.inflate(LayoutInflater.from(context), null, false);

        setupRecycler(binding);
        return binding.getRoot();
    }

    /**
     * Because the field is read only when a tap arrives, this can be called after createView.
     */
    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }
}
