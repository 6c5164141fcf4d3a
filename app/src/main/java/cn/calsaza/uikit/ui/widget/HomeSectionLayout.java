/*
 * Inflates one shared section layout and drives its header, chips and row list for each subclass.
 * Subclasses turn their data into Row values and call setRows. The inner adapter binds each row,
 * hides empty texts and images, and guards taps against fast repeats. Chips are plain text views
 * that report their index; sections that use them as tabs pair them with setSelectedChip. The more
 * link stays hidden until setMoreAction receives a function.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.uikit.ui.widget.layoutManager.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.common.DensityUtil;
import app.common.ImageLoader;
import res.R;

/**
 * Base of the home module sections that are a header (title, subtitle, "more" link), an optional
 * row of chips (tabs or links), a list of rows and an empty text. The rows are laid out fully
 * (the home page scrolls, not the list); sections with more than one column show them as cards.
 */
public abstract class HomeSectionLayout extends HomeModuleLayout {

    /**
     * Kept for subclasses, which read strings and resources through it in their own init.
     */
    protected final Context context;
    private final TextView titleView;
    private final TextView subtitleView;
    private final TextView moreView;
    private final TextView emptyView;
    private final View chipsScroll;
    private final LinearLayout chipsLayout;
    private final RecyclerView listView;
    private final RowAdapter adapter;
    /**
     * Index of the selected chip, or -1 when none; setChips resets it because the old chips are
     * removed.
     */
    private int selectedChip = -1;

    public HomeSectionLayout(Context context) {
        this(context, null);
    }

    public HomeSectionLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeSectionLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The inflated layout must contain every id looked up below; findViewById gives null for a
        // missing one, and the calls that follow would then fail.
        LayoutInflater.from(context).inflate(R.layout.view_home_section, this);
        titleView = findViewById(R.id.home_section_title);
        subtitleView = findViewById(R.id.home_section_subtitle);
        moreView = findViewById(R.id.home_section_more);
        emptyView = findViewById(R.id.home_section_empty);
        chipsScroll = findViewById(R.id.home_section_chips_scroll);
        chipsLayout = findViewById(R.id.home_section_chips);
        listView = findViewById(R.id.home_section_list);
        listView.setNestedScrollingEnabled(false);
        // Called from this constructor before subclass fields are set, so an override must not
        // depend on its own instance fields.
        int columns = getColumnCount();
        listView.setLayoutManager(columns > 1
                ? new GridLayoutManager(context, columns)
                : new FullyLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // The card choice is fixed here; a later change of the column count does not change the
        // item layout.
        adapter = new RowAdapter(columns > 1);
        listView.setAdapter(adapter);
        // Hidden until setMoreAction gets a non-null function.
        moreView.setVisibility(GONE);
    }

    /**
     * Columns of the row list; more than one shows the rows as cards.
     */
    protected int getColumnCount() {
        return 1;
    }

    /**
     * Called when the "more" link is tapped, with the module function it was set up with.
     */
    protected abstract void onMoreClick(@NonNull FuncResp func);

    @Override
    public void setMoreAction(FuncResp funcResp) {
        // Null hides the link but leaves the previous click listener on the hidden view.
        if (funcResp == null) {
            moreView.setVisibility(GONE);
            return;
        }
        moreView.setVisibility(VISIBLE);
        // The listener captures this function; a later call replaces it with a listener for the
        // new function.
        moreView.setOnClickListener(v -> {
            // Repeat taps within the fast-click window are ignored.
            if (CommonUtil.isFastClick(moreView)) return;
            onMoreClick(funcResp);
        });
    }

    /**
     * Header texts; a null text keeps the current one.
     */
    protected void setHeader(String title, String subtitle, String more, String empty) {
        if (title != null) titleView.setText(title);
        if (subtitle != null) {
            subtitleView.setText(subtitle);
            // An empty subtitle hides the line; a null one leaves both text and visibility as they
            // were.
            subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
        }
        if (more != null) moreView.setText(more);
        if (empty != null) emptyView.setText(empty);
    }

    /**
     * The chips under the header; an empty list hides the row. A tap calls the listener with the
     * chip's index.
     */
    protected void setChips(List<String> names, OnChipClickListener listener) {
        chipsLayout.removeAllViews();
        // New chips start unselected, so a tab section must call setSelectedChip after setChips.
        selectedChip = -1;
        if (names == null || names.isEmpty()) {
            chipsScroll.setVisibility(GONE);
            return;
        }
        chipsScroll.setVisibility(VISIBLE);
        // Each chip gets 10 dp on the sides and 5 dp on top and bottom.
        int padding = DensityUtil.dp2px(context, 10);
        for (int i = 0; i < names.size(); i++) {
            TextView chip = new TextView(context);
            chip.setText(names.get(i));
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            chip.setTextColor(0xFF666666);
            chip.setPadding(padding, padding / 2, padding, padding / 2);
            // A copy of the loop index, because the lambda needs an effectively final value.
            final int index = i;
            chip.setOnClickListener(v -> {
                if (listener != null) listener.onChipClick(index);
            });
            chipsLayout.addView(chip);
        }
    }

    /**
     * Marks one chip as the selected tab (bold, dark).
     */
    protected void setSelectedChip(int index) {
        // An index out of range is stored as given and leaves every chip unselected; the colors
        // set here replace the plain gray from setChips.
        selectedChip = index;
        for (int i = 0; i < chipsLayout.getChildCount(); i++) {
            // The cast holds because setChips adds only TextViews to this layout.
            TextView chip = (TextView) chipsLayout.getChildAt(i);
            boolean selected = i == index;
            chip.setTextColor(selected ? 0xFF333333 : 0xFF999999);
            chip.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    protected int getSelectedChip() {
        return selectedChip;
    }

    /**
     * Shows the rows; null or empty shows the empty text instead.
     */
    protected void setRows(List<Row> rows) {
        if (rows == null || rows.isEmpty()) {
            // The adapter is cleared as well, so a later non-empty list never shows stale rows.
            adapter.setRows(null);
            listView.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
            return;
        }
        adapter.setRows(rows);
        listView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
    }

    protected interface OnChipClickListener {
        void onChipClick(int index);
    }

    /**
     * One row of a section: an image, a title, two lines of text, an optional action on the right
     * (such as a phone call) and what a tap on the row does.
     */
    protected static class Row {
        final String imageUrl;
        final CharSequence title;
        final CharSequence desc;
        final CharSequence extra;
        final Runnable onClick;
        /**
         * Set only through action; while both are null the action view stays hidden and has no
         * listener.
         */
        String actionText;
        Runnable onAction;
        /**
         * Loads a circular image with the avatar placeholder instead of rounded corners.
         */
        boolean circle;

        protected Row(String imageUrl, CharSequence title, CharSequence desc, CharSequence extra, Runnable onClick) {
            this.imageUrl = imageUrl;
            this.title = title;
            this.desc = desc;
            this.extra = extra;
            this.onClick = onClick;
        }

        /**
         * Returns the same row, so the call can be chained onto the constructor.
         */
        protected Row action(String text, Runnable action) {
            this.actionText = text;
            this.onAction = action;
            return this;
        }

        protected Row circle() {
            this.circle = true;
            return this;
        }
    }

    /**
     * Joins the non-empty parts with two spaces.
     */
    protected static String join(String... parts) {
        // Example: join("Acme", "", "Downtown") gives "Acme  Downtown"; when every part is null or
        // empty the result is an empty string.
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (TextUtils.isEmpty(part)) continue;
            if (text.length() > 0) text.append("  ");
            text.append(part);
        }
        return text.toString();
    }

    private class RowAdapter extends RecyclerView.Adapter<RowHolder> {
        private final List<Row> rows = new ArrayList<>();
        private final boolean card;

        RowAdapter(boolean card) {
            this.card = card;
        }

        void setRows(List<Row> list) {
            // Copies the caller's elements into the adapter's own list, so later changes to the
            // caller's list do not reach the rows.
            rows.clear();
            if (list != null) rows.addAll(list);
            // Every row is rebound; no per-item change is computed.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The card flag picks the item layout; both layouts must contain the ids RowHolder
            // looks up.
            View view = LayoutInflater.from(context).inflate(card ? R.layout.item_home_section_card : R.layout.item_home_section_row, parent, false);
            return new RowHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RowHolder holder, int position) {
            Row row = rows.get(position);
            // Views are recycled, so every branch sets visibility again to undo an earlier
            // binding.
            if (TextUtils.isEmpty(row.imageUrl)) {
                holder.image.setVisibility(GONE);
            } else {
                holder.image.setVisibility(VISIBLE);
                if (row.circle) {
                    ImageLoader.loadCircleImage(context, row.imageUrl, 0, 0, ImageLoader.SCALE_CENTER_CROP, R.drawable.default_avatar, holder.image);
                } else {
                    ImageLoader.loadRoundedImage(context, row.imageUrl, 4f, RoundedCornersTransformation.CornerType.ALL,
                            ImageLoader.SCALE_CENTER_CROP, R.drawable.image_placeholder, holder.image);
                }
            }
            holder.title.setText(row.title);
            bindText(holder.desc, row.desc);
            bindText(holder.extra, row.extra);
            bindText(holder.action, row.actionText);
            // Rows without an action get a null listener, so a recycled view keeps no old action.
            holder.action.setOnClickListener(row.onAction == null ? null : v -> {
                if (CommonUtil.isFastClick(holder.action)) return;
                row.onAction.run();
            });
            holder.itemView.setOnClickListener(row.onClick == null ? null : v -> {
                if (CommonUtil.isFastClick(holder.itemView)) return;
                row.onClick.run();
            });
        }

        private void bindText(TextView view, CharSequence text) {
            view.setText(text);
            // An empty or null text hides the view, so the row shows no blank lines.
            view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }

    private static class RowHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView desc;
        final TextView extra;
        final TextView action;

        RowHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.home_row_image);
            title = itemView.findViewById(R.id.home_row_title);
            desc = itemView.findViewById(R.id.home_row_desc);
            extra = itemView.findViewById(R.id.home_row_extra);
            action = itemView.findViewById(R.id.home_row_action);
        }
    }
}
