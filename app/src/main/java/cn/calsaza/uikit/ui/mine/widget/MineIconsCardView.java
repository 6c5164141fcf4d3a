/*
 * Shows the member-center icon card: a grid of icons from a MineIconsCardResp, with an optional
 * title row, an optional "more" link, and a check-in view. bindCard applies margins and background
 * to layoutCard, rebuilds the grid adapter, and shows the check-in view only for a logged-in user
 * when the response enables it. updateMemberInfo passes the member's check-in hint to that view.
 * setPossessActivity gives both the icon links and the check-in view the activity they use to open
 * pages.
 */
package cn.calsaza.uikit.ui.mine.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.MemberBasicInfoResp;
import cn.calsaza.nativeui.server.resp.MineIconsCardResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewMineIconsCardBinding;
import cn.calsaza.uikit.ui.mine.adapter.MineIconInfoAdapter;

import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.UserSessionCache;

/**
 * @Package cn.calsaza.uikit.ui.mine.widget
 * @ClassName: MineIconsCardView
 * @Description: 会员中心图标卡片
 */
public class MineIconsCardView extends BaseBindingView<ViewMineIconsCardBinding> {
    /**
     * Replaced with a new instance on each bindCard.
     */
    private MineIconInfoAdapter adapter;
    private BaseActivity activity;

    public MineIconsCardView(@NonNull Context context) {
        super(context);
    }

    public MineIconsCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MineIconsCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onInitView() {
        super.onInitView();
    }

    @Override
    protected ViewMineIconsCardBinding inflateBinding() {
        return ViewMineIconsCardBinding.inflate(LayoutInflater.from(context), this, true);
    }

    //更新会员信息
    public void updateMemberInfo(MemberBasicInfoResp memberInfo){
        if (getBinding() == null) {
            return;
        }
        // When memberInfo is null, an empty hint is passed.
        getBinding().checkInView.setCheckInHint(memberInfo==null?"": memberInfo.getCheckHint());
    }
    /**
     * When resp is null the root is hidden. Otherwise the margins go on layoutCard, not the root,
     * with both sides using the horizontal margin converted from dp.
     */
    public void bindCard(MineIconsCardResp resp) {
        if (null == getBinding()) {
            return;
        }
        if (null == resp) {
            //不显示卡片
            getBinding().getRoot().setVisibility(GONE);
            return;
        }

        //设置间距
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getBinding().layoutCard.getLayoutParams();
        params.topMargin = DensityUtil.dpToPx(context, resp.getLayoutMarginTop());
        params.leftMargin = DensityUtil.dpToPx(context, resp.getLayoutHorizontalMargin());
        params.rightMargin = DensityUtil.dpToPx(context, resp.getLayoutHorizontalMargin());
        //设置卡片属性
        getBinding().layoutCard.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, resp.getLayoutBgColor(), 0, null, resp.getLayoutCornerRadius()));


        //是否显示标题
        boolean showTitle = resp.isShowIconsTitle();
        boolean showMoreLink = resp.isShowMore();
        // The "more" link, its arrow, text color and click handler are configured only inside the
        // title branch. When the title is hidden, the whole title row, "more" included, is GONE.
        if (showTitle) {
            getBinding().layoutTitle.setVisibility(VISIBLE);
            //设置文案信息
            getBinding().tvTitle.setText(resp.getIconsTitle());
            String fontColor = resp.getIconsTitleColor();
            if(!TextUtils.isEmpty(fontColor)){
                getBinding().tvTitle.setTextColor(Color.parseColor(fontColor));
            }

            getBinding().layoutMore.setVisibility(showMoreLink ? VISIBLE : GONE);
            //设置更多资源
            getBinding().ivMoreArrow.setVisibility(resp.isShowMoreArrow() ? VISIBLE : GONE);
            //设置文案
            getBinding().tvMore.setText(resp.getMoreText());
            // An empty color leaves the "more" text color unchanged, but the string is still
            // passed to the arrow tint helper.
            String renderColor = resp.getMoreTextColor();
            if(!TextUtils.isEmpty(renderColor)){
                getBinding().tvMore.setTextColor(Color.parseColor(renderColor));
            }

            //设置图标颜色
            DrawableUtils.setImageViewTintFromString(getBinding().ivMoreArrow, renderColor);

            //点击查看更多
            getBinding().layoutMore.setOnClickListener(v -> {
                onMoreClick(resp, v);
            });
        } else {
            getBinding().layoutTitle.setVisibility(GONE);
        }

        //未设置列数时默认5列
        int column = resp.getColumn() <= 0 ? 5 : resp.getColumn();
        //列数
        getBinding().rvIcons.setLayoutManager(new GridLayoutManager(context, column));
        //创建适配器
        adapter = new MineIconInfoAdapter(context, resp);
        // The grid uses the response's column count, or 5 when that count is zero or negative; for
        // example, 0 gives 5 and 4 gives 4.
        getBinding().rvIcons.setAdapter(adapter);

        //完成link设置
        adapter.setOnLinkClickListener((type, index, link) -> {
            onLinkClicked(type, index, link);
        });

        //设置数据源
        adapter.setData(resp.getIconInfoList());


        //判断是否显示签到
        boolean isLogin = TextUtils.isEmpty(UserSessionCache.getCurrentUserId(context)) ? false : true;
        // A user counts as logged in when the cached user id is non-empty. Check-in shows only
        // when that holds and the response enables it.
        boolean showCheckIn = (isLogin) && resp.isShowCheckIn();
        // The icon, text color and background color are applied to the check-in view even when it
        // is hidden.
        getBinding().checkInView.setVisibility(showCheckIn ? VISIBLE : GONE);
        //处理badge
        getBinding().checkInView.setCardStyle(
            resp.getCheckInIcon(),
            resp.getCheckInTextColor(),
            resp.getCheckInBgColor()
        );
    }

    private void onMoreClick(MineIconsCardResp resp, View v) {
        if (null == getBinding()) {
            return;
        }
        // Taps dropped by the fast-click check on layoutMore open nothing. Navigation also needs
        // an activity and a non-empty more link.
        if (CommonUtil.isFastClick(getBinding().layoutMore)) {
            return;
        }
        if (null != activity && !TextUtils.isEmpty(resp.getMoreLink())) {
            activity.openLoadPage(resp.getMoreLink());
        }
    }


    /**
     * Only the link is used; the content type and design type are ignored.
     */
    private void onLinkClicked(int contentType, int designType, String link) {
        if (null != activity) {
            activity.openLoadPage(link);
        }
    }

    @Override
    public void onReset() {
    }

    /**
     * The activity is passed on to the check-in view only when the binding already exists.
     */
    public void setPossessActivity(BaseActivity activity) {
        this.activity = activity;
        if (null != getBinding()) {
            getBinding().checkInView.setPossessActivity(activity);
        }
    }
}
