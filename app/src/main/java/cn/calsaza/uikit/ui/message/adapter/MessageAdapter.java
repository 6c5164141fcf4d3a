/*
 * Binds a list of message sessions to swipeable rows and reports two actions to one listener. The
 * adapter keeps its own copy of the sessions, so setData, markRead and markAllRead change only
 * that copy and then ask RecyclerView to rebind. Each bound row is stretched to the RecyclerView's
 * width, which the adapter learns in onAttachedToRecyclerView, so the action button sits past the
 * right edge until the row's root is scrolled. Holders are tracked from bind until recycle so that
 * resetItemState can scroll every live row back. Clicks go through onAction, which debounces,
 * closes a cleared row and looks up the current position before calling out.
 */
package cn.calsaza.uikit.ui.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import callback.OnItemClickListener;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.MessageInfoResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.databinding.ItemMessageSessionBinding;
import app.common.ImageLoader;
import app.res.dimens.DrawableRes2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Adapter for the conversation list of the message page. A row shows the other user's avatar,
 * name, last message, time and unread count; swiping it left reveals the clear button. A tap on
 * the row reports action 1111 (open the chat), a tap on the clear button action 1112.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.SessionViewHolder> {

    /**
     * 打开会话
     */
    public static final int ACTION_OPEN = 1111;
    /**
     * 清除会话
     */
    public static final int ACTION_CLEAR = 1112;

    private final Context context;
    /**
     * Own copy of the list given to setData; entries may be null, and such rows are bound with no
     * content.
     */
    private final List<MessageInfoResp> sessions = new ArrayList<>();
    /**
     * Holders bound and not yet recycled: bind adds, onViewRecycled removes, and resetItemState
     * walks the set. A HashSet, so binding the same holder twice keeps one entry.
     */
    private final Set<SessionViewHolder> boundHolders = new HashSet<>();
    private OnItemClickListener<MessageInfoResp> actionListener;
    /**
     * Set when the adapter is attached; until then it is null and rows keep their inflated width.
     */
    private RecyclerView recyclerView;
    /**
     * Stays null until a non-empty value arrives, and while it is null the layout's own button
     * text is kept.
     */
    private String clearText;

    public MessageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the elements rather than keeping the caller's list, so later changes to that list are
     * not seen until the next call; null gives an empty list.
     */
    public void setData(List<MessageInfoResp> data) {
        sessions.clear();
        if (data != null) {
            sessions.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setOnItemActionListener(OnItemClickListener<MessageInfoResp> actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * 标记一条会话已读（本地清零未读数）
     */
    public void markRead(int position) {
        // Out-of-range positions and null entries are ignored, so a stale position from a listener
        // cannot throw.
        if (position < 0 || position >= sessions.size() || sessions.get(position) == null) {
            return;
        }
        sessions.get(position).setUnreadCount(0);
        // Only this row is rebound, so its badge hides while the other rows are left alone.
        notifyItemChanged(position);
    }

    /**
     * 全部标记已读
     */
    public void markAllRead() {
        for (MessageInfoResp session : sessions) {
            if (session != null) {
                session.setUnreadCount(0);
            }
        }
        // Any row's badge may change, so the whole list is rebound.
        notifyDataSetChanged();
    }

    /**
     * 收起所有已滑开的行
     */
    public void resetItemState() {
        // Only holders still bound are closed; rows recycled earlier are reset to scroll 0 when
        // they are next bound.
        for (SessionViewHolder holder : boundHolders) {
            holder.binding.getRoot().smoothScrollTo(0, 0);
        }
    }

    /**
     * 多语言：清除按钮文字
     */
    public void applySiteConfig(TextSiteConfigResp config) {
        if (config == null || TextUtils.isEmpty(config.getTextClear())) {
            return;
        }
        clearText = config.getTextClear();
        // Rebinds every row so the new text also reaches rows already on screen.
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public SessionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SessionViewHolder(ItemMessageSessionBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SessionViewHolder holder, int position) {
        boundHolders.add(holder);
        MessageInfoResp session = sessions.get(position);
        // 内容区占满列表宽度，清除按钮在屏幕外，左滑才露出
        int width = recyclerView == null ? 0 : recyclerView.getWidth();
        if (width > 0) {
            holder.binding.layoutSessionContent.getLayoutParams().width = width;
        }
        // A reused holder may come from a row that was swiped open, so every bind starts closed.
        holder.binding.getRoot().scrollTo(0, 0);
        if (session == null) {
            return;
        }
        ImageLoader.loadRoundedImage(context, session.getAvatar(), 46, 46, 23, RoundedCornersTransformation.CornerType.ALL,
                22, DrawableRes2.defaultAvatar, holder.binding.ivSessionAvatar);
        holder.binding.tvSessionName.setText(session.getNickname());
        holder.binding.tvSessionMessage.setText(session.getLastMessage());
        holder.binding.tvSessionTime.setText(session.getLastTime());
        int unread = session.getUnreadCount();
        holder.binding.tvSessionUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // Example: 5 shows "5" and 150 shows "99+"; at 0 or below the badge is gone.
        holder.binding.tvSessionUnread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        if (!TextUtils.isEmpty(clearText)) {
            holder.binding.tvSessionAction.setText(clearText);
        }
        // Listeners are set on every bind so they capture this session; onAction still reads the
        // holder's live position.
        holder.binding.layoutSessionContent.setOnClickListener(v -> onAction(holder, ACTION_OPEN, session));
        holder.binding.tvSessionAction.setOnClickListener(v -> onAction(holder, ACTION_CLEAR, session));
    }

    private void onAction(SessionViewHolder holder, int action, MessageInfoResp session) {
        if (CommonUtil.isFastClick(holder.itemView)) {
            return;
        }
        // Read at click time rather than at bind, so inserts and removals since the bind do not
        // shift the reported index; NO_POSITION suppresses the callback.
        int position = holder.getAdapterPosition();
        if (action == ACTION_CLEAR) {
            // Only a clear closes the row before the listener runs; an open leaves the row as it
            // is.
            holder.binding.getRoot().smoothScrollTo(0, 0);
        }
        if (actionListener != null && position != RecyclerView.NO_POSITION) {
            actionListener.onClick(position, action, session);
        }
    }

    @Override
    public void onViewRecycled(@NonNull SessionViewHolder holder) {
        super.onViewRecycled(holder);
        // Drops the holder so resetItemState never scrolls a view that may later show another row.
        boundHolders.remove(holder);
    }

    @Override
    public int getItemCount() {
        return sessions.size();
    }

    static class SessionViewHolder extends RecyclerView.ViewHolder {
        private final ItemMessageSessionBinding binding;

        SessionViewHolder(ItemMessageSessionBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
