/*
 * Renders one commodity group card on the custom home page: a title as text or image, an optional
 * "more" link, rotating subtitles and a vertical list of commodities over a background picked by
 * bgStyle. bindData must run before setItems. It stores cornerRadius and groupInfo, sets margins,
 * mask and divider, builds a fresh adapter and fixes totalShowCount. setItems then trims the items
 * into that adapter and, after the next layout pass, sizes the card and its background from the
 * measured content. List and "more" clicks go through the BaseActivity given by
 * setPossessActivity, which shows a hint instead of opening links in preview mode.
 */
package cn.calsaza.uikit.ui.customHome.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.core.CustomLinkHandler;
import app.customhome.MarketingTextHolder;
import app.glide.transform.FitTopTransformation;
import app.res.dimens.ColorRes2;
import app.common.AppPreferences;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.ImageLoader;
import app.common.PaintFactory;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityGroupItemResp;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityStyle2Resp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewCustomHomeCommodityGroupStyle5ItemBinding;
import cn.calsaza.uikit.ui.customHome.adapter.CHomeCommodityStyle5Adapter;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class CHomeCommodityGroupStyle5ItemView extends BaseBindingView<ViewCustomHomeCommodityGroupStyle5ItemBinding> {


    /**
     * Rebuilt on every bindData call; while it is null, setItems skips handing items over but
     * still sizes the card.
     */
    private CHomeCommodityStyle5Adapter styleAdapter;

    /**
     * Corner radius in dp from the last bindData. It is converted with dp2px for Glide and
     * margins, but passed as-is to the DrawableUtils drawable builders.
     */
    private float cornerRadius;

    /**
     * Receives list and "more" clicks; while null, both click handlers return without doing
     * anything.
     */
    private BaseActivity possessActivity;

    /**
     * Row cap read from groupInfo in bindData; it is 0 until then, which makes setItems hand an
     * empty sublist to the adapter.
     */
    private int totalShowCount;

    /**
     * Kept from bindData because the layout listener in setItems reads bgStyle and the background
     * settings from it.
     */
    private CustomHomeCommodityStyle2Resp groupInfo;


    public CHomeCommodityGroupStyle5ItemView(@NonNull Context context) {
        super(context);
    }

    public CHomeCommodityGroupStyle5ItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CHomeCommodityGroupStyle5ItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ViewCustomHomeCommodityGroupStyle5ItemBinding createBinding() {
        // Inflates with attachToParent true, so the layout's root is added under this view.
        return ViewCustomHomeCommodityGroupStyle5ItemBinding.inflate(LayoutInflater.from(mContext),this,true);
    }


    @Override
    public void initViews() {

    }


    /**
     * Called by bindData before it adds its divider, so a rebound view is cleared of decorations
     * the list already holds; returns early when there is no binding or no decoration.
     */
    private void clearItemDecorations() {
        if (getBinding()==null) return;
        int itemDecorationCount = getBinding().commodityRecyclerView.getItemDecorationCount();
        if (itemDecorationCount<=0) return;
        for (int i = 0; i < itemDecorationCount; i++) {
            getBinding().commodityRecyclerView.removeItemDecorationAt(i);
        }
    }

    /**
     * Stops the auto flip before removing children, so setSubtitles can refill the flipper from
     * scratch; a null flipper is ignored.
     */
    private void clearFlipper(ViewFlipper flipper){
        if (flipper==null) return;
        flipper.stopFlipping();
        flipper.removeAllViews();
        flipper.removeAllViewsInLayout();
    }


    /**
     * Null or empty items hide the whole card. Otherwise at most totalShowCount rows are shown:
     * with a cap of 3, five items show the first three and two items show both.
     */
    public void setItems(List<CustomHomeCommodityGroupItemResp> items) {
        if (getBinding()==null) return;
        if (items==null||items.isEmpty()) {
            getBinding().itemLayout.setVisibility(GONE);
            return;
        }

        if (styleAdapter!=null) {
            styleAdapter.setItems(items.subList(0,Math.min(totalShowCount,items.size())));
        }

        // Size the item and its background once the content has been measured
        getBinding().contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so each setItems call resizes the card once
                // rather than on every later layout pass.
                getBinding().contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getBinding().contentLayout.getLayoutParams();
                // Card height is the measured content plus a fixed 43dp plus the content's
                // vertical margins. At density 3 with 300px content and margins of 0 and 18px,
                // that is 300 + 129 + 18 = 447.
                int totalHeight = getBinding().contentLayout.getHeight() + DensityUtil.dp2px(mContext,43) + layoutParams.topMargin + layoutParams.bottomMargin;
                ViewGroup.LayoutParams layoutParams1 = getBinding().itemLayout.getLayoutParams();
                layoutParams1.height = totalHeight;
                getBinding().itemLayout.setLayoutParams(layoutParams1);

                int bgStyle = groupInfo.getBgStyle();

                ViewGroup.LayoutParams layoutParams2 = getBinding().bgImageView.getLayoutParams();
                // Style 4 stretches the background to the full card height; every other style
                // covers the top 44%, so 447px gives (int) 196.68 = 196px.
                layoutParams2.height = bgStyle!=4?(int) (((float) totalHeight) *0.44f): totalHeight;
                getBinding().bgImageView.setLayoutParams(layoutParams2);

                // An image background is loaded fit-top and then rounded on all corners; the
                // view's background drawable is cleared so only the image shows. Without an image,
                // a rounded colour drawable replaces it and any earlier image is cleared. An empty
                // colour falls back to white.
                if (groupInfo.isBgImage()&&!TextUtils.isEmpty(groupInfo.getBgImage())) {
                    RequestOptions options = new RequestOptions()
                            .transform(new FitTopTransformation(),new RoundedCornersTransformation(DensityUtil.dp2px(mContext,cornerRadius),0, RoundedCornersTransformation.CornerType.ALL));
                    Glide.with(mContext).load(groupInfo.getBgImage()).apply(options).into(getBinding().bgImageView);
                    getBinding().bgImageView.setBackground(null);
                }else {
                    String bgColor = TextUtils.isEmpty(groupInfo.getBgColor())?"#ffffff":groupInfo.getBgColor();
                    getBinding().bgImageView.setBackground(DrawableUtils.createGradientDrawableFromColorString(mContext, bgColor, 0f, "", cornerRadius));
                    getBinding().bgImageView.setImageDrawable(null);
                }
            }
        });

    }



    /**
     * Null or empty tips hide and clear the flipper. Otherwise it holds one MarketingTextHolder
     * view per tip, all drawn in the same text colour.
     */
    public void setSubtitles(List<String> tips, String textColor){
        if (getBinding()==null) return;
        if (tips==null||tips.isEmpty()) {
            getBinding().subtitleFlipper.setVisibility(GONE);
            clearFlipper(getBinding().subtitleFlipper);
        }else {
            getBinding().subtitleFlipper.setVisibility(VISIBLE);
            getBinding().subtitleFlipper.setOnClickListener(v->onSubtitleClick(v));

            // Clearing before adding keeps repeated calls from appending to the subtitles of an
            // earlier bind.
            clearFlipper(getBinding().subtitleFlipper);

            for (int i = 0; i < tips.size(); i++) {
                MarketingTextHolder textHolder = new MarketingTextHolder(mContext,tips.get(i),textColor);
                View view = textHolder.createView();
                getBinding().subtitleFlipper.addView(view);
            }
            getBinding().subtitleFlipper.startFlipping();
            // Flipping is started and then stopped again when there is at most one child, so a
            // single subtitle stays still.
            if (getBinding().subtitleFlipper.getChildCount()<=1) {
                getBinding().subtitleFlipper.stopFlipping();
            }
        }
    }


    private static void onSubtitleClick(View view){

    }

    /**
     * Must be called for item and "more" clicks to have any effect.
     */
    public void setPossessActivity(BaseActivity possessActivity) {
        this.possessActivity = possessActivity;
    }

    /**
     * Only link is used here: in preview mode the activity shows its hint, otherwise it opens the
     * link as a page.
     */
    private void onAdapterItemClick(int pos,int itemType,String link) {
        if (possessActivity!=null) {
            if (AppPreferences.isPreviewMode(mContext)) {
                possessActivity.showPreviewHint();
                return;
            }
            possessActivity.openLoadPage(link);
        }
    }

    private void onMoreClick(CustomHomeCommodityStyle2Resp moreInfo,View view) {
        // isFastClick on moreLayout filters rapid repeat taps before any link handling.
        if (getBinding()==null||CommonUtil.isFastClick(getBinding().moreLayout)) return;
        if (possessActivity!=null) {
            if (AppPreferences.isPreviewMode(mContext)) {
                possessActivity.showPreviewHint();
                return;
            }
            // The link and its link info are both passed from the group, and CustomLinkHandler
            // resolves them against the activity.
            CustomLinkHandler.handleLinkForActivity(possessActivity, moreInfo.getMoreLinkInfo(), moreInfo.getMoreLink());
        }
    }

    /**
     * index and isLast choose the outer margins. cornerRadius, paddingCenter and paddingOuter are
     * in dp. A null groupInfo hides the card and leaves the stored state as it was.
     */
    public void bindData(int index, boolean isLast, float cornerRadius, float paddingCenter, float paddingOuter, CustomHomeCommodityStyle2Resp groupInfo) {
        if (getBinding()==null) return;
        if (groupInfo==null) {
            getBinding().itemLayout.setVisibility(GONE);
            return;
        }

        this.cornerRadius = cornerRadius;
        this.groupInfo = groupInfo;
        getBinding().itemLayout.setVisibility(VISIBLE);

        // Fixed here and read by setItems later, which is why the bind must come first.
        totalShowCount = groupInfo.getTotalShowCountValue();

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getBinding().itemLayout.getLayoutParams();
        // The first card gets start margin paddingCenter and end margin paddingOuter. The last
        // card gets end margin paddingCenter, and the others get end margin paddingOuter. Only the
        // first card has its start margin set here.
        if (index==0) {
            layoutParams.setMarginStart(DensityUtil.dp2px(mContext,paddingCenter));
            layoutParams.setMarginEnd(DensityUtil.dp2px(mContext,paddingOuter));
        }else
        if (isLast) {
            layoutParams.setMarginEnd(DensityUtil.dp2px(mContext,paddingCenter));
        }else {
            layoutParams.setMarginEnd(DensityUtil.dp2px(mContext,paddingOuter));
        }

        getBinding().itemLayout.setLayoutParams(layoutParams);

        if (groupInfo.isShowMore()) {
            getBinding().moreLayout.setVisibility(VISIBLE);
            getBinding().moreLayout.setOnClickListener(v->{
                onMoreClick(groupInfo,v);
            });
            getBinding().moreTextView.setText(groupInfo.getMoreText());
            if (!TextUtils.isEmpty(groupInfo.getMoreTextColor())) {
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
                // a non-empty colour must be a valid hex colour such as #RRGGBB.
                getBinding().moreTextView.setTextColor(Color.parseColor(groupInfo.getMoreTextColor()));
            }
            if (groupInfo.isShowMoreArrow()) {
                getBinding().moreArrowImageView.setVisibility(VISIBLE);
                DrawableUtils.setImageViewTintFromString(getBinding().moreArrowImageView, groupInfo.getMoreArrowColor());
                // The arrow gets a round backing filled with its own colour at 15% alpha and
                // radius 9.5.
                getBinding().moreArrowImageView.setBackground(DrawableUtils.createGradientDrawable(mContext, DrawableUtils.getAlphaColor(0.15f, groupInfo.getMoreArrowColor()),0f,0,9.5f));
            }else {
                getBinding().moreArrowImageView.setVisibility(GONE);
            }
        }else {
            getBinding().moreLayout.setVisibility(GONE);
        }

        // The title image hides the text, or the text hides the image. Empty title text falls back
        // to a fixed placeholder, and the text colour is changed only when one is given.
        if (groupInfo.isTitleImage()) {
            getBinding().titleTextView.setVisibility(GONE);
            getBinding().titleImageView.setVisibility(VISIBLE);
            ImageLoader.loadRoundedImage(mContext, groupInfo.getTitleImage(),0,RoundedCornersTransformation.CornerType.ALL,20,-1,getBinding().titleImageView);
        }else {
            getBinding().titleTextView.setVisibility(VISIBLE);
            getBinding().titleImageView.setVisibility(GONE);
            getBinding().titleTextView.setText(TextUtils.isEmpty(groupInfo.getTitleText())?"标题":groupInfo.getTitleText());
            String titleTextColor = groupInfo.getTitleTextColor();
            if (!TextUtils.isEmpty(titleTextColor)) {
                getBinding().titleTextView.setTextColor(Color.parseColor(titleTextColor));
            }
        }

        setSubtitles(groupInfo.getSubtitleInfoList(),groupInfo.getSubtitleTextColor());


        int bgStyle = groupInfo.getBgStyle();
        // Styles 1 to 3 show a white-default mask at 0.4 opacity, offset down by the corner radius
        // and given the radius in pixels as its last two arguments. Other styles hide it.
        if (bgStyle==1||bgStyle==2||bgStyle==3) {
            getBinding().maskView.setVisibility(VISIBLE);
            ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) getBinding().maskView.getLayoutParams();
            layoutParams1.topMargin = DensityUtil.dp2px(mContext,cornerRadius);
            getBinding().maskView.setLayoutParams(layoutParams1);

            String maskColor = TextUtils.isEmpty(groupInfo.getBgMaskColor())?"#ffffff":groupInfo.getBgMaskColor();
            getBinding().maskView.applyMaskStyle(0, Color.parseColor(maskColor), 0.4f,0,0,0,DensityUtil.dp2px(mContext,cornerRadius),DensityUtil.dp2px(mContext,cornerRadius));
        }else {
            getBinding().maskView.setVisibility(GONE);
        }

        // A new vertical LinearLayoutManager is set on every bind.
        getBinding().commodityRecyclerView.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));

        clearItemDecorations();

        // The divider uses the shared divider colour at width 8 and is not drawn after the last
        // row.
        getBinding().commodityRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .paint(PaintFactory.createColorResPaint(mContext, ColorRes2.dividerColor,8)).showLastDivider(false).build());

        ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) getBinding().commodityRecyclerView.getLayoutParams();
        ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) getBinding().contentLayout.getLayoutParams();

        // The inner white card is rounded slightly tighter than the outer one: 12 becomes 10,
        // while 2 or less is kept (2 stays 2).
        float adjustRadius = cornerRadius>2?cornerRadius-2:cornerRadius;

        // Styles 2 and 3 wrap the list in a white rounded content card: style 2 insets the card
        // 6dp at the sides and bottom, and style 3 gives the list uneven 8/12dp side margins.
        // Styles 1, 4 and any unknown value keep the content flush and transparent with a 7dp list
        // inset and no top margin.
        switch (bgStyle) {
            case 1:
                layoutParams1.leftMargin = DensityUtil.dp2px(mContext,7);
                layoutParams1.rightMargin = DensityUtil.dp2px(mContext,7);
                layoutParams1.topMargin = DensityUtil.dp2px(mContext,0);
                layoutParams1.bottomMargin = DensityUtil.dp2px(mContext,7);
                getBinding().commodityRecyclerView.setLayoutParams(layoutParams1);

                layoutParams2.leftMargin = 0;
                layoutParams2.rightMargin = 0;
                layoutParams2.topMargin = 0;
                layoutParams2.bottomMargin = 0;
                getBinding().contentLayout.setLayoutParams(layoutParams2);
                getBinding().contentLayout.setBackgroundColor(0);
                break;
            case 2:
                layoutParams1.leftMargin = DensityUtil.dp2px(mContext,7);
                layoutParams1.rightMargin = DensityUtil.dp2px(mContext,7);
                layoutParams1.topMargin = DensityUtil.dp2px(mContext,7);
                layoutParams1.bottomMargin = DensityUtil.dp2px(mContext,7);
                getBinding().commodityRecyclerView.setLayoutParams(layoutParams1);

                layoutParams2.leftMargin = DensityUtil.dp2px(mContext,6);
                layoutParams2.rightMargin = DensityUtil.dp2px(mContext,6);
                layoutParams2.topMargin = 0;
                layoutParams2.bottomMargin = DensityUtil.dp2px(mContext,6);
                getBinding().contentLayout.setLayoutParams(layoutParams2);
                getBinding().contentLayout.setBackground(DrawableUtils.createGradientDrawable(mContext, Color.WHITE,0f,0,adjustRadius));
                break;
            case 3:
                layoutParams1.leftMargin = DensityUtil.dp2px(mContext,8);
                layoutParams1.rightMargin = DensityUtil.dp2px(mContext,12);
                layoutParams1.topMargin = DensityUtil.dp2px(mContext,8);
                layoutParams1.bottomMargin = DensityUtil.dp2px(mContext,8);
                getBinding().commodityRecyclerView.setLayoutParams(layoutParams1);

                layoutParams2.leftMargin = 0;
                layoutParams2.rightMargin = 0;
                layoutParams2.topMargin = 0;
                layoutParams2.bottomMargin = 0;
                getBinding().contentLayout.setLayoutParams(layoutParams2);
                getBinding().contentLayout.setBackground(DrawableUtils.createGradientDrawable(mContext, Color.WHITE,0f,0,adjustRadius));
                break;

            case 4:
                layoutParams1.leftMargin = DensityUtil.dp2px(mContext,7);
                layoutParams1.rightMargin = DensityUtil.dp2px(mContext,7);
                layoutParams1.topMargin = DensityUtil.dp2px(mContext,0);
                layoutParams1.bottomMargin = DensityUtil.dp2px(mContext,7);
                getBinding().commodityRecyclerView.setLayoutParams(layoutParams1);

                layoutParams2.leftMargin = 0;
                layoutParams2.rightMargin = 0;
                layoutParams2.topMargin = 0;
                layoutParams2.bottomMargin = 0;
                getBinding().contentLayout.setLayoutParams(layoutParams2);
                getBinding().contentLayout.setBackgroundColor(0);
                break;

            default:
                layoutParams1.leftMargin = DensityUtil.dp2px(mContext,7);
                layoutParams1.rightMargin = DensityUtil.dp2px(mContext,7);
                layoutParams1.topMargin = DensityUtil.dp2px(mContext,0);
                layoutParams1.bottomMargin = DensityUtil.dp2px(mContext,7);
                getBinding().commodityRecyclerView.setLayoutParams(layoutParams1);

                layoutParams2.leftMargin = 0;
                layoutParams2.rightMargin = 0;
                layoutParams2.topMargin = 0;
                layoutParams2.bottomMargin = 0;
                getBinding().contentLayout.setLayoutParams(layoutParams2);
                getBinding().contentLayout.setBackgroundColor(0);
                break;
        }

        // The adapter is rebuilt with the group and spacing values; its rows stay empty until
        // setItems hands them over.
        styleAdapter = new CHomeCommodityStyle5Adapter(mContext,cornerRadius,paddingCenter, paddingOuter,groupInfo);
        getBinding().commodityRecyclerView.setAdapter(styleAdapter);

        styleAdapter.setOnItemClickListener((pos,itemType,link)->{
            onAdapterItemClick(pos,itemType,link);
        });
    }

    /**
     * Matches setSubtitles: flipping runs only with more than one subtitle, otherwise it is
     * stopped.
     */
    public void startSubtitleFlipping() {
        if (getBinding()!=null&&getBinding().subtitleFlipper.getChildCount()>1) {
            getBinding().subtitleFlipper.startFlipping();
        }else {
            stopSubtitleFlipping();
        }
    }

    public void stopSubtitleFlipping() {
        if (getBinding()!=null) {
            getBinding().subtitleFlipper.stopFlipping();
        }
    }
}
