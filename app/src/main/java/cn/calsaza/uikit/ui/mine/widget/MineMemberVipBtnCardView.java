/*
 * Shows a white rounded card with a grid of VIP buttons, one column per button; tapping a button
 * opens its link through the activity given to setPossessActivity. bindCard hides the whole view
 * when the response is null and shows it otherwise. For VIP theme 2 it adds extra top padding and
 * top margin. It then takes the corner radius from the card style, 15 when the style is absent,
 * and rebuilds the adapter.
 */
package cn.calsaza.uikit.ui.mine.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import cn.calsaza.nativeui.server.resp.MineMemberCenterCardResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewMineMemberVipBtnCardBinding;
import cn.calsaza.uikit.ui.mine.adapter.MineMemberVipBtnInfoAdapter;

import java.util.List;

import app.common.DrawableUtils;
import app.common.DensityUtil;

// 会员中心页面的VIP会员按钮卡片
public class MineMemberVipBtnCardView extends BaseBindingView<ViewMineMemberVipBtnCardBinding> {

    // 会员中心界面VIP按钮数据绑定适配器
    private MineMemberVipBtnInfoAdapter btnAdapter;

    // 当前View关联的Activity
    private BaseActivity activity;

    public MineMemberVipBtnCardView(@NonNull Context context) {
        super(context);
    }

    public MineMemberVipBtnCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MineMemberVipBtnCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Without an activity set, button taps do nothing.
     */
    public void setPossessActivity(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ViewMineMemberVipBtnCardBinding createBinding() {
        return ViewMineMemberVipBtnCardBinding.inflate(LayoutInflater.from(context), this, true);
    }

    @Override
    public void init() {

    }

    /**
     * Only the link from the adapter callback is used.
     */
    private void onBtnClick(int type, int position, String link) {
        if (activity != null) {
            activity.openLoadPage(link);
        }
    }

    /**
     * 加载VIP会员按钮卡片
     */
    public void bindCard(MineMemberCenterCardResp cardResp) {
        if (getBinding() == null) {
            return;
        }
        // A null response hides the root and returns, leaving the earlier grid and adapter
        // untouched.
        if (cardResp == null) {
            getBinding().getRoot().setVisibility(GONE);
            return;
        } else {
            getBinding().getRoot().setVisibility(VISIBLE);
        }
        // 判断VIP会员卡的类型，2：样式二，默认为样式一
        MineMemberCenterCardResp.VipCardInfo vipCardInfo = cardResp.getVipCardInfo();
        MineMemberCenterCardResp.CardStyle cardStyle = cardResp.getCardStyle();
        int theme = vipCardInfo == null ? 1 : vipCardInfo.getTheme();
        // 适配样式二
        if (theme == 2) {
            // Theme 2 gets 18 dp of top padding and a 45 dp top margin. Other themes leave these
            // layout values unchanged.
            getBinding().layoutCard.setPaddingRelative(0, DensityUtil.dpToPx(context, 18), 0, 0);
            ViewGroup.MarginLayoutParams vipBtnCardParams = (ViewGroup.MarginLayoutParams) getBinding().layoutCard.getLayoutParams();
            vipBtnCardParams.topMargin = DensityUtil.dpToPx(context, 45);
        }
        // The radius comes from the card style, or 15 when there is none, and the fill is always
        // opaque white.
        float radius = cardStyle == null ? 15 : cardStyle.getCornerRadius();
        GradientDrawable drawable = DrawableUtils.createGradientDrawableFromColorString(context, "#ffffffff",
                0, "", radius);
        getBinding().layoutCard.setBackground(drawable);

        // VIP会员按钮列表
        List<MineMemberCenterCardResp.BtnInfo> vipBtnList = cardResp.getVipBtnList();
        // The span count equals the button count, so every button sits in a single row. For
        // example, four buttons give four columns.
        int spanCount = vipBtnList.size();
        getBinding().rvVipBtn.setLayoutManager(new GridLayoutManager(context, spanCount));
        // A new adapter is created on every bind and then given the click listener and the button
        // list.
        btnAdapter = new MineMemberVipBtnInfoAdapter(context);
        getBinding().rvVipBtn.setAdapter(btnAdapter);
        btnAdapter.setItemClickListener(this::onBtnClick);
        btnAdapter.setBtnInfos(vipBtnList);
    }
}
