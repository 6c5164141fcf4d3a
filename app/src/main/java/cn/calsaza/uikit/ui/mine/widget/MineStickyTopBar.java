/*
 * A sticky header bar that shows either a configured title or the user's avatar and nickname, with
 * a horizontal row of buttons beside it. initView builds the button RecyclerView and its adapter,
 * and bindData must run after it because bindData fills that adapter. bindData applies padding,
 * colors, the title-or-user layout and the button source from the card and scroll settings, while
 * bindUserInfo fills only the avatar and nickname. Button clicks open their link through the
 * activity given to setPossessActivity; until then they do nothing. setViewAlpha fades the bar as
 * a whole.
 */
package cn.calsaza.uikit.ui.mine.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.common.DensityUtil;
import app.common.ImageLoader;
import app.common.PaintFactory;

import app.res.dimens.ColorRes2;
import app.res.dimens.DrawableRes2;

import cn.calsaza.nativeui.server.resp.MemberBasicInfoResp;
import cn.calsaza.nativeui.server.resp.MineMemberCenterCardResp;
import cn.calsaza.nativeui.server.resp.MinePageScrollInfoResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewMineStickyTopBarBinding;
import cn.calsaza.uikit.ui.mine.adapter.MineStickyBtnInfoAdapter;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

public class MineStickyTopBar extends BaseBindingView<ViewMineStickyTopBarBinding> {
    /**
     * Stays null until setPossessActivity is called, and openLink ignores clicks while it is null.
     */
    private BaseActivity activity;
    private MineStickyBtnInfoAdapter btnAdapter;

    public MineStickyTopBar(@NonNull Context context) {
        super(context);
    }

    public MineStickyTopBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MineStickyTopBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        super.initView();
        // Buttons lay out left to right in a single row, not reversed.
        getBinding().rvStickyBtn.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        VerticalDividerItemDecoration itemDecoration = new VerticalDividerItemDecoration.Builder(context)
                .paint(PaintFactory.createColorResPaint(context, ColorRes2.stickyBtnDivider, 22))
                .showLastDivider(false)
                .build();
        getBinding().rvStickyBtn.addItemDecoration(itemDecoration);
        btnAdapter = new MineStickyBtnInfoAdapter(context);
        getBinding().rvStickyBtn.setAdapter(btnAdapter);
        // The adapter passes a target id, a raw code and a link, but openLink uses only the link.
        btnAdapter.setOnItemClickListener(this::openLink);
    }


    @Override
    protected ViewMineStickyTopBarBinding createBinding() {
        return ViewMineStickyTopBarBinding.inflate(LayoutInflater.from(context), this, true);
    }

    /**
     * 初始化卡片数据
     */
    public void bindData(MineMemberCenterCardResp cardResp, MinePageScrollInfoResp scrollInfo) {
        if (getBinding() == null) return;
        // Either input being null hides the whole bar and returns, leaving the previously bound
        // content in place.
        if (cardResp == null || scrollInfo == null) {
            getBinding().getRoot().setVisibility(GONE);
            return;
        }
        getBinding().getRoot().setVisibility(VISIBLE);
        MineMemberCenterCardResp.CardStyle cardStyle = cardResp.getCardStyle();
        // Start and end padding both come from the card style's horizontal margin in dp, or 0 when
        // there is no style; the existing top and bottom padding are kept.
        getBinding().layoutStickyTop.setPaddingRelative(
                DensityUtil.dp2px(context, cardStyle == null ? 0 : cardStyle.getHorizontalMargin()),
                getBinding().layoutStickyTop.getPaddingTop(),
                DensityUtil.dp2px(context, cardStyle == null ? 0 : cardStyle.getHorizontalMargin()),
                getBinding().layoutStickyTop.getPaddingBottom()

        );
        // 背景色
        String scrollBgColor = scrollInfo.getStickyTopBgColor();
        // An empty color string keeps the background from the previous bind; Color.parseColor
        // throws IllegalArgumentException on a malformed string.
        if (!TextUtils.isEmpty(scrollBgColor)) {
            getBinding().layoutStickyTop.setBackgroundColor(Color.parseColor(scrollBgColor));
        }
        String textColor = scrollInfo.getScrollTopTextColor();
        if (!TextUtils.isEmpty(textColor)) {
            // The same color goes to both the title and the nickname, so it holds whichever of the
            // two is showing.
            getBinding().tvStickyTitle.setTextColor(Color.parseColor(textColor));
            getBinding().tvNickname.setTextColor(Color.parseColor(textColor));
        }

        // Title mode and user-info mode are exclusive: exactly one of the two views is visible
        // after this branch.
        if (scrollInfo.isShowStickyTitle()) {
            getBinding().layoutUserInfo.setVisibility(GONE);
            getBinding().tvStickyTitle.setVisibility(VISIBLE);
            getBinding().tvStickyTitle.setText(scrollInfo.getStickyTopTitle());
            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) getBinding().tvStickyTitle.getLayoutParams();
            // Gravity 0 means start-aligned and any other value means centered. The opposite rule
            // is removed first because rules stay on the same params across rebinds, and keeping
            // both would combine ALIGN_PARENT_START with CENTER_IN_PARENT.
            if (scrollInfo.getStickyTitleGravity() == 0) {
                titleParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                titleParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
            } else {
                titleParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
                titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            }
            getBinding().tvStickyTitle.setLayoutParams(titleParams);
        } else {
            getBinding().tvStickyTitle.setVisibility(GONE);
            getBinding().layoutUserInfo.setVisibility(VISIBLE);
            // User-info mode reads the same gravity code, mapping 0 to START and anything else to
            // CENTER.
            if (scrollInfo.getStickyTitleGravity() == 0) {
                getBinding().layoutUserInfo.setGravity(Gravity.START);
            } else {
                getBinding().layoutUserInfo.setGravity(Gravity.CENTER);
            }
        }
        // Type 1 hides the buttons and leaves the adapter's items unchanged, type 2 shows the
        // scroll info's custom list, and any other value shows the card's setting buttons.
        switch (scrollInfo.getStickyBtnShowType()) {
            case 1:
                getBinding().rvStickyBtn.setVisibility(GONE);
                break;
            case 2:
                getBinding().rvStickyBtn.setVisibility(VISIBLE);
                btnAdapter.setItems(scrollInfo.getStickyCustomizedBtnList());

                break;
            default:
                getBinding().rvStickyBtn.setVisibility(VISIBLE);
                btnAdapter.setItems(cardResp.getSettingBtnList());
        }
        // The scroll info reaches the adapter on every path, including when the row is hidden.
        btnAdapter.setStickyInfo(scrollInfo);
    }

    /**
     * 绑定用户信息
     */
    public void bindUserInfo(MemberBasicInfoResp memberBasicInfo) {
        if (getBinding() == null) return;
        // A null member passes an empty URL, with the default avatar drawable supplied to the
        // loader.
        ImageLoader.loadSized(
                context,
                memberBasicInfo == null ? "" : memberBasicInfo.getAvatar(),
                24,
                24,
                22,
                DrawableRes2.defaultAvatar,
                getBinding().ivAvatar
        );
        // Without member info, the nickname slot shows a fixed sign-in prompt.
        getBinding().tvNickname.setText(memberBasicInfo == null ? "登录/注册" : memberBasicInfo.getNickname());
    }

    // 设置该控件所持有的activity对象,便于进行链接跳转
    public void setPossessActivity(BaseActivity activity) {
        // The activity is stored even when there is no binding, but the height is set only if the
        // binding exists: status bar height plus 44dp, e.g. 72px + 44dp at density 3 = 204px.
        this.activity = activity;
        if (getBinding() != null) {
            getBinding().layoutStickyTop.getLayoutParams().height = activity.getStatusBarHeight() + DensityUtil.dp2px(context, 44);
        }
    }

    public void setViewAlpha(float alpha) {
        if (getBinding() == null) return;
        // Only the inner bar layout is faded; the root view keeps its own alpha.
        getBinding().layoutStickyTop.setAlpha(alpha);
    }

    private void openLink(int targetId, int rawCode, String link) {
        if (activity != null) {
            activity.openLoadPage(link);
        }
    }

    @Override
    public void initData() {}
}
