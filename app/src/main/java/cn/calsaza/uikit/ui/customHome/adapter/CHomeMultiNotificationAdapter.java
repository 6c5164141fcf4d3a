/*
 * Lists rolling notices, one single-line title per row. The text colour and size come from the
 * notice card and are applied once when each row view is created. The card is fixed for the
 * adapter's life, so binding only sets the title. setNotifications always replaces the whole list
 * and refreshes every row.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.nativeui.server.resp.CustomeHomeNotificationCardResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动公告卡片的多条样式（样式 2）：每条公告一行标题，文字颜色与大小来自公告卡片设置。
 */
public class CHomeMultiNotificationAdapter extends RecyclerView.Adapter<CHomeMultiNotificationAdapter.NotificationHolder> {

    private final Context context;
    private final CustomeHomeNotificationCardResp card;
    /**
     * The list is replaced as a whole by setNotifications and never appended to.
     */
    private final List<CustomeHomeNotificationCardResp.RollNotification> notifications = new ArrayList<>();

    public CHomeMultiNotificationAdapter(Context context, CustomeHomeNotificationCardResp card) {
        this.context = context;
        this.card = card;
    }

    public void setNotifications(List<CustomeHomeNotificationCardResp.RollNotification> list) {
        notifications.clear();
        // A null list leaves the adapter empty.
        if (list != null) {
            notifications.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NotificationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        // Long titles are cut with an ellipsis at the end instead of wrapping to a second line.
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        // Uses the card's colour string when present and otherwise dark grey 0xFF333333. A present
        // string must be a format Color.parseColor accepts.
        text.setTextColor(card != null && !TextUtils.isEmpty(card.getTextColor()) ? Color.parseColor(card.getTextColor()) : 0xFF333333);
        // The size falls back to 13sp when the card is missing or its size is zero or less. For
        // example, 0 gives 13 and 15 stays 15.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, card != null && card.getTextSize() > 0 ? card.getTextSize() : 13);
        // Each notice is full width and as tall as its text.
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new NotificationHolder(text);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationHolder holder, int position) {
        CustomeHomeNotificationCardResp.RollNotification notification = notifications.get(position);
        // A null entry shows an empty row instead of leaving the recycled view's previous title.
        holder.text.setText(notification == null ? "" : notification.getTitle());
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    static class NotificationHolder extends RecyclerView.ViewHolder {
        final TextView text;

        NotificationHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
