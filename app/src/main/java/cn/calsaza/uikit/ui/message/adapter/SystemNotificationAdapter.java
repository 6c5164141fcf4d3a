/*
 * Shows system notifications as rows of time, title and body text, and reports a row tap to one
 * listener with the notification's link. setData replaces and addData appends to the adapter's own
 * list, and both end in a full rebind. The body arrives as a Gson JsonElement and is shown only
 * when it is a JSON primitive, as its string form.
 */
package cn.calsaza.uikit.ui.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import callback.OnItemClickListener;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.SystemNotificationResp;
import cn.calsaza.uikit.databinding.ItemSystemNotificationBinding;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the system notifications screen: time, title and text of each notification; a tap
 * reports the notification's link.
 */
public class SystemNotificationAdapter extends RecyclerView.Adapter<SystemNotificationAdapter.NoticeViewHolder> {

    private final Context context;
    /**
     * Null entries are allowed; bind returns early for them and leaves the row's views as they
     * were.
     */
    private final List<SystemNotificationResp> notices = new ArrayList<>();
    private OnItemClickListener<String> itemClickListener;

    public SystemNotificationAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<SystemNotificationResp> data) {
        notices.clear();
        // Clears first and then reuses addData, so null input leaves the list empty and still
        // triggers a rebind.
        addData(data);
    }

    public void addData(List<SystemNotificationResp> data) {
        if (data != null) {
            notices.addAll(data);
        }
        // A full rebind even when appending, since no range is announced here.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<String> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public NoticeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NoticeViewHolder(ItemSystemNotificationBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NoticeViewHolder holder, int position) {
        SystemNotificationResp notice = notices.get(position);
        if (notice == null) {
            return;
        }
        // The time text is produced by the notification itself from a Context.
        holder.binding.tvNoticeTime.setText(notice.getTimeMillis(context));
        holder.binding.tvNoticeTitle.setText(notice.getTitle());
        holder.binding.tvNoticeContent.setText(bodyText(notice.getBody()));
        holder.binding.getRoot().setOnClickListener(v -> {
            if (CommonUtil.isFastClick(holder.binding.getRoot())) {
                return;
            }
            if (itemClickListener != null) {
                // The action argument is always 0; the payload is the notification's link string.
                itemClickListener.onClick(position, 0, notice.getUrl());
            }
        });
    }

    /**
     * 通知正文：文本原样显示，其他 JSON 不显示
     */
    private static String bodyText(JsonElement body) {
        // Example: a JSON string "Hello" shows Hello and a number 3 shows 3, while an object, an
        // array or JSON null shows an empty string.
        if (body == null || !body.isJsonPrimitive()) {
            return "";
        }
        return body.getAsString();
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    static class NoticeViewHolder extends RecyclerView.ViewHolder {
        private final ItemSystemNotificationBinding binding;

        NoticeViewHolder(ItemSystemNotificationBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
