/*
 * Shows the member-center list navigation card: a vertical list of navigation rows from a
 * MineListNavCardResp, plus a check-in view. onInitView fixes the vertical layout manager once.
 * Each bindCard applies margins and a white rounded background to layoutCard, installs a new
 * MineListNavAdapter, and shows check-in only for a logged-in user when the response enables it.
 * Row links and the check-in view both navigate through the activity given to setPossessActivity.
 */
package cn.calsaza.uikit.ui.mine.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.nativeui.server.resp.MemberBasicInfoResp;
import cn.calsaza.nativeui.server.resp.MineListNavCardResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewMineListNavCardBinding;
import cn.calsaza.uikit.ui.mine.adapter.MineListNavAdapter;

import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.UserSessionCache;

/**
 * <p>Package:cn.calsaza.uikit.ui.mine.widget</p>
 * <p>ClassName: MineListNavCardView</p>
 * <p>Description: 会员中心列表导航卡片</p>
 */
public class MineListNavCardView extends BaseBindingView<ViewMineListNavCardBinding> {
    private MineListNavAdapter adapter;
    private BaseActivity activity;

    public MineListNavCardView(@NonNull Context context) {
        super(context);
    }

    public MineListNavCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MineListNavCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The layout manager is set once here, so bindCard only needs to replace the adapter.
     */
    @Override
    public void onInitView() {
        super.onInitView();
        //设置竖直方式
        getBinding().rvListNav.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL,false));
    }
    @Override
    protected ViewMineListNavCardBinding inflateBinding() {
        return ViewMineListNavCardBinding.inflate(LayoutInflater.from(context), this, true);
    }
    //更新会员信息
    public void updateMemberInfo(MemberBasicInfoResp memberInfo){
        if (getBinding() == null) {
            return;
        }
        // When memberInfo is null, an empty hint is passed.
        getBinding().checkInView.setCheckInHint(memberInfo==null? "" : memberInfo.getCheckHint());
    }
    public void bindCard(MineListNavCardResp resp) {
        if (null == getBinding()) {
            return;
        }
        if (resp == null) {
            //不显示卡片
            getBinding().getRoot().setVisibility(GONE);
            return;
        }

        //设置间距
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getBinding().layoutCard.getLayoutParams();
        // Margins are converted from dp and set on layoutCard. The background that follows is
        // always white; only its corner radius comes from resp.
        params.topMargin = DensityUtil.dpToPx(context,resp.getLayoutMarginTop());
        params.leftMargin = DensityUtil.dpToPx(context,resp.getLayoutHorizontalMargin());
        params.rightMargin = DensityUtil.dpToPx(context,resp.getLayoutHorizontalMargin());
        //设置卡片属性
        getBinding().layoutCard.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, "#ffffff",0,null,resp.getLayoutCornerRadius()));

        //创建适配器
        adapter = new MineListNavAdapter(context, resp);
        // A fresh adapter is built on every bind and then given the response's nav list.
        getBinding().rvListNav.setAdapter(adapter);
        //完成link设置
        adapter.setOnLinkClickListener((type,index,link)->{
            onLinkClicked(type,index,link);
        });

        //设置数据源
        adapter.setData(resp.getListNavInfoList());

        //判断是否显示签到
        boolean isLogin = TextUtils.isEmpty(UserSessionCache.getCurrentUserId(context)) ? false : true;
        // A user counts as logged in when the cached user id is non-empty.
        boolean showCheckIn = (isLogin) && resp.isShowCheckIn();
        // The check-in style is applied even when the view is hidden.
        getBinding().checkInView.setVisibility(showCheckIn?VISIBLE:GONE);
        //处理badge
        getBinding().checkInView.setCardStyle(
                resp.getCheckInIcon(),
                resp.getCheckInTextColor(),
                resp.getCheckInBgColor()
        );
    }

    /**
     * Navigation needs an activity; the content type and design type are not used.
     */
    private void onLinkClicked(int contentType, int designType, String link){
        if(null!=activity){
            activity.openLoadPage(link);
        }
    }

    @Override
    public void onReset() {

    }

    public void setPossessActivity(BaseActivity activity){
        this.activity = activity;
        // The check-in view receives the activity only if the binding exists at this point.
        if (null != getBinding()) {
            getBinding().checkInView.setPossessActivity(activity);
        }
    }
}
