/*
 * Shows the image URLs it is given as equally sized rounded images inside a business row's grid.
 * The cell size is computed once in the constructor from the screen width, the horizontal margin
 * and the image ratio, and each bind applies it to the image view before loading. replaceImages
 * empties the list and refills it through appendImages.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeListInfoImageBinding;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.res.dimens.DrawableRes2;

import app.common.DensityUtil;
import app.common.ImageLoader;

public class CHomeListBusinessMultiImageAdapter extends RecyclerView.Adapter<CHomeListBusinessMultiImageAdapter.ImageHolder> {

    private final Context context;
    private final float imageRatio;
    private final float margin;
    private final List<String> images = new ArrayList<>();
    private float itemWidth;
    private float itemHeight;

    public CHomeListBusinessMultiImageAdapter(Context context, float imageRatio, float margin) {
        this.context = context;
        this.imageRatio = imageRatio;
        this.margin = margin;

        // Example: a 1080px screen with margin 16 at 3x density gives dp(16*2 + 32) = 192px, so
        // the width is (1080 - 192) / 3 = 296px and the height at ratio 4/3 is 222px; if
        // screenWidth is 0 or less, both sizes stay 0.
        if (BaseActivity.screenWidth > 0) {
            itemWidth = (BaseActivity.screenWidth - DensityUtil.dpToPx(context, margin * 2 + 24 + 8)) / 3f;
            itemHeight = itemWidth / imageRatio;
        }
    }

    /**
     * 追加多个item
     */
    public void appendImages(List<String> items) {
        // A first fill of an empty list refreshes everything; later calls report only the inserted
        // range, for example 2 new images after 3 are reported from position 3.
        if (items != null && !items.isEmpty()) {
            if (images.isEmpty()) {
                images.addAll(items);
                notifyDataSetChanged();
            } else {
                images.addAll(items);
                notifyItemRangeInserted(images.size() - items.size(), items.size());
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CHomeListBusinessMultiImageAdapter.ImageHolder holder, int position) {
        String imagePath = images.get(position);
        // An empty path is skipped, so the holder keeps whatever size and image it had before.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        ViewGroup.LayoutParams params = holder.binding.ivImage.getLayoutParams();
        // The float sizes are truncated to whole pixels here.
        params.width = (int) itemWidth;
        params.height = (int) itemHeight;
        holder.binding.ivImage.setLayoutParams(params);
        //圆角
        ImageLoader.loadRoundedImage(context, imagePath, 6, RoundedCornersTransformation.CornerType.ALL, 22, DrawableRes2.default_image, holder.binding.ivImage);
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ImageHolder(RecyclerItemCustomHomeListInfoImageBinding.inflate(LayoutInflater.from(context), viewGroup, false));
    }

    /**
     * Clears and notifies before appending, so null or empty input leaves an empty grid.
     */
    public void replaceImages(List<String> imagePath) {
        // 清空当前所有元素
        if (!images.isEmpty()) {
            images.clear();
            notifyDataSetChanged();
        }

        // 追加新元素
        appendImages(imagePath);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {

        private final RecyclerItemCustomHomeListInfoImageBinding binding;

        ImageHolder(@NonNull RecyclerItemCustomHomeListInfoImageBinding binding) {
            super(binding.getRoot());

            this.binding = binding;
        }
    }
}
