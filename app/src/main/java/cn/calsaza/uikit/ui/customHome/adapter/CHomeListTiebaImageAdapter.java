/*
 * Shows a list of image URLs as fixed-size rounded images, three to a row's width. The constructor
 * computes one cell size from the screen width, side margin and aspect ratio, and every bind
 * applies that size to the recycled image view. addItems appends, and setItems clears first and
 * then appends.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeListInfoImageBinding;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.res.dimens.DrawableRes2;

import app.common.DensityUtil;
import app.common.ImageLoader;

public class CHomeListTiebaImageAdapter extends RecyclerView.Adapter<CHomeListTiebaImageAdapter.ImageViewHolder> {

    /**
     * Owned by the adapter; addItems copies the given list's elements in, so later changes to the
     * caller's list are not seen.
     */
    private final List<String> items = new ArrayList<>();
    private final Context context;

    private final float aspectRatio;
    private final float sideMargin;
    /**
     * Set once in the constructor and left at 0 when BaseActivity.screenWidth is not yet positive,
     * which gives bound images a 0×0 size.
     */
    private float itemHeight;
    private float itemWidth;

    public CHomeListTiebaImageAdapter(Context context, float aspectRatio, float sideMargin) {
        this.context = context;
        this.aspectRatio = aspectRatio;
        this.sideMargin = sideMargin;

        if (BaseActivity.screenWidth > 0) {
            // With sideMargin 12, the reserved width is 26 + 24 + 8 = 58 dp; if that converts to
            // 174 px on a 1080 px screen, each cell is (1080 − 174) / 3 = 302 px wide, and
            // aspectRatio 1.0 makes it 302 px tall.
            itemWidth = (BaseActivity.screenWidth - DensityUtil.dpToPx(context, 26 + sideMargin * 2 + 8)) / 3.0f;
            itemHeight = itemWidth / aspectRatio;
        }
    }

    /**
     * Null or empty input is ignored.
     */
    public void addItems(List<String> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        // The first batch into an empty list uses a full refresh. A later batch only announces the
        // inserted range: with 3 items and 2 added, size becomes 5 and the range starts at 5 − 2 =
        // 3 with count 2.
        if (items.isEmpty()) {
            items.addAll(list);
            notifyDataSetChanged();
        } else {
            items.addAll(list);
            notifyItemRangeInserted(items.size() - list.size(), list.size());
        }
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull ImageViewHolder holder, int position) {
        String url = items.get(position);
        // An empty URL returns before sizing; the image the holder showed last is cleared.
        if (TextUtils.isEmpty(url)) {
            Glide.with(context).clear(holder.binding.ivImage);
            return;
        }
        // Size is applied on every bind because a recycled holder may still carry an older size.
        ViewGroup.LayoutParams params = holder.binding.ivImage.getLayoutParams();
        params.width = (int) itemWidth;
        params.height = (int) itemHeight;
        holder.binding.ivImage.setLayoutParams(params);

        ImageLoader.loadRoundedImage(context, url, 6, RoundedCornersTransformation.CornerType.ALL, 22, DrawableRes2.tiebaImagePlaceholder, holder.binding.ivImage);

        ImageLoader.loadRoundedImage(context, url, 6, RoundedCornersTransformation.CornerType.ALL, 22, -1, holder.binding.ivImage);
    }

    @androidx.annotation.NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        RecyclerItemCustomHomeListInfoImageBinding binding = RecyclerItemCustomHomeListInfoImageBinding.inflate(LayoutInflater.from(context), parent, false);
        return new ImageViewHolder(binding);
    }

    /**
     * Clearing is announced before adding, so passing null or an empty list leaves the adapter
     * empty.
     */
    public void setItems(List<String> list) {
        if (!items.isEmpty()) {
            items.clear();
            notifyDataSetChanged();
        }
        addItems(list);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {

        private final RecyclerItemCustomHomeListInfoImageBinding binding;

        ImageViewHolder(@androidx.annotation.NonNull RecyclerItemCustomHomeListInfoImageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
