/*
 * Builds a card that lists commodity items vertically with a divider between rows, and reports the
 * URL of a tapped item to a StringCallback. createView inflates a new binding and passes it to
 * setupRecycler, which sets the layout manager, divider, adapter, items and click handler. Unlike
 * the other group cards, this one does no preview-mode check and opens no page itself, so the
 * listener decides what a tap does.
 */
package app.customhome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.nativeui.server.resp.CustomHomeCommodityGroupItemResp;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityStyle1Resp;
import cn.calsaza.uikit.databinding.ViewCustomHomeCommodityGroupStyle1LeftPresenterBinding;
import cn.calsaza.uikit.ui.customHome.adapter.CHomeCommodityGroupStyle1Adapter;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import java.util.List;

import lifecycle.BaseCard;

import app.res.dimens.ColorRes2;

import callback.StringCallback;

import app.common.PaintFactory;

public class CommodityGroupStyle1Presenter extends BaseCard {

    private final Context context;

    private CustomHomeCommodityStyle1Resp style;

    private List<CustomHomeCommodityGroupItemResp> items;

    private CHomeCommodityGroupStyle1Adapter adapter;

    private StringCallback listener;

    public CommodityGroupStyle1Presenter(Context context, CustomHomeCommodityStyle1Resp style, List<CustomHomeCommodityGroupItemResp> items, StringCallback listener) {
        this.context = context;
        this.style = style;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Each row is separated by a line in divider_color, created by PaintFactory with a width
     * argument of 7. Because showLastDivider is false, no line is drawn under the final row.
     */
    private void setupRecycler(@NonNull ViewCustomHomeCommodityGroupStyle1LeftPresenterBinding binding) {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        binding.recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .paint(PaintFactory.createColorResPaint(context, ColorRes2.divider_color, 7))
                .showLastDivider(false)
                .build());

        // This adapter receives only the style, and it gets the items after it has been attached
        // to the list.
        adapter = new CHomeCommodityGroupStyle1Adapter(context, style);
        binding.recyclerView.setAdapter(adapter);
        adapter.setItems(items);

        adapter.setItemClickListener((viewType, position, loadUrl) -> {
            onItemSelected(viewType, position, loadUrl);
        });
    }

    /**
     * With no listener, taps are ignored; the view type and position are dropped, and only the URL
     * is passed on.
     */
    private void onItemSelected(int viewType, int position, String loadUrl) {
        if (listener != null) {
            listener.onResult(loadUrl);
        }
    }

    /**
     * Every call inflates a new, unattached view with its own adapter, which replaces the previous
     * adapter field.
     */
    public View createView() {
        ViewCustomHomeCommodityGroupStyle1LeftPresenterBinding binding = ViewCustomHomeCommodityGroupStyle1LeftPresenterBinding.inflate(LayoutInflater.from(context), null, false);

        setupRecycler(binding);
        return binding.getRoot();
    }
}
