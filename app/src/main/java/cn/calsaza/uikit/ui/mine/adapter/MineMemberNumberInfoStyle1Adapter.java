/*
 * Shows a row of member statistics, one cell per MineNumberOption, and sends the option's link to
 * a listener when a cell is tapped. The shared card settings in cardInfo decide the divider and
 * the two text colours, and the memberInfo set later supplies the number in each cell. The number
 * shown is picked by the option's id. Callers load rows through setOptions or appendOptions. They
 * push new figures through setMemberInfo, which redraws every row.
 */
package cn.calsaza.uikit.ui.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import callback.OnItemClickListener;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.MemberBasicInfoResp;
import cn.calsaza.nativeui.server.resp.MineMemberCenterCardResp;
import cn.calsaza.nativeui.server.resp.MineNumberOption;
import cn.calsaza.uikit.databinding.RecyclerItemMineMemberNumberInfoStyle1Binding;
import app.common.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

public class MineMemberNumberInfoStyle1Adapter extends RecyclerView.Adapter<MineMemberNumberInfoStyle1Adapter.NumberInfoViewHolder> {

    private final List<MineNumberOption> options = new ArrayList<>();
    private final Context context;
    /**
     * Card-wide style. When it is null, no dividers are drawn and both texts keep the colours from
     * the layout.
     */
    private MineMemberCenterCardResp.NumberCardInfo cardInfo;
    private OnItemClickListener<String> itemClickListener;
    /**
     * Stays null until setMemberInfo is called. While it is null, every id from 1 to 8 shows "0".
     */
    private MemberBasicInfoResp memberInfo;
    /**
     * When true, a non-empty colour from cardInfo is replaced by Color.WHITE. An empty colour
     * still leaves the layout colour alone.
     */
    private boolean useWhiteText;

    public MineMemberNumberInfoStyle1Adapter(Context context, MineMemberCenterCardResp.NumberCardInfo cardInfo, boolean useWhiteText) {
        this.context = context;
        this.cardInfo = cardInfo;
        this.useWhiteText = useWhiteText;
    }

    @NonNull
    @Override
    public NumberInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NumberInfoViewHolder(RecyclerItemMineMemberNumberInfoStyle1Binding.inflate(LayoutInflater.from(context),
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NumberInfoViewHolder holder, int position) {
        MineNumberOption option = options.get(position);
        // Null entries in the list still take up a row but are not bound.
        if (option == null) {
            return;
        }

        //分隔线
        if (cardInfo != null && cardInfo.isShowDivider()) {
            // Every row except the last gets a divider. With 4 options, positions 0 to 2 show it
            // and position 3 hides it.
            if (position != options.size() - 1) {
                // The divider reuses the title colour at 10% opacity.
                int color = DrawableUtils.getAlphaColor(0.1f, cardInfo.getTitleTextColor());
                holder.binding.divider.setBackgroundColor(color);
                holder.binding.divider.setVisibility(View.VISIBLE);
            } else {
                holder.binding.divider.setVisibility(View.GONE);
            }
        } else {
            //不显示分隔线
            holder.binding.divider.setVisibility(View.GONE);
        }

        holder.binding.titleText.setText(option.getText());
        String titleTextColor;
        if (cardInfo == null) {
            titleTextColor = "";
        } else {
            titleTextColor = cardInfo.getTitleTextColor();
        }

        // A non-empty but malformed colour string makes Color.parseColor throw
        // IllegalArgumentException. An empty one skips recolouring.
        if (!TextUtils.isEmpty(titleTextColor)) {
            int textColor;
            if (useWhiteText) {
                textColor = Color.WHITE;
            } else {
                textColor = Color.parseColor(titleTextColor);
            }
            holder.binding.titleText.setTextColor(textColor);
        }

        String numberTextColor;
        if (cardInfo == null) {
            numberTextColor = "";
        } else {
            numberTextColor = cardInfo.getNumberTextColor();
        }

        if (!TextUtils.isEmpty(numberTextColor)) {
            int textColor;
            if (useWhiteText) {
                textColor = Color.WHITE;
            } else {
                textColor = Color.parseColor(numberTextColor);
            }
            holder.binding.numberText.setTextColor(textColor);
        }

        // The id picks which memberInfo getter fills numberText. An id outside 1 to 8 leaves
        // numberText untouched.
        switch (option.getId()) {
            case 1:
                holder.binding.numberText.setText(memberInfo != null ? memberInfo.getPoint() : "0");
                break;
            case 2:
                holder.binding.numberText.setText(memberInfo != null ? memberInfo.getMoney() : "0");
                break;
            case 3:
                holder.binding.numberText.setText(memberInfo != null ? memberInfo.getQuanCount() : "0");
                break;
            case 4:
                holder.binding.numberText.setText(memberInfo != null ? memberInfo.getCollectCount() : "0");
                break;
            case 5:
                holder.binding.numberText.setText(memberInfo != null ? memberInfo.getFootPrintCount() : "0");
                break;
            case 6:
                holder.binding.numberText.setText(memberInfo != null ? memberInfo.getFansCount() : "0");
                break;
            case 7:
                holder.binding.numberText.setText(memberInfo != null ? memberInfo.getPublishCount() : "0");
                break;
            case 8:
                holder.binding.numberText.setText(memberInfo != null ? memberInfo.getFollowCount() : "0");
                break;
        }

        // The listener captures this bind's position and option. They are passed on when the row
        // is tapped.
        holder.binding.getRoot().setOnClickListener((v) -> onItemClick(holder, position, option, v));
    }

    private void onItemClick(NumberInfoViewHolder holder, int position, MineNumberOption option, View v) {
        // Taps that CommonUtil.isFastClick reports for this root view are dropped before the
        // listener sees them.
        if (CommonUtil.isFastClick(holder.binding.getRoot())) {
            return;
        }
        if (itemClickListener != null) {
            // The listener always receives 0 as its second argument and the option's link as its
            // payload.
            itemClickListener.onClick(position, 0, option.getLink());
        }
    }

    public void setOptions(List<MineNumberOption> options) {
        // Clearing and notifying first lets appendOptions take its empty-list branch. A null or
        // empty argument leaves the adapter empty.
        if (!this.options.isEmpty()) {
            this.options.clear();

            notifyDataSetChanged();
        }

        appendOptions(options);
    }

    public void appendOptions(List<MineNumberOption> options) {
        if (options == null || options.isEmpty()) {
            return;
        }

        // Filling an empty list triggers a full refresh. Adding to a non-empty list announces only
        // the new range. For example, 3 existing plus 2 new gives 5 items, with the insert
        // starting at 5 - 2 = 3 and covering 2 items.
        if (this.options.isEmpty()) {
            this.options.addAll(options);

            notifyDataSetChanged();
        } else {
            this.options.addAll(options);

            notifyItemRangeInserted(this.options.size() - options.size(), options.size());
        }
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    /**
     * Any row's number may come from memberInfo, so the whole list is rebound.
     */
    public void setMemberInfo(MemberBasicInfoResp memberInfo) {
        this.memberInfo = memberInfo;

        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener<String> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    static class NumberInfoViewHolder extends RecyclerView.ViewHolder {

        /**
         * The binding is kept so binds and taps reach the row's views directly.
         */
        private RecyclerItemMineMemberNumberInfoStyle1Binding binding;

        public NumberInfoViewHolder(RecyclerItemMineMemberNumberInfoStyle1Binding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
