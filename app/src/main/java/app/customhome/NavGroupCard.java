/*
 * Shows a grid of function entries and lays a red tag label over each entry whose adapter tag text
 * is non-empty. createView inflates the layout and setupViews binds the grid, then waits for a
 * layout pass in which the grid is taller than 10px. At that point it reads each attached child's
 * window position, turns it into a start margin and a top offset, and calls addTagView. The tags
 * go into a separate FrameLayout container, not into the grid items. Item taps reach the listener
 * given to setListener with the position and the entry.
 */
package app.customhome;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.nativeui.server.resp.CustomHomeNavCardResp;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.ui.customHome.adapter.CHomePageGroupNavAdapter;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

import java.util.List;

import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.PaintFactory;
import lifecycle.BaseCard;
import app.res.dimens.ColorRes2;
import res.IdRes;
import res.LayoutRes2;

public class NavGroupCard extends BaseCard {

    private final Context context;
    private final List<FuncResp> funcs;
    private RecyclerView recyclerView;
    private CHomePageGroupNavAdapter adapter;
    private FrameLayout container;
    /**
     * Window y of the first grid child, captured during the tag pass so each tag's top margin is
     * measured from the grid's first row.
     */
    private int topOffset = 0;
    private CustomHomeNavCardResp cardResp;
    /**
     * columns sets the grid span and the last-column test in addTagView; widthFactor scales the
     * usable screen width that is subtracted from each icon's window x.
     */
    private int columns, widthFactor;

    public NavGroupCard(Context context, int widthFactor, int columns, List<FuncResp> funcs, CustomHomeNavCardResp cardResp) {
        this.context = context;
        this.widthFactor = widthFactor;
        this.columns = columns;
        this.funcs = funcs;
        this.cardResp = cardResp;
    }

    /**
     * Creates the tag for one position and adds it to the container; a position with empty tag
     * text gets no view.
     */
    private void addTagView(int position, int marginStart, int topOffsetY) {
        // The tag text is capped at 4 ems, or 5 when the grid has 4 columns.
        int maxEms = 4;
        if (columns == 4) {
            maxEms = 5;
        }
        String s = adapter.getTagText(position);
        if (TextUtils.isEmpty(s)) {
            return;
        }
        TextView tagView = new TextView(context);
        tagView.setMaxLines(1);
        tagView.setMaxEms(maxEms);
        tagView.setEllipsize(TextUtils.TruncateAt.END);
        tagView.setText(s);
        tagView.setGravity(Gravity.CENTER);
        tagView.setTextColor(Color.WHITE);
        tagView.setTextSize(Dimension.SP, 10);
        tagView.setPadding(DensityUtil.dpToPx(context, 6f), 0, DensityUtil.dpToPx(context, 5f), 0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(context, 17f));
        // A negative vertical offset is clamped to 0 before the 3dp gap is added.
        params.topMargin = Math.max(0, topOffsetY) + DensityUtil.dpToPx(context, 3f);
        // For the last item in a row, the start margin is kept if the entry to its left also has a
        // tag. Otherwise the tag is measured after layout and may be shifted left.
        if ((position + 1) % columns == 0) {
            if (!TextUtils.isEmpty(adapter.getTagText(position - 1))) {
                params.setMarginStart(marginStart);
                tagView.setLayoutParams(params);
            } else {
                // Shift the tag left once measured if it would overflow the right edge
                tagView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself before it changes the params, so the layout
                        // request that follows does not run it again.
                        tagView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // The space left is the screen width minus the card margin and the start
                        // margin, and the tag needs its measured width plus 11dp. With w = 100 and
                        // a need of 130, the start margin moves left by 30px.
                        float mg = cardResp == null ? 0 : cardResp.getHorizontalMargin();
                        float w = BaseActivity.screenWidth - DensityUtil.dpToPx(context, mg) - marginStart;
                        float curMaxWidth = tagView.getMeasuredWidth() + DensityUtil.dpToPx(context, 11f);
                        if (w < curMaxWidth) {
                            params.setMarginStart((int) (marginStart - (curMaxWidth - w)));
                        } else {
                            params.setMarginStart(marginStart);
                        }
                        tagView.setLayoutParams(params);
                    }
                });
                // The params are set now so the tag is laid out at its first start margin; the
                // listener may then replace that margin.
                tagView.setLayoutParams(params);
            }
        } else {
            params.setMarginStart(marginStart);
            tagView.setLayoutParams(params);
        }
        // Every tag gets the same red background with an 8.5 corner value.
        Drawable tagBgDrawable = DrawableUtils.createGradientDrawable(context, Color.parseColor("#FFFB3823"), 0f, 0, 8.5f);
        tagView.setBackground(tagBgDrawable);
        container.addView(tagView);
    }

    private void setupViews(View v) {
        recyclerView = v.findViewById(IdRes.rv_nav);
        recyclerView.setLayoutManager(new GridLayoutManager(context, columns));
        float mg = cardResp == null ? 0 : cardResp.getHorizontalMargin();
        // The divider's margin paint is built from the card's horizontal margin, or 0 when there
        // are no card settings.
        VerticalDividerItemDecoration itemDecoration = new VerticalDividerItemDecoration.Builder(context)
                .paint(PaintFactory.createColorResPaint(context, ColorRes2.divider, 0))
                .marginPaint(PaintFactory.createColorResPaint(context, ColorRes2.divider, mg))
                .showLastDivider(true)
                .build();
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new CHomePageGroupNavAdapter(context, cardResp);
        recyclerView.setAdapter(adapter);
        adapter.setData(funcs);
        // The adapter's middle argument is passed to dispatchClick, which drops it; the listener
        // only gets the position and the entry.
        adapter.setOnItemClickListener((position, p, data) -> dispatchClick(position, p, data));
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Passes in which the grid is 10px tall or less return early and leave the
                // listener registered, so the tags are placed on a later pass.
                if (recyclerView.getMeasuredHeight() <= 10) {
                    return;
                }
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The loop runs to the adapter count but reads getChildAt, so indices with no
                // attached child are skipped and get no tag.
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    View view = recyclerView.getChildAt(i);
                    if (view == null) {
                        continue;
                    }
                    int[] location = new int[2];
                    view.getLocationInWindow(location);
                    ImageView ivIcon = view.findViewById(IdRes.iv_icon);
                    int[] loc1 = new int[2];
                    ivIcon.getLocationInWindow(loc1);
                    // Subtracts widthFactor times the usable width, which is the screen width less
                    // twice the card margin. With a 1080px screen, margin 20dp as 40px,
                    // widthFactor 1 and icon x 1300, l1 = 1300 - 1000 = 300.
                    float l1 = loc1[0] - widthFactor * (BaseActivity.screenWidth - DensityUtil.dpToPx(context, cardResp.getHorizontalMargin() * 2));
                    if (i == 0) {
                        topOffset = location[1];
                    }
                    // The start margin is l1 minus the card margin plus half the button size.
                    // Continuing the example with a 44dp button as 88px: 300 - 40 + 44 = 304.
                    addTagView(i, (int) (l1 - DensityUtil.dpToPx(context, cardResp.getHorizontalMargin()) + DensityUtil.dpToPx(context, cardResp.getBtnSize()) / 2f), loc1[1] - topOffset);
                }
            }
        });
        // addTagView runs only from the layout callback, which fires after setupViews returns, so
        // container is set by then.
        container = v.findViewById(IdRes.fl_tag_container);
    }

    /**
     * The path argument is ignored, and nothing happens when no listener is set.
     */
    private void dispatchClick(int position, int path, FuncResp data) {
        if (listener != null) {
            listener.onItemClick(position, data);
        }
    }

    public View createView() {
        View view = View.inflate(context, LayoutRes2.view_custom_home_nav_group, null);
        setupViews(view);
        return view;
    }

    public interface OnNavItemClickListener {
        void onItemClick(int position, FuncResp data);
    }

    private OnNavItemClickListener listener;

    public void setListener(OnNavItemClickListener listener) {
        this.listener = listener;
    }

}
