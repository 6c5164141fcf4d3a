/*
 * Shows a grid of configurable buttons and lays a tag label over each button whose item has
 * showTag set and non-empty tag text, using the item's text and background colours when they are
 * given. createView inflates the layout and setupViews binds the grid. Once a layout pass gives
 * the grid a height over 10px, it computes each attached item's tag start from its icon position,
 * a width cap from the next item in the same row, and a top offset from the first item, then calls
 * addTagView. The tags go into a separate FrameLayout container. Button taps reach the listener
 * given to setListener with the position and the item.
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

import cn.calsaza.nativeui.server.resp.CustomHomeNormalBtnNavCardResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.ui.customHome.adapter.CHomePageNormalGroupBtnAdapter;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import java.util.List;

import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.PaintFactory;
import lifecycle.BaseCard;
import app.res.dimens.ColorRes2;
import res.IdRes;
import res.LayoutRes2;

public class NormalNavGroupCard extends BaseCard {

    private final Context context;
    private final List<CustomHomeNormalBtnNavCardResp.NormalNavBtn> btns;
    private RecyclerView recyclerView;
    private CHomePageNormalGroupBtnAdapter adapter;
    private FrameLayout container;
    /**
     * Window y of the first grid item's view, set during the tag pass so tag top margins are
     * measured from the first row.
     */
    private int topOffset = 0;
    private final CustomHomeNormalBtnNavCardResp cardResp;
    private final int columns, widthFactor;

    public NormalNavGroupCard(Context context, int widthFactor, int columns, List<CustomHomeNormalBtnNavCardResp.NormalNavBtn> btns, CustomHomeNormalBtnNavCardResp cardResp) {
        this.context = context;
        this.widthFactor = widthFactor;
        this.columns = columns;
        this.btns = btns;
        this.cardResp = cardResp;
    }

    /**
     * maxWidth is applied only to tags that are not in the last column and not on the last item;
     * those tags are limited to the distance to the next item's tag start, so they cannot run into
     * the neighbouring tag.
     */
    private void addTagView(int position, int marginStart, int topOffsetY, int maxWidth) {
        CustomHomeNormalBtnNavCardResp.NormalNavBtn data = adapter.getItem(position);
        if (data == null) {
            return;
        }
        String s = data.getTagText();
        boolean showTag = data.isShowTag();
        // A tag needs both showTag and non-empty text; a null item gets no tag either.
        if (TextUtils.isEmpty(s) || !showTag) {
            return;
        }
        String textColor = data.getTagTextColor();
        String bgColor = data.getTagBgColor();
        TextView tagView = new TextView(context);
        tagView.setMaxLines(1);
        tagView.setEllipsize(TextUtils.TruncateAt.END);
        tagView.setText(s);
        tagView.setGravity(Gravity.CENTER);
        // Color.parseColor throws IllegalArgumentException on a colour string it cannot parse; an
        // empty text colour falls back to white.
        tagView.setTextColor(TextUtils.isEmpty(textColor) ? Color.WHITE : Color.parseColor(textColor));
        tagView.setTextSize(Dimension.SP, 10);
        tagView.setPadding(DensityUtil.dpToPx(context, 6f), 0, DensityUtil.dpToPx(context, 5f), 0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(context, 17f));
        params.topMargin = Math.max(0, topOffsetY) + DensityUtil.dpToPx(context, 3f);
        // The last item in a row, or the final item overall, gets no width cap. A final item in
        // column 0 keeps its start. Otherwise it keeps its start when the item to its left has tag
        // text, or is measured after layout and shifted left if it would cross the right edge.
        if ((position + 1) % columns == 0 || position == adapter.getItemCount() - 1) {
            if (position % columns != 0) {
                if (position - 1 < 0) {
                    params.setMarginStart(marginStart);
                    tagView.setLayoutParams(params);
                } else if (!TextUtils.isEmpty(adapter.getTagText(position - 1))) {
                    params.setMarginStart(marginStart);
                    tagView.setLayoutParams(params);
                } else {
                    // Shift the tag left once measured if it would overflow the right edge
                    tagView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself first, so the layout request from
                            // setLayoutParams does not run it again.
                            tagView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            float mg = cardResp == null ? 0 : cardResp.getHorizontalMargin();
                            // With a 1080px screen, a margin of 40px and a start of 960, w = 80. A
                            // 90px tag plus 11dp taken as 22px needs 112, so the start moves to
                            // 960 - 32 = 928.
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
                    // The tag is first laid out at the given start; the listener may then change
                    // that margin.
                    tagView.setLayoutParams(params);
                }
            } else {
                params.setMarginStart(marginStart);
                tagView.setLayoutParams(params);
            }
        } else {
            params.setMarginStart(marginStart);
            // On this branch setupViews always derived maxWidth from the next item, so tag starts
            // of 100 and 370 cap this tag at 270px.
            tagView.setMaxWidth(maxWidth);
            tagView.setLayoutParams(params);
        }
        // An empty background colour falls back to the same red that the function-entry grid uses.
        Drawable tagBgDrawable = DrawableUtils.createGradientDrawable(context, Color.parseColor(TextUtils.isEmpty(bgColor) ? "#FFFB3823" : bgColor), 0f, 0, 8.5f);
        tagView.setBackground(tagBgDrawable);
        container.addView(tagView);
    }

    /**
     * Returns the window position of a child's icon, or null when no child is attached at that
     * index.
     */
    private int[] getItemLocation(int index) {
        View view = recyclerView.getChildAt(index);
        if (view == null) {
            return null;
        }
        ImageView ivIcon = view.findViewById(IdRes.iv_icon);
        int[] loc = new int[2];
        ivIcon.getLocationInWindow(loc);
        return loc;
    }

    private void setupViews(View v) {
        recyclerView = v.findViewById(IdRes.rv_nav);
        recyclerView.setLayoutManager(new GridLayoutManager(context, columns));
        // The divider margin here is a fixed 7, not the card's horizontal margin.
        float middleSpace = 7f;
        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(context)
                .paint(PaintFactory.createColorResPaint(context, ColorRes2.divider, 0))
                .marginPaint(PaintFactory.createColorResPaint(context, ColorRes2.divider, middleSpace))
                .showLastDivider(true)
                .build();
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new CHomePageNormalGroupBtnAdapter(context, cardResp);
        recyclerView.setAdapter(adapter);
        adapter.setData(btns);
        adapter.setOnItemClickListener((position, p, data) -> dispatchClick(position, p, data));
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This callback dereferences cardResp directly, so the layout pass needs non-null
                // card settings.
                float mg = cardResp.getHorizontalMargin();
                // Passes in which the grid is 10px tall or less return early and keep the listener
                // registered until the items have a height.
                if (recyclerView.getMeasuredHeight() <= 10) {
                    return;
                }
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    View view = recyclerView.getChildAt(i);
                    if (view == null) {
                        continue;
                    }
                    int[] location = getItemLocation(i);
                    if (location == null) {
                        continue;
                    }
                    // The tag starts at the icon x, less widthFactor times the usable width and
                    // less the card margin, plus half the button size. With icon x 1300,
                    // widthFactor 1, a 1080px screen, twice the margin as 80px, the margin as 40px
                    // and half the button as 44px: 1300 - 1000 - 40 + 44 = 304.
                    float curTagStart = (float) (location[0] - widthFactor * (BaseActivity.screenWidth - DensityUtil.dpToPx(context, mg * 2))) - DensityUtil.dpToPx(context, mg) + DensityUtil.dpToPx(context, cardResp.getBtnSize()) / 2f;
                    float maxWidth = 0;
                    // Only items with a right neighbour in the same row get a width cap. If that
                    // neighbour is not attached, the current item is skipped and gets no tag at
                    // all.
                    if ((i + 1) % columns != 0 && i != adapter.getItemCount() - 1 && (i + 1) < adapter.getItemCount()) {
                        if (recyclerView.getChildAt(i + 1) == null) {
                            continue;
                        }
                        int[] location1 = getItemLocation(i + 1);
                        if (location1 == null) {
                            continue;
                        }
                        float nextTagStart = (float) (location1[0] - widthFactor * (BaseActivity.screenWidth - DensityUtil.dpToPx(context, mg * 2))) - DensityUtil.dpToPx(context, mg) + DensityUtil.dpToPx(context, cardResp.getBtnSize()) / 2f;
                        maxWidth = nextTagStart - curTagStart;
                    }
                    // The top reference is the first item's own view position, not its icon
                    // position.
                    if (i == 0) {
                        int[] item = new int[2];
                        view.getLocationInWindow(item);
                        topOffset = item[1];
                    }
                    // The float start and width are truncated to ints when they are passed on.
                    addTagView(i, (int) curTagStart, location[1] - topOffset, (int) maxWidth);
                }
            }
        });
        container = v.findViewById(IdRes.fl_tag_container);
    }

    /**
     * The path argument is dropped, and nothing happens when no listener is set.
     */
    private void dispatchClick(int position, int path, CustomHomeNormalBtnNavCardResp.NormalNavBtn data) {
        if (listener != null) {
            listener.onBtnClick(position, data);
        }
    }

    public View createView() {
        View view = View.inflate(context, LayoutRes2.view_custom_home_nav_group, null);
        setupViews(view);
        return view;
    }

    public interface OnNormalBtnClickListener {
        void onBtnClick(int position, CustomHomeNormalBtnNavCardResp.NormalNavBtn btn);
    }

    private OnNormalBtnClickListener listener;

    public void setListener(OnNormalBtnClickListener listener) {
        this.listener = listener;
    }

}
