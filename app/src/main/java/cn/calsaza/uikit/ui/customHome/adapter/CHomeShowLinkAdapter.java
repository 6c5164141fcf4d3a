/*
 * Renders a card's show-link entries as a RecyclerView row of tiles, styled by card-wide settings
 * that the constructor reads once. The constructor derives a target tile width from the screen
 * width, the card margins and the item count. appendItems and replaceItems fill the list and
 * notify the view. onBindViewHolder sets text, colors, margins and image placement for each tile,
 * then widens the content to that target width after the first layout pass. Taps go through
 * dispatchItemClick, which drops rapid repeats before calling the listener set by
 * setOnItemClickListener.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeShowLinkCardResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeShowLinkBinding;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.ImageLoader;
import callback.OnItemClickListener;

public class CHomeShowLinkAdapter extends RecyclerView.Adapter<CHomeShowLinkAdapter.ShowLinkViewHolder> {

    /**
     * Backing list in display order; a null entry is bound as nothing.
     */
    private final List<CustomHomeShowLinkCardResp.ShowLinkInfo> items = new ArrayList<>();
    private OnItemClickListener<CustomHomeShowLinkCardResp.ShowLinkInfo> onItemClickListener;
    private final Context context;
    private final int styleType;
    /**
     * Target tile width in pixels. It is set only for style types 1 and 2 and otherwise stays 0,
     * so the post-layout pass keeps the measured width.
     */
    private float itemWidth;
    /**
     * Becomes true once any appended item has a non-empty image and is never reset, not even by
     * replaceItems. It decides whether tiles without an image keep an invisible image slot.
     */
    private boolean hasValidImage = false;
    private final boolean showDesc, showButton;
    private final CustomHomeShowLinkCardResp cardResp;
    private final String textColor, descColor, buttonColor, buttonBgColor;

    public CHomeShowLinkAdapter(Context context,
                                @NonNull CustomHomeShowLinkCardResp cardResp) {
        this.context = context;
        this.styleType = cardResp.getStyleType();
        this.showButton = cardResp.isShowBtn();
        this.showDesc = cardResp.isShowDesc();
        this.cardResp = cardResp;
        this.textColor = cardResp.getTextColor();
        this.descColor = cardResp.getDescColor();
        this.buttonColor = cardResp.getBtnColor();
        this.buttonBgColor = cardResp.getBtnBgColor();
        // With no list, the width assumes one tile spanning the screen minus both horizontal
        // margins; style 2 also subtracts a 14dp inset.
        if (cardResp.getShowLinkList() == null) {
            float hMargin = DensityUtil.dpToPx(context, cardResp.getHorizontalMargin());
            if (styleType == 1) {
                itemWidth = (BaseActivity.screenWidth - hMargin * 2) / 1f;
            } else if (styleType == 2) {
                itemWidth = (BaseActivity.screenWidth - hMargin * 2 - DensityUtil.dpToPx(context, 14)) / 1f;
            }
        } else {
            float hMargin = DensityUtil.dpToPx(context, cardResp.getHorizontalMargin());
            if (styleType == 1) {
                // Screen width minus both margins and the 5dp gaps between tiles, shared equally.
                // Example at density 3 with a 1080px screen, 16dp margins (48px) and 3 items:
                // (1080 - 96 - 2 * 15) / 3 = 318px. Style 2 uses 6dp gaps and a further 14dp
                // inset.
                itemWidth = (BaseActivity.screenWidth - hMargin * 2 - (cardResp.getShowLinkList().size() - 1f) * DensityUtil.dpToPx(context, 5)) / (float) cardResp.getShowLinkList().size();
            } else if (styleType == 2) {
                itemWidth = (BaseActivity.screenWidth - hMargin * 2 - DensityUtil.dpToPx(context, 14) - (cardResp.getShowLinkList().size() - 1f) * DensityUtil.dpToPx(context, 6)) / (float) cardResp.getShowLinkList().size();
            }
        }
    }

    /**
     * Ignores taps that CommonUtil.isFastClick flags on the row's root view, then reports the
     * bound position and item with 0 as the second argument; with no listener set the tap does
     * nothing.
     */
    private void dispatchItemClick(ShowLinkViewHolder holder, int position, CustomHomeShowLinkCardResp.ShowLinkInfo bean, View view) {
        if (CommonUtil.isFastClick(holder.binding.getRoot())) {
            return;
        }
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position, 0, bean);
        }
    }

    /**
     * Null or empty input does nothing. The image scan stops at the first item with a non-empty
     * image and is skipped once the flag is already set.
     */
    public void appendItems(List<CustomHomeShowLinkCardResp.ShowLinkInfo> appendData) {
        if (appendData == null || appendData.isEmpty()) {
            return;
        }
        if (!hasValidImage) {
            for (CustomHomeShowLinkCardResp.ShowLinkInfo item : appendData) {
                if (item != null && !TextUtils.isEmpty(item.getImage())) {
                    hasValidImage = true;
                    break;
                }
            }
        }
        // Filling an empty list forces a full refresh; otherwise only the new tail is announced.
        // Example: 4 items plus 2 appended gives size 6, so the range starts at 6 - 2 = 4 with
        // count 2.
        if (items.isEmpty()) {
            items.addAll(appendData);
            notifyDataSetChanged();
        } else {
            items.addAll(appendData);
            notifyItemRangeInserted(this.items.size() - appendData.size(), appendData.size());
        }
    }

    @NonNull
    @Override
    public ShowLinkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShowLinkViewHolder(RecyclerItemCustomHomeShowLinkBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ShowLinkViewHolder holder, int position) {
        CustomHomeShowLinkCardResp.ShowLinkInfo item = items.get(position);
        // A null entry returns early, so a recycled holder keeps whatever it last showed.
        if (item == null) {
            return;
        }
        // 未填写标题文字但填写了链接时不绑定
        if (TextUtils.isEmpty(item.getText()) && !TextUtils.isEmpty(item.getLink())) {
            // Clear what a recycled holder may still show from an earlier item.
            holder.binding.tvTitle.setText("");
            holder.binding.tvDesc.setText("");
            holder.binding.tvButton.setText("");
            // Loading an empty URL resets the recycled image view, using the same radius and
            // corner settings as a real load.
            ImageLoader.loadImage(context, "",
                    cardResp.getBorderRadius(), RoundedCornersTransformation.CornerType.BOTTOM_RIGHT, 20, -1, holder.binding.ivImage);
            // With its listener removed, such a tile does not respond to taps.
            holder.binding.getRoot().setOnClickListener(null);
            return;
        }
        // Style 1 with a card background color gets a top-to-bottom gradient from that color to
        // white; every other case gets a plain white background. Color strings must be parseable
        // by Color.parseColor, which throws IllegalArgumentException otherwise.
        if (styleType == 1 && !TextUtils.isEmpty(cardResp.getBgColor())) {
            int[] colors = {Color.parseColor(cardResp.getBgColor()), Color.WHITE};
            holder.binding.layoutCard.setBackground(DrawableUtils.createOrientedGradientDrawable(context, colors, GradientDrawable.Orientation.TOP_BOTTOM,
                    0, 0, 8, 8, 8, 8));
        } else {
            holder.binding.layoutCard.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, "#ffffff",
                    0, "", 8));
        }
        // An empty title shows a placeholder ending in the 1-based position, so position 0 shows
        // suffix 1.
        String text = TextUtils.isEmpty(item.getText()) ? "添加标题" + (position + 1) : item.getText();
        holder.binding.tvTitle.setText(text);
        // Without a card text color, the title keeps whatever color the view already has.
        if (!TextUtils.isEmpty(textColor)) {
            holder.binding.tvTitle.setTextColor(Color.parseColor(textColor));
        }
        String desc = "";
        if (showDesc) {
            desc = TextUtils.isEmpty(item.getDesc()) ? "添加描述" : item.getDesc();
        }
        holder.binding.tvDesc.setText(desc);
        // A hidden description uses GONE so it takes no space; a shown but empty text would be
        // INVISIBLE and keep its height.
        if (!showDesc) {
            holder.binding.tvDesc.setVisibility(View.GONE);
        } else {
            holder.binding.tvDesc.setVisibility(TextUtils.isEmpty(desc) ? View.INVISIBLE : View.VISIBLE);
            if (!TextUtils.isEmpty(descColor)) {
                holder.binding.tvDesc.setTextColor(Color.parseColor(descColor));
            }
        }
        String btnText = "";
        if (showButton) {
            // getBtnText may return null; TextUtils.isEmpty treats null as empty, so such a button
            // becomes INVISIBLE below.
            btnText = item.getBtnText();
        }
        holder.binding.tvButton.setText(btnText);
        if (!showButton) {
            holder.binding.tvButton.setVisibility(View.GONE);
            // bottomMargin 设置为11dp
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) holder.binding.tvDesc.getLayoutParams();
            layoutParams.bottomMargin = DensityUtil.dpToPx(context, 11);
            holder.binding.tvDesc.setLayoutParams(layoutParams);
        } else {
            holder.binding.tvButton.setVisibility(TextUtils.isEmpty(btnText) ? View.INVISIBLE : View.VISIBLE);
            if (!TextUtils.isEmpty(buttonColor)) {
                holder.binding.tvButton.setTextColor(Color.parseColor(buttonColor));
            }
            if (!TextUtils.isEmpty(buttonBgColor)) {
                holder.binding.tvButton.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, buttonBgColor,
                        0, "", 8.5f));
            }

            // bottomMargin 设置为6dp
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) holder.binding.tvDesc.getLayoutParams();
            layoutParams.bottomMargin = DensityUtil.dpToPx(context, 6);
            holder.binding.tvDesc.setLayoutParams(layoutParams);

            // 无描述时 topMargin 设置为6dp
            layoutParams = (ViewGroup.MarginLayoutParams) holder.binding.tvButton.getLayoutParams();
            layoutParams.topMargin = showDesc ? 0 : DensityUtil.dpToPx(context, 6);
            holder.binding.tvButton.setLayoutParams(layoutParams);
        }

        String imgUrl = item.getImage();
        // Only style 1 uses the card's image position; every other style places the image
        // bottom-right (3).
        int imagePosition = 3;
        if (styleType == 1) {
            imagePosition = cardResp.getImagePosition();
        }

        // A missing image keeps an INVISIBLE slot only when some appended item has an image and
        // the image sits bottom-right; otherwise GONE removes it from layout.
        if (TextUtils.isEmpty(imgUrl)) {
            holder.binding.ivImage.setVisibility(hasValidImage && imagePosition == 3 ? View.INVISIBLE : View.GONE);
        } else {
            holder.binding.ivImage.setVisibility(View.VISIBLE);
        }
        // Called even for an empty URL, so a recycled view drops the previous tile's image.
        ImageLoader.loadImage(context, imgUrl,
                cardResp.getBorderRadius(), RoundedCornersTransformation.CornerType.BOTTOM_RIGHT, 20, -1, holder.binding.ivImage);

        // Holders are reused across positions, so every rule the switch below may add is removed
        // first; otherwise rules from an earlier bind would stack with the new ones. A position
        // value outside 1 to 3 leaves both views with none of these rules.
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) holder.binding.layoutContent.getLayoutParams();
        layoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_START);
        layoutParams1.removeRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams1.removeRule(RelativeLayout.END_OF);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) holder.binding.ivImage.getLayoutParams();
        layoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_START);
        layoutParams2.removeRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams2.removeRule(RelativeLayout.END_OF);

        layoutParams2.removeRule(RelativeLayout.ALIGN_END);
        layoutParams2.removeRule(RelativeLayout.ALIGN_BOTTOM);
        // 1: 图片在左侧 2: 图片在右侧 3: 图片在右下角
        switch (imagePosition) {
            // Image at the start edge and content laid out to its end, both centered vertically.
            case 1:
                layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                layoutParams1.addRule(RelativeLayout.END_OF, holder.binding.ivImage.getId());
                holder.binding.layoutContent.setLayoutParams(layoutParams1);

                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
                layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                layoutParams2.setMarginStart(DensityUtil.dpToPx(context, 7));
                layoutParams2.setMarginEnd(0);
                holder.binding.ivImage.setLayoutParams(layoutParams2);

                holder.setDescMarginEnd(DensityUtil.dpToPx(context, 12));
                holder.setTextMargins(DensityUtil.dpToPx(context, 10), DensityUtil.dpToPx(context, showDesc ? 0 : 11));
                break;
            // Content at the start edge, with the image to its end and a 7dp end margin.
            case 2:
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
                layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                holder.binding.layoutContent.setLayoutParams(layoutParams1);

                layoutParams2.addRule(RelativeLayout.END_OF, holder.binding.layoutContent.getId());
                layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                layoutParams2.setMarginStart(0);
                layoutParams2.setMarginEnd(DensityUtil.dpToPx(context, 7));
                holder.binding.ivImage.setLayoutParams(layoutParams2);

                holder.setDescMarginEnd(DensityUtil.dpToPx(context, 12));
                holder.setTextMargins(DensityUtil.dpToPx(context, 10), DensityUtil.dpToPx(context, showDesc ? 0 : 11));
                break;
            // The image overlaps the content's bottom-end corner, so text and button get extra end
            // margin when this item has an image.
            case 3:
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
                layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                holder.binding.layoutContent.setLayoutParams(layoutParams1);
                layoutParams2.addRule(RelativeLayout.ALIGN_END, holder.binding.layoutContent.getId());
                layoutParams2.addRule(RelativeLayout.ALIGN_BOTTOM, holder.binding.layoutContent.getId());
                layoutParams2.setMarginStart(0);
                layoutParams2.setMarginEnd(0);
                holder.binding.ivImage.setLayoutParams(layoutParams2);

                // The description end margin is 42dp only when the description is shown and this
                // item has an image; otherwise it is 12dp.
                holder.setDescMarginEnd(DensityUtil.dpToPx(context, showDesc && !TextUtils.isEmpty(imgUrl) ? 42 : 12));
                if (showButton) {
                    holder.setTextMargins(DensityUtil.dpToPx(context, 10), 0);
                } else {
                    // Without a button the title makes room for the corner image. Example: an
                    // image and no description give a 38dp end and an 11dp bottom; no image gives
                    // a 10dp end.
                    holder.setTextMargins(DensityUtil.dpToPx(context, !TextUtils.isEmpty(imgUrl) ? 38 : 10),
                            showDesc ? 0 : DensityUtil.dpToPx(context, 11));
                }
                // The button clears the image with 38dp only when both an image and a button
                // exist; otherwise it gets 9dp.
                holder.setButtonMarginEnd(DensityUtil.dpToPx(context, TextUtils.isEmpty(imgUrl) || !showButton ? 9 : 38));
                break;
        }
        // After the next layout pass, the content is widened to at least itemWidth; the listener
        // removes itself on its first call, so each bind resizes once. Example: itemWidth 318px
        // and a measured 250px set the width to 318; a measured 400px keeps 400.
        holder.binding.layoutContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                holder.binding.layoutContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int measuredWidth = holder.binding.layoutContent.getWidth();
                int maxWidth = (int) Math.max(itemWidth, measuredWidth);
                ViewGroup.LayoutParams params = holder.binding.layoutContent.getLayoutParams();
                params.width = maxWidth;
                holder.binding.layoutContent.setLayoutParams(params);
            }
        });

        // The lambda captures position as it was at bind time and passes it to the listener.
        holder.binding.getRoot().setOnClickListener(view -> dispatchItemClick(holder, position, item, view));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Clears the list and refreshes when it is non-empty; appendItems then takes its empty-list
     * path and refreshes again. Null or empty input leaves the adapter empty, and hasValidImage is
     * not reset.
     */
    public void replaceItems(List<CustomHomeShowLinkCardResp.ShowLinkInfo> appendData) {
        if (!this.items.isEmpty()) {
            this.items.clear();
            notifyDataSetChanged();
        }
        appendItems(appendData);
    }

    public void setOnItemClickListener(OnItemClickListener<CustomHomeShowLinkCardResp.ShowLinkInfo> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Holds the inflated row binding. The margin helpers cast layout params to MarginLayoutParams,
     * so each target view's parent must supply margin params.
     */
    static class ShowLinkViewHolder extends RecyclerView.ViewHolder {

        private RecyclerItemCustomHomeShowLinkBinding binding;

        public ShowLinkViewHolder(@NonNull RecyclerItemCustomHomeShowLinkBinding itemView) {
            super(itemView.getRoot());
            this.binding = itemView;
        }

        void setButtonMarginEnd(int marginEnd) {
            if (this.binding == null) {
                return;
            }
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.binding.tvButton.getLayoutParams();
            layoutParams.setMarginEnd(marginEnd);
            this.binding.tvButton.setLayoutParams(layoutParams);
        }

        void setDescMarginEnd(int marginEnd) {
            if (this.binding == null) {
                return;
            }
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.binding.tvDesc.getLayoutParams();
            layoutParams.setMarginEnd(marginEnd);
            this.binding.tvDesc.setLayoutParams(layoutParams);
        }

        /**
         * Sets the title's end and bottom margins together, both in pixels.
         */
        void setTextMargins(int marginEnd, int bottomMargin) {
            if (this.binding == null) {
                return;
            }
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.binding.tvTitle.getLayoutParams();
            layoutParams.setMarginEnd(marginEnd);
            layoutParams.bottomMargin = bottomMargin;
            this.binding.tvTitle.setLayoutParams(layoutParams);
        }
    }
}
