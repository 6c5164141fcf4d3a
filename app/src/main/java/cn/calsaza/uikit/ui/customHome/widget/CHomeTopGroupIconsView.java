/*
 * Builds a grid of top buttons from a server response and floats small text badges over chosen
 * buttons. bindGroup applies the response's margins, height and column count, creates a new
 * adapter with an item width derived from the screen width, and passes the button list to
 * bindButtons. A global-layout listener waits until the grid is measured, then reads each visible
 * icon's screen position and adds one badge TextView per tagged button to the outer
 * RelativeLayout. It tracks these badges in tagViews so a later pass can remove them. Clicks go
 * through onItemClick, which uses the fragment supplied by setPossessFragment.
 */
package cn.calsaza.uikit.ui.customHome.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.nativeui.server.resp.CustomHomeTopBtnGroupResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewCustomHomeTopGroupIconsBinding;
import cn.calsaza.uikit.ui.customHome.CustomHomeFragment;
import cn.calsaza.uikit.ui.customHome.adapter.CHomeTopGroupIconAdapter;
import cn.calsaza.uikit.ui.widget.layoutManager.ScrollGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import res.IdRes;

import app.common.DrawableUtils;
import app.common.AppPreferences;
import app.common.DensityUtil;
import app.core.CustomLinkHandler;

/**
 * 自定义首页顶部按钮组
 */
public class CHomeTopGroupIconsView extends BaseBindingView<ViewCustomHomeTopGroupIconsBinding> {

    /**
     * Replaced on every bindGroup call; the layout listener and addTagView read whichever adapter
     * is current.
     */
    private CHomeTopGroupIconAdapter adapter;
    private CustomHomeFragment fragment;
    private BaseActivity activity;
    /**
     * Kept for addTagView, which reads the group height and horizontal margin when placing badges.
     */
    private CustomHomeTopBtnGroupResp groupResp;
    /**
     * Measured height of the first laid-out button; captured once, then reused for every badge's
     * vertical offset.
     */
    private int itemHeight;
    /**
     * Badges added to rlContainer by the last layout pass; they are removed before new ones are
     * added, so rebinding does not stack them.
     */
    private final List<View> tagViews = new ArrayList<>();

    public CHomeTopGroupIconsView(@NonNull Context context) {
        super(context);
    }

    public CHomeTopGroupIconsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CHomeTopGroupIconsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onInitView() {

    }

    @Override
    protected ViewCustomHomeTopGroupIconsBinding createBinding() {
        return ViewCustomHomeTopGroupIconsBinding.inflate(LayoutInflater.from(context), this, true);
    }

    @Override
    public void setupViews() {
        super.setupViews();
    }

    public void bindGroup(CustomHomeTopBtnGroupResp groupResp) {
        // The response is stored before the binding check, so it is kept even when no views exist
        // yet. Null hides the container and stops; otherwise sizes, columns and the adapter are
        // all rebuilt.
        this.groupResp = groupResp;
        if(getBinding() == null) return;
        if (groupResp == null) {
            getBinding().rlContainer.setVisibility(GONE);
            return;
        } else {
            getBinding().rlContainer.setVisibility(VISIBLE);
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getBinding().rlContainer.getLayoutParams();
        // Top margin and height come from the response in dp and are converted with dpToPx before
        // they are applied.
        params.topMargin = DensityUtil.dpToPx(context, groupResp.getMarginTop());
        params.height = DensityUtil.dpToPx(context, groupResp.getHeight());
        getBinding().rlContainer.setLayoutParams(params);

        ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) getBinding().rvIcons.getLayoutParams();
        params2.leftMargin = DensityUtil.dpToPx(context, groupResp.getHorizontalMargin());
        params2.rightMargin = DensityUtil.dpToPx(context, groupResp.getHorizontalMargin());
        getBinding().rvIcons.setLayoutParams(params2);

        int spanCount = groupResp.getColumn();
        ScrollGridLayoutManager scrollGridLayoutManager = new ScrollGridLayoutManager(context, spanCount);
        getBinding().rvIcons.setLayoutManager(scrollGridLayoutManager);
        // Item width splits the screen width, minus both horizontal margins, evenly among the
        // columns. With a 1080 px screen, margins converting to 72 px in total and 4 columns, each
        // item gets (1080 − 72) / 4 = 252 px.
        float containerWidth = BaseActivity.screenWidth - DensityUtil.dpToPx(context, groupResp.getHorizontalMargin() * 2);
        float itemW = (float) containerWidth / spanCount;
        adapter = new CHomeTopGroupIconAdapter(context, (int) itemW, groupResp);
        getBinding().rvIcons.setAdapter(adapter);
        // Clicks are forwarded with the row, column and button data; onItemClick uses only the
        // data.
        adapter.setOnItemClickListener((top, col, data) -> onItemClick(top, col, data));
        //计算标签位置
        getBinding().rvIcons.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A measured height of 10 px or less is treated as not yet laid out, so the
                // listener stays registered and tries again on the next layout.
                if(getBinding() == null) return;
                if(getBinding().rvIcons.getMeasuredHeight() > 10) {
                    // The listener removes itself first, so the badge pass runs once per bindGroup
                    // call.
                    getBinding().rvIcons.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    for(View oldTag : tagViews) getBinding().rlContainer.removeView(oldTag);
                    tagViews.clear();
                    for(int i = 0; i < adapter.getItemCount(); i++) {
                        // getChildAt counts laid-out children, so a button with no child view yet
                        // is skipped and gets no badge.
                        View childView = getBinding().rvIcons.getChildAt(i);
                        if(childView != null) {
                            int[] iconLocation = getIconLocation(i);
                            if(iconLocation != null) {
                                if(itemHeight <= 0) itemHeight = childView.getMeasuredHeight();
                                // The horizontal anchor is the icon's left screen x plus half the
                                // icon height, converted to px.
                                float marginStart = iconLocation[0] + DensityUtil.dpToPx(context, groupResp.getIconHeight()) / 2f;
                                float maxWidth = 0;
                                // Every button except the last may have a badge no wider than the
                                // gap between its anchor and the next button's anchor; if the next
                                // child or its location is missing, this button gets no badge. The
                                // last button keeps maxWidth 0, which addTagView never applies to
                                // it.
                                if(i != adapter.getItemCount() - 1) {
                                    if(i + 1 < adapter.getItemCount()) {
                                        View nextChildView = getBinding().rvIcons.getChildAt(i + 1);
                                        if(nextChildView == null) continue;
                                        int[] iconLocation2 = getIconLocation(i + 1);
                                        if(iconLocation2 == null) continue;
                                        maxWidth = iconLocation2[0] + DensityUtil.dpToPx(context, groupResp.getIconHeight()) / 2f - marginStart;
                                    }
                                }
                                addTagView(i, (int)marginStart, iconLocation[1] - DensityUtil.dpToPx(context, groupResp.getMarginTop()), (int)maxWidth);
                            }
                        }
                    }
                }
            }
        });
        bindButtons(groupResp.getBtnList());
    }

    /**
     * 获取icon位置信息
     */
    private int[] getIconLocation(int pos) {
        // Returns the on-screen left and top of the child's iv_icon view, or null when no child
        // exists at that index.
        View childView = getBinding().rvIcons.getChildAt(pos);
        if(childView == null) return null;
        ImageView ivIcon = childView.findViewById(IdRes.iv_icon);
        int[] ivLocation = new int[2];
        ivIcon.getLocationOnScreen(ivLocation);
        return ivLocation;
    }

    private void addTagView(int i, int marginStart, int marginTop, int maxWidth) {
        // A button with no data, empty tag text or isShowTag false gets no badge, and nothing is
        // added.
        CustomHomeTopBtnGroupResp.BtnInfo itemData = adapter.getItem(i);
        String tagText = itemData == null ? "" : itemData.getTagText();
        boolean showTag = itemData != null && itemData.isShowTag();
        if(itemData == null || TextUtils.isEmpty(tagText) || !showTag) return;
        TextView tagView = new TextView(context);
        tagView.setMaxLines(1);
        tagView.setEllipsize(TextUtils.TruncateAt.END);
        tagView.setText(tagText);
        tagView.setGravity(Gravity.CENTER);
        // An empty colour string falls back to white; a non-empty one goes through
        // Color.parseColor, which throws IllegalArgumentException if it cannot parse the string.
        tagView.setTextColor(TextUtils.isEmpty(itemData.getTagTextColor()) ? Color.WHITE : Color.parseColor(itemData.getTagTextColor()));
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tagView.setPadding(DensityUtil.dpToPx(context, 6), 0, DensityUtil.dpToPx(context, 5), 0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(context, 17));
        // Badge top is 3 dp plus half the space left when an item is shorter than the container,
        // clamped at zero. A 240 px container with 180 px items gives a range of 30, so the top
        // margin is dpToPx(3) + 30.
        float range = groupResp == null ? 0 : (DensityUtil.dpToPx(context, groupResp.getHeight()) - itemHeight) / 2f;
        if(range < 0) range = 0;
        params.topMargin = DensityUtil.dpToPx(context, 3) + (int)range;
        // Only a last button whose predecessor has no tag text is shifted to stay on screen; every
        // other badge sits at its anchor, and badges on non-last buttons are capped at maxWidth.
        if(i == adapter.getItemCount() - 1) { //末尾
            if(i - 1 >= 0) { //存在前一个
                if(TextUtils.isEmpty(adapter.getTagText(i - 1))) { //前一个为空
                    TextView finalTagView = tagView;
                    tagView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The badge width is only known after layout, so the edge check runs
                            // once, after the badge has been measured.
                            finalTagView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            float screenMarginH = groupResp == null ? 0 : groupResp.getHorizontalMargin();
                            // Space left is the screen width minus the end margin minus the
                            // anchor; the width needed is the badge plus 11 dp. With a 1080 px
                            // screen, a 36 px margin and an anchor of 1000, 44 px remain; a 100 px
                            // badge plus 33 px needs 133, so the start moves left by 89 to 911.
                            float maxRemindWidth = BaseActivity.screenWidth - DensityUtil.dpToPx(context, screenMarginH) - marginStart;
                            float needWidth = finalTagView.getMeasuredWidth() + DensityUtil.dpToPx(context, 11);
                            if(maxRemindWidth < needWidth) {
                                params.setMarginStart((int)(marginStart - (needWidth - maxRemindWidth)));
                            } else {
                                params.setMarginStart(marginStart);
                            }
                            finalTagView.setLayoutParams(params);
                        }
                    });
                    // Params are set now with no start margin, so the first layout places the
                    // badge at start 0 until the listener moves it.
                    tagView.setLayoutParams(params);
                } else {
                    params.setMarginStart(marginStart);
                    tagView.setLayoutParams(params);
                }
            } else {
                params.setMarginStart(marginStart);
                tagView.setLayoutParams(params);
            }
        } else {
            params.setMarginStart(marginStart);
            tagView.setMaxWidth(maxWidth);
            tagView.setLayoutParams(params);
        }
        // The background is a gradient drawable in the button's colour, or in the fixed colour
        // string below when that is empty; the same parseColor rule applies.
        if(!TextUtils.isEmpty(itemData.getTagBgColor())) {
            tagView.setBackground(DrawableUtils.createGradientDrawable(context, Color.parseColor(itemData.getTagBgColor()),  0,  0, 8.5f));
        } else {
            tagView.setBackground(DrawableUtils.createGradientDrawable(context, Color.parseColor("#FFFB3823"),  0,  0, 8.5f));
        }
        // Tracked so the next layout pass can remove it from rlContainer.
        tagViews.add(tagView);
        getBinding().rlContainer.addView(tagView);
    }

    private void onItemClick(int top, int col, CustomHomeTopBtnGroupResp.BtnInfo data) {
        // In preview mode with a known activity, the hint replaces navigation; without an
        // activity, the link is followed even in preview mode.
        if(activity != null && AppPreferences.isPreviewMode(context)) {
            activity.showPreviewHint();
            return;
        }
        // fragment is null unless setPossessFragment was called with a fragment.
        CustomLinkHandler.handleLinkForFragment(fragment, data.getLinkInfo(), data.getLink());
    }

    private void bindButtons(List<CustomHomeTopBtnGroupResp.BtnInfo> btnList) {
        // Must run after bindGroup has created the adapter. A null or empty list hides the
        // container that bindGroup has just shown.
        if(getBinding() == null) return;
        if(btnList == null || btnList.isEmpty()) {
            getBinding().rlContainer.setVisibility(GONE);
            return;
        }
        getBinding().rlContainer.setVisibility(VISIBLE);
        adapter.setItems(btnList);
    }

    public void setPossessFragment(CustomHomeFragment fragment) {
        // The activity is taken from the fragment and cast to BaseActivity; a null fragment clears
        // the fragment field but keeps any earlier activity.
        this.fragment = fragment;
        if(this.fragment != null) {
            this.activity = (BaseActivity) fragment.getActivity();
        }
    }

}
