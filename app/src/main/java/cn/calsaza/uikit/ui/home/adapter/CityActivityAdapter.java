/*
 * Shows city activities as cards: setData copies the list and refreshes, and each bind fills one
 * card from its activity. The sign-up and free texts come from string resources at construction,
 * and setLabels can later replace them. The currency symbol is read once from AppPreferences and
 * then stays fixed. Taps reach the listener only after the fast-click check, and carry the
 * activity's link rather than the activity.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.uikit.model.CityActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.common.AppPreferences;
import app.common.ImageLoader;
import callback.OnItemClickListener;
import f0.CurrencyConfig;
import res.R;

/**
 * City activities of the home template B, side by side: the activity's image with the
 * organiser's avatar, the title, the date, how many signed up and the fee (or the free label).
 * A tap hands the activity's link to the listener.
 */
public class CityActivityAdapter extends RecyclerView.Adapter<CityActivityAdapter.ActivityHolder> {

    private final Context context;
    private final List<CityActivity> activities = new ArrayList<>();
    /**
     * Fixed for the adapter's lifetime, so a currency change in preferences shows only in a new
     * adapter.
     */
    private final String currencySymbol;
    /**
     * Starts from the resource string and changes only through setLabels.
     */
    private String signNumLabel;
    private String freeLabel;
    private OnItemClickListener<String> listener;

    public CityActivityAdapter(Context context) {
        this.context = context;
        signNumLabel = context.getString(R.string.home_sign_num);
        freeLabel = context.getString(R.string.home_free);
        CurrencyConfig cc = AppPreferences.getCurrencyConfig(context);
        // With no currency config saved, prices fall back to the "¥" prefix.
        currencySymbol = cc == null ? "¥" : cc.getSymbol();
    }

    public void setData(List<CityActivity> list) {
        activities.clear();
        if (list != null) activities.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The sign-up text (a format for the count, or put after it) and the text of a free activity.
     */
    public void setLabels(String signNum, String free) {
        // Empty or null arguments leave the current text in place, so a caller can replace just
        // one of the two labels.
        if (!TextUtils.isEmpty(signNum)) signNumLabel = signNum;
        if (!TextUtils.isEmpty(free)) freeLabel = free;
        // Refreshes every row, because both labels appear in each bound card.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<String> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ActivityHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ActivityHolder(LayoutInflater.from(context).inflate(R.layout.item_city_activity, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ActivityHolder holder, int position) {
        CityActivity activity = activities.get(position);
        // Rounds only the top corners, radius 4, with center-crop and a placeholder until the
        // image loads.
        ImageLoader.loadRoundedImage(context, activity.getActivityImgUrl(), 4f, RoundedCornersTransformation.CornerType.TOP,
                ImageLoader.SCALE_CENTER_CROP, R.drawable.image_placeholder, holder.image);
        ImageLoader.loadCircleImage(context, activity.getUserAvatarUrl(), 24, 24, ImageLoader.SCALE_CENTER_CROP,
                R.drawable.default_avatar, holder.avatar);
        holder.title.setText(activity.getTitle());
        holder.date.setText(activity.getActivityDate());
        // A label with "%" is a format, so "%s signed" with a count of 12 gives "12 signed".
        // Otherwise the label is appended, so " signed" gives "12 signed".
        holder.signNum.setText(signNumLabel.contains("%")
                ? String.format(Locale.getDefault(), signNumLabel, activity.getSignNum())
                : activity.getSignNum() + signNumLabel);
        // Fee type 0 is a free activity.
        holder.price.setText(activity.getFeeType() == 0 || TextUtils.isEmpty(activity.getPrice())
                ? freeLabel : currencySymbol + activity.getPrice());
        // The listener is read at tap time, so one set after binding still receives taps.
        holder.itemView.setOnClickListener(v -> {
            if (CommonUtil.isFastClick(holder.itemView)) return;
            // Passes the bound position, 0 and the activity's link.
            if (listener != null) listener.onItemClick(position, 0, activity.getLink());
        });
    }

    @Override
    public int getItemCount() {
        return activities.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding only sets content.
     */
    static class ActivityHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView avatar;
        final TextView title;
        final TextView date;
        final TextView signNum;
        final TextView price;

        ActivityHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_activity_image);
            avatar = itemView.findViewById(R.id.iv_activity_avatar);
            title = itemView.findViewById(R.id.tv_activity_title);
            date = itemView.findViewById(R.id.tv_activity_date);
            signNum = itemView.findViewById(R.id.tv_activity_sign_num);
            price = itemView.findViewById(R.id.tv_activity_price);
        }
    }
}
