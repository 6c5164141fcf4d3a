/*
 * Displays a grid of icon-and-label buttons described by BtnInfo entries and reports a button's
 * link to a listener on tap. Two flags fixed at construction shape every row. largeText chooses
 * which of two title views is shown, along with its size and top padding. glideIcons chooses
 * between a white-tinted Glide load with themed text colour and a rounded ImageLoader load with a
 * fixed text colour. Rows are supplied through setBtnInfos or appendBtnInfos, which use the same
 * replace-then-append notification scheme.
 */
package cn.calsaza.uikit.ui.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import callback.OnItemClickListener;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.MineMemberCenterCardResp;
import cn.calsaza.uikit.databinding.RecyclerItemMineMemberTopSetBtnBinding;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.ImageLoader;
import app.res.dimens.ColorRes2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class MineMemberTopSetBtnInfoAdapter extends RecyclerView.Adapter<MineMemberTopSetBtnInfoAdapter.BtnInfoViewHolder> {

    private final List<MineMemberCenterCardResp.BtnInfo> btnInfos = new ArrayList<>();
    private final Context context;
    private OnItemClickListener<String> itemClickListener;
    /**
     * Selects the largeTitleText view (12sp, 9dp top padding) over titleText (8dp top padding). It
     * cannot be changed after construction.
     */
    private boolean largeText;
    /**
     * Selects the Glide path, which draws icons white and takes its text colour from
     * ColorRes2.topSetBtnText. When false, ImageLoader is used with a fixed colour.
     */
    private boolean glideIcons;

    public MineMemberTopSetBtnInfoAdapter(Context context, boolean largeText, boolean glideIcons) {
        this.context = context;
        this.largeText = largeText;
        this.glideIcons = glideIcons;
    }

    @NonNull
    @Override
    public BtnInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BtnInfoViewHolder(RecyclerItemMineMemberTopSetBtnBinding.inflate(LayoutInflater.from(context),
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BtnInfoViewHolder holder, int position) {
        MineMemberCenterCardResp.BtnInfo btnInfo = btnInfos.get(position);
        // Null entries keep their row but are not bound.
        if (btnInfo == null) {
            return;
        }

        if (largeText) {
            // Both title views are toggled on each bind, because a recycled holder may carry the
            // other mode's state.
            holder.binding.largeTitleText.setVisibility(View.VISIBLE);
            holder.binding.titleText.setVisibility(View.GONE);
            String text = btnInfo.getText();
            holder.binding.largeTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.binding.largeTitleText.setText(text);
            // An empty text hides the large title entirely, which overrides the VISIBLE set just
            // above.
            holder.binding.largeTitleText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            // dp2px converts 9dp to pixels for the current screen, so the padding scales with
            // density.
            holder.binding.contentLayout.setPaddingRelative(0, DensityUtil.dp2px(context, 9), 0, 0);
        } else {
            holder.binding.titleText.setVisibility(View.VISIBLE);
            holder.binding.largeTitleText.setVisibility(View.GONE);
            String text = btnInfo.getText();
            holder.binding.largeTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            holder.binding.titleText.setText(text);
            holder.binding.contentLayout.setPaddingRelative(0, DensityUtil.dp2px(context, 8), 0, 0);

        }

        if (glideIcons) {
            // Both title views receive the colour, so the hidden one matches too.
            holder.binding.titleText.setTextColor(DrawableUtils.getColor(context, ColorRes2.topSetBtnText));
            holder.binding.largeTitleText.setTextColor(DrawableUtils.getColor(context, ColorRes2.topSetBtnText));

            // The icon is requested at 22dp by 22dp and fitted inside that box.
            Glide.with(context)
                    .load(btnInfo.getIcon())
                    .override(DensityUtil.dp2px(context, 22), DensityUtil.dp2px(context, 22))
                    .fitCenter()
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide carry on with its normal failure
                            // handling.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The loaded drawable is tinted white before it is shown. Returning
                            // false lets Glide still place it into iconImage.
                            DrawableUtils.applyColorFilter(resource, Color.WHITE);
                            return false;
                        }
                    })
                    .into(holder.binding.iconImage);
        } else {
            holder.binding.titleText.setTextColor(Color.parseColor("#45474d"));
            holder.binding.largeTitleText.setTextColor(Color.parseColor("#45474d"));

            // The rounded loader uses the same 22 size as the Glide path, with the corner and
            // placeholder arguments shown.
            ImageLoader.loadRoundedImage(context, btnInfo.getIcon(), 22, 22, 0, RoundedCornersTransformation.CornerType.ALL,
                    20, -1, holder.binding.iconImage);
        }

        // The lambda captures this bind's position and btnInfo for the tap.
        holder.binding.getRoot().setOnClickListener((v) -> onItemClick(holder, position, btnInfo, v));
    }

    private void onItemClick(BtnInfoViewHolder holder, int position, MineMemberCenterCardResp.BtnInfo btnInfo, View v) {
        // Rapid repeat taps on the same root view are filtered out before reaching the listener.
        if (CommonUtil.isFastClick(holder.binding.getRoot())) {
            return;
        }
        if (itemClickListener != null) {
            itemClickListener.onClick(position, 0, btnInfo.getLink());
        }
    }

    public void setBtnInfos(List<MineMemberCenterCardResp.BtnInfo> btnInfos) {
        // Clearing first makes appendBtnInfos take its full-refresh branch. A null or empty
        // argument leaves the grid empty.
        if (!this.btnInfos.isEmpty()) {
            this.btnInfos.clear();

            notifyDataSetChanged();
        }

        appendBtnInfos(btnInfos);
    }

    public void appendBtnInfos(List<MineMemberCenterCardResp.BtnInfo> btnInfos) {
        if (btnInfos == null || btnInfos.isEmpty()) {
            return;
        }

        // An empty list gets a full refresh. Otherwise only the added range is announced. For
        // example, 4 existing plus 4 new gives an insert at 8 - 4 = 4 with a count of 4.
        if (this.btnInfos.isEmpty()) {
            this.btnInfos.addAll(btnInfos);

            notifyDataSetChanged();
        } else {
            this.btnInfos.addAll(btnInfos);

            notifyItemRangeInserted(this.btnInfos.size() - btnInfos.size(), btnInfos.size());
        }
    }

    @Override
    public int getItemCount() {
        return btnInfos.size();
    }

    public void setItemClickListener(OnItemClickListener<String> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    static class BtnInfoViewHolder extends RecyclerView.ViewHolder {
        private RecyclerItemMineMemberTopSetBtnBinding binding;

        public BtnInfoViewHolder(RecyclerItemMineMemberTopSetBtnBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
