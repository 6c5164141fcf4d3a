/*
 * Shows recommended dating members as circular avatars. setData copies the list and refreshes, and
 * each bind loads one avatar and wires its tap. Only the avatar image takes taps, not the whole
 * row. A tap passes the member's link to the listener after the fast-click check.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.uikit.model.DatingUserAvatar;

import java.util.ArrayList;
import java.util.List;

import app.common.ImageLoader;
import callback.OnItemClickListener;
import res.R;

/**
 * Round avatars of the recommended dating members (home template C); a tap hands the member's
 * link to the listener.
 */
public class HomeCDatingAvatarAdapter extends RecyclerView.Adapter<HomeCDatingAvatarAdapter.AvatarHolder> {

    private final Context context;
    private final List<DatingUserAvatar> avatars = new ArrayList<>();
    /**
     * May stay null, in which case taps are ignored.
     */
    private OnItemClickListener<String> listener;

    public HomeCDatingAvatarAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<DatingUserAvatar> list) {
        avatars.clear();
        // A null list just empties the row.
        if (list != null) avatars.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnAvatarClickListener(OnItemClickListener<String> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public AvatarHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AvatarHolder(LayoutInflater.from(context).inflate(R.layout.item_home_c_dating_avatar, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AvatarHolder holder, int position) {
        DatingUserAvatar avatar = avatars.get(position);
        // Loads the avatar as a 44 by 44 circle, center-cropped, with the default avatar shown
        // until it loads.
        ImageLoader.loadCircleImage(context, avatar.getAvatarUrl(), 44, 44, ImageLoader.SCALE_CENTER_CROP,
                R.drawable.default_avatar, holder.avatar);
        // The listener is on the image, so taps on padding around it in the row do nothing.
        holder.avatar.setOnClickListener(v -> {
            if (CommonUtil.isFastClick(holder.avatar)) return;
            // Passes the bound position, 0 and the member's link; a null listener is skipped.
            if (listener != null) listener.onItemClick(position, 0, avatar.getLink());
        });
    }

    @Override
    public int getItemCount() {
        return avatars.size();
    }

    /**
     * Finds the avatar view once per inflated row, so binding only loads the image and sets the
     * tap.
     */
    static class AvatarHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;

        AvatarHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_dating_avatar);
        }
    }
}
