/*
 * Shows a message's delivery status as one icon, success, pending or fail, plus an optional count
 * text. The layout is inflated into this FrameLayout, and each show method swaps the drawable
 * before making the icon visible.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res.dimens.DrawableRes2;
import res.IdRes;
import res.LayoutRes2;
import app.res.dimens.StringRes2;

import app.common.DrawableUtils;

public class ChatMsgStatusView extends FrameLayout {
    private final Context context;
    private ImageView statusIcon;
    private TextView statusText;

    public ChatMsgStatusView(@NonNull Context context) {
        this(context, null);
    }

    public ChatMsgStatusView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ChatMsgStatusView(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated views directly to this view.
        View rootView = LayoutInflater.from(context).inflate(LayoutRes2.view_chat_msg_status, this);
        statusIcon = rootView.findViewById(IdRes.status_icon);
        statusText = rootView.findViewById(IdRes.status_text);
    }

    public void showSuccessIcon() {
        statusIcon.setImageResource(DrawableRes2.ic_msg_status_success);
        statusIcon.setVisibility(VISIBLE);
    }

    public void showPendingIcon() {
        statusIcon.setImageResource(DrawableRes2.ic_msg_status_pending);
        statusIcon.setVisibility(VISIBLE);
    }

    public void showFailIcon() {
        statusIcon.setImageResource(DrawableRes2.ic_msg_status_fail);
        statusIcon.setVisibility(VISIBLE);
    }

    public void hideStatusIcon() {
        // GONE means the hidden icon takes no layout space.
        statusIcon.setVisibility(GONE);
    }

    /**
     * Example: 3 is formatted into the chat_msg_count string. No method in this class hides the
     * text again.
     */
    public void showCount(int count) {
        statusText.setVisibility(VISIBLE);
        statusText.setText(DrawableUtils.resolveStringWithArgs(context, StringRes2.chat_msg_count, count));
    }
}
