/*
 * Inflates the system-notice row binding and fills it from one SystemNotificationResp. The title
 * always comes from the caller. The content, time and unread badge come from the notification, or
 * are cleared when it is null. setUnreadCount is public, so the badge can also be updated on its
 * own.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.nativeui.server.resp.SystemNotificationResp;
import cn.calsaza.uikit.databinding.ViewMessageSystemNoticeBinding;

/**
 * 消息页的系统通知行：标题、最新一条通知及其时间、未读数角标。
 */
public class MessageView extends FrameLayout {

    private final ViewMessageSystemNoticeBinding binding;

    public MessageView(@NonNull Context context) {
        this(context, null);
    }

    public MessageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = ViewMessageSystemNoticeBinding.inflate(LayoutInflater.from(context), this, true);
    }

    /**
     * @param notification 最新一条通知，为空时清空内容与角标
     * @param title        行标题（多语言的“系统通知”）
     */
    public void setNotification(SystemNotificationResp notification, String title) {
        // Set before the null check, so the row keeps its label even with no notification.
        binding.tvNoticeTitle.setText(title);
        if (notification == null) {
            binding.tvNoticeContent.setText("");
            binding.tvNoticeTime.setText("");
            // Goes through setUnreadCount, where 0 hides the badge.
            setUnreadCount(0);
            return;
        }
        binding.tvNoticeContent.setText(notification.getTitle());
        // The time text is whatever getTimeMillis returns for this view's context.
        binding.tvNoticeTime.setText(notification.getTimeMillis(getContext()));
        setUnreadCount(notification.getUnreadCount());
    }

    /**
     * 未读数：0 及以下隐藏角标，超过 99 显示 99+
     */
    public void setUnreadCount(int count) {
        if (count <= 0) {
            binding.tvNoticeCount.setVisibility(View.GONE);
            return;
        }
        // For example, 5 shows "5" and 100 shows "99+". The badge is made visible after its text
        // is set.
        binding.tvNoticeCount.setText(count > 99 ? "99+" : String.valueOf(count));
        binding.tvNoticeCount.setVisibility(View.VISIBLE);
    }
}
