/*
 * Shows a row of images as equally wide cells. Their pixel size is computed once in the
 * constructor from BaseActivity.screenWidth and the reported size of a single image. setData
 * replaces the urls and rebinds all cells. Each bind applies that size when one was computed, then
 * loads the url with rounded corners through ImageLoader.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.DensityUtil;
import app.common.ImageLoader;
import app.res.dimens.DrawableRes2;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeListInfoImageBinding;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类信息列表中的多图：三个等宽的格子，宽度由屏幕宽度算出，高宽比与单图的高宽比相同
 * （单图尺寸未知时为正方形）。
 */
public class CHomeListInfoImageAdapter extends RecyclerView.Adapter<CHomeListInfoImageAdapter.ImageHolder> {

    private final Context context;
    private final List<String> images = new ArrayList<>();
    /**
     * Both values stay 0 when the screen width is not yet known, and cells then keep the size from
     * the layout file.
     */
    private int itemWidth;
    private int itemHeight;

    public CHomeListInfoImageAdapter(Context context, float singleImageWidth, float singleImageHeight) {
        this.context = context;
        // Example: with a screen width of 1080, if dpToPx(34) returns 102, each cell is (1080 −
        // 102) / 3 = 326 px wide.
        if (BaseActivity.screenWidth > 0) {
            // 屏幕宽度减去列表两侧留白（26dp）与两个格间距（共 8dp）后三等分
            itemWidth = (int) ((BaseActivity.screenWidth - DensityUtil.dpToPx(context, 26 + 8)) / 3f);
            // This is the single image's height over its width. A 300 wide by 200 high image gives
            // about 0.667, so a 326 px cell is 217 px tall. A missing or zero dimension gives 1, a
            // square.
            float ratio = singleImageWidth > 0 && singleImageHeight > 0 ? singleImageHeight / singleImageWidth : 1f;
            itemHeight = (int) (itemWidth * ratio);
        }
    }

    public void setData(List<String> list) {
        images.clear();
        if (list != null) {
            images.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageHolder(RecyclerItemCustomHomeListInfoImageBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        String url = images.get(position);
        // An empty url skips both the sizing and the image load.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (itemWidth > 0) {
            ViewGroup.LayoutParams params = holder.binding.ivImage.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
            holder.binding.ivImage.setLayoutParams(params);
        }
        ImageLoader.loadRoundedImage(context, url, 4, RoundedCornersTransformation.CornerType.ALL,
                ImageLoader.SCALE_CENTER_CROP, DrawableRes2.default_image, holder.binding.ivImage);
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
