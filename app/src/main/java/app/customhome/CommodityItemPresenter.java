/*
 * Builds a card that shows a single commodity's cover image with rounded corners. A tap reports
 * the item's URL to a StringCallback. createView inflates a binding and bindView loads the image
 * and attaches the click handler. onItemClick drops taps that CommonUtil.isFastClick flags on the
 * cover view, and drops them too when there is no listener.
 */
package app.customhome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityGroupItemResp;
import cn.calsaza.uikit.databinding.ViewCustomHomeCommodityGroupStyle1RightPresenterBinding;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import lifecycle.BaseCard;

import app.res.dimens.DrawableRes2;

import callback.StringCallback;

import app.common.ImageLoader;

public class CommodityItemPresenter extends BaseCard {

    private final Context context;

    private CustomHomeCommodityGroupItemResp item;

    private StringCallback listener;

    public CommodityItemPresenter(Context context, CustomHomeCommodityGroupItemResp item, StringCallback listener) {
        this.context = context;
        this.item = item;
        this.listener = listener;
    }

    /**
     * The item must not be null because its cover is read at once. The image loads with all
     * corners rounded and with image_placeholder shown until it arrives.
     */
    private void bindView(@NonNull ViewCustomHomeCommodityGroupStyle1RightPresenterBinding binding) {
        ImageLoader.loadRounded(context, item.getCover(), 4f, RoundedCornersTransformation.CornerType.ALL, 22, DrawableRes2.image_placeholder, binding.coverImage);

        binding.coverImage.setOnClickListener(v -> {
            onItemClick(binding, v);
        });
    }

    /**
     * The fast-click check on coverImage stops rapid repeat taps from sending the URL more than
     * once.
     */
    private void onItemClick(ViewCustomHomeCommodityGroupStyle1RightPresenterBinding binding, View view) {
        if (binding == null || CommonUtil.isFastClick(binding.coverImage)) {
            return;
        }

        if (listener != null) {
            listener.onResult(item.getUrl());
        }
    }

    /**
     * Each call inflates a new, unattached view bound to the same item.
     */
    public View createView() {
        ViewCustomHomeCommodityGroupStyle1RightPresenterBinding binding = ViewCustomHomeCommodityGroupStyle1RightPresenterBinding.inflate(LayoutInflater.from(context), null, false);

        bindView(binding);
        return binding.getRoot();
    }
}
