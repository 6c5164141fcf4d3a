/*
 * Shows chat friends in a RecyclerView where one friend can be selected, or a single placeholder
 * row with a no-data message when there are none. The friends are the keys of an ArrayMap, and
 * each Boolean value says whether that friend is selected, so the map both orders the rows and
 * records the highlight. setFriends fills the map. A tap marks that row's index as the only
 * selected entry, redraws every row and then tells the listener. Binding reads the flag back to
 * choose the row background.
 */
package cn.calsaza.uikit.ui.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import app.common.DrawableUtils;
import app.common.ImageLoader;
import app.res.dimens.ColorRes2;
import app.res.dimens.DrawableRes2;
import res.IdRes;
import res.LayoutRes2;
import app.res.dimens.StringRes2;

import callback.OnItemClickListener;

import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.adapter.NoDataHolder;
import cn.calsaza.uikit.model.ChatFriendInfo;

import java.util.List;
import java.util.Map;

public class FriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private final Context context;

    private String noDataText;

    private OnItemClickListener itemClickListener;

    /**
     * Row positions are map indices, so rows follow the ArrayMap's own key order rather than the
     * order of the list given to setFriends, and equal friends collapse into one row.
     */
    private final ArrayMap<ChatFriendInfo, Boolean> selectionMap = new ArrayMap<>();

    /**
     * The selection changes and the whole list is redrawn before the listener runs, so the
     * listener already sees the new highlight; 0 is always passed as its second argument.
     */
    private void handleItemClick(int index, ChatFriendInfo friend, View view) {
        markSelected(index);
        notifyDataSetChanged();
        if (itemClickListener != null){
            itemClickListener.onItemClick(index, 0, friend);
        }
    }

    /**
     * Keeps at most one true value: every set flag is cleared first, then the flag at the tapped
     * index is set.
     */
    private void markSelected(int index){
        for (Map.Entry<ChatFriendInfo, Boolean> entry : selectionMap.entrySet()) {
            if (entry.getValue()) {
                entry.setValue(false);
            }
        }
        selectionMap.setValueAt(index, true);
    }

    public FriendAdapter(Context context) {
        this.context = context;
        // This resource text is the default message until setNoDataText replaces it.
        noDataText = DrawableUtils.resolveString(context, StringRes2.A1);
    }

    /**
     * A null or empty list leaves the map empty, which makes the adapter show its single no-data
     * row.
     */
    public void setFriends(List<ChatFriendInfo> friends) {
        selectionMap.clear();
        notifyDataSetChanged();
        if (friends != null && !friends.isEmpty()){
            for (ChatFriendInfo friend : friends){
                selectionMap.put(friend, false);
            }
            notifyDataSetChanged();
        }
    }

    public void setNoDataText(TextSiteConfigResp txt) {
        // txt must not be null, since it is read without a check.
        noDataText = txt.getTextNoData();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<ChatFriendInfo> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // An empty map still reports one item, so the placeholder row has a position to bind.
        return selectionMap.isEmpty() ? 1 : selectionMap.size();
    }

    // -1 表示空数据视图
    @Override
    public int getItemViewType(int position) {
        return selectionMap.isEmpty() ? -1 : super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast is valid because onCreateViewHolder builds a NoDataHolder for view type -1.
        if (-1 == getItemViewType(position)) {
            ((NoDataHolder) holder).noDataTextView.setText(noDataText);
            return;
        }

        FriendViewHolder viewHolder = (FriendViewHolder) holder;
        final ChatFriendInfo friendInfo = selectionMap.keyAt(position);
        if (friendInfo == null) return;
        ImageLoader.loadRoundImage(context, friendInfo.getAvatar(), 46.0F, 46.0F, 22, DrawableRes2.v2, viewHolder.avatarView);
        viewHolder.nameView.setText(friendInfo.getName());
        // The position captured here stays correct because every selection change redraws all
        // rows.
        viewHolder.rootView.setOnClickListener(v -> handleItemClick(position, friendInfo, v));
        // The key came from the map, so its value is present and unboxing it does not hit null.
        if (selectionMap.get(friendInfo)) {
            viewHolder.rowLayout.setBackgroundColor(DrawableUtils.getColor(context, ColorRes2.n));
        } else {
            viewHolder.rowLayout.setBackgroundColor(DrawableUtils.getColor(context, ColorRes2.t));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (-1 == viewType){
            View view = LayoutInflater.from(context).inflate(LayoutRes2.v7, parent, false);
            return new NoDataHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(LayoutRes2.f3, parent, false);
        return new FriendViewHolder(view);
    }

    static class FriendViewHolder extends RecyclerView.ViewHolder{

        private final View rootView;

        private final LinearLayout rowLayout;
        private final ImageView avatarView;
        private final TextView nameView;

        FriendViewHolder(View view) {
            super(view);
            rootView = view;
            rowLayout = view.findViewById(IdRes.H5);
            avatarView = view.findViewById(IdRes.i1);
            nameView = view.findViewById(IdRes.Ff);
        }
    }
}
