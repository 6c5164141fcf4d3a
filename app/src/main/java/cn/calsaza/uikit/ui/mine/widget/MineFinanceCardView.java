/*
 * Shows the member-center finance card, built from a MineFinanceCardResp and a list of
 * MineFinanceOption entries. bindCard hides the card when there is no response or the app is in
 * review mode. Otherwise it styles the title and "more" row, sets up the RecyclerView as a
 * horizontal list or a grid, and creates a new MineFinanceInfoAdapter. It fills that adapter with
 * the options whose ids occur in the response's show-id string. updateMemberInfo and the delayed
 * refresh both act on that adapter, so they have an effect only after bindCard has run. Clicks
 * open pages through the activity given to setPossessActivity.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.MemberBasicInfoResp;
import cn.calsaza.nativeui.server.resp.MineFinanceCardResp;
import cn.calsaza.nativeui.server.resp.MineFinanceOption;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewMineFinanceCardBinding;
import cn.calsaza.uikit.ui.mine.adapter.MineFinanceInfoAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import app.common.AppPreferences;
import app.common.DensityUtil;
import app.common.DrawableUtils;

/**
 * <p>Package:cn.calsaza.uikit.ui.mine.widget</p>
 * <p>ClassName: MineFinanceCardView</p>
 * <p>Description: 会员中心金融卡片</p>
 */
public class MineFinanceCardView extends BaseBindingView<ViewMineFinanceCardBinding> {
    /**
     * Recreated on every bindCard; stays null until the first bind that gets past the hide checks.
     */
    private MineFinanceInfoAdapter adapter;
    /**
     * Target for link navigation; while it is null, "more" and item clicks do nothing.
     */
    private BaseActivity activity;

    public MineFinanceCardView(@NonNull Context context) {
        super(context);
    }

    public MineFinanceCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MineFinanceCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ViewMineFinanceCardBinding inflateBinding() {
        return ViewMineFinanceCardBinding.inflate(LayoutInflater.from(context), this, true);
    }

    //更新会员数据
    public void updateMemberInfo(MemberBasicInfoResp memberInfo){
        //修改金额
        if (null != adapter) {
            // Each item key ("point", "money", "quan", "bonus") gets its value from the member
            // info, and every key shows "0" when memberInfo is null.
            adapter.updateItemValue("point", null == memberInfo ? "0" : memberInfo.getPoint());
            adapter.updateItemValue("money", null == memberInfo ? "0" : memberInfo.getMoney());
            adapter.updateItemValue("quan", null == memberInfo ? "0" : memberInfo.getQuanCount());
            adapter.updateItemValue("bonus", null == memberInfo ? "0" : memberInfo.getBonus());
        }
    }

    /**
     * The binding must exist, or nothing happens. The margins, title, "more" row, list and
     * background are applied only when resp is non-null and review mode is off.
     */
    public void bindCard(MineFinanceCardResp resp, @NonNull List<MineFinanceOption> options) {
        if (getBinding() == null) {
            return;
        }
        if (resp == null) {
            //不显示卡片
            getBinding().getRoot().setVisibility(GONE);
            return;
        } else {
            //是否为审核
            AppConfigModel model = AppPreferences.getAppConfig(context);
            // A missing app config counts as not-in-review, so the card is shown.
            if (model != null ? model.isReview() : false) {
                getBinding().getRoot().setVisibility(GONE);
                return;
            }

            getBinding().getRoot().setVisibility(VISIBLE);
            // This cast assumes the root's parent provides MarginLayoutParams. Both side margins
            // use the same horizontal value converted from dp.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getBinding().getRoot().getLayoutParams();
            //设置间距
            params.topMargin = DensityUtil.dpToPx(context,resp.getLayoutMarginTop());
            params.leftMargin = DensityUtil.dpToPx(context,resp.getLayoutHorizontalMargin());
            params.rightMargin = DensityUtil.dpToPx(context,resp.getLayoutHorizontalMargin());
        }
        //是否显示金融标题
        boolean showFinTitle = resp.isShowFinanceTitle();
        //设置文案信息
        getBinding().tvTitle.setText(resp.getFinanceTitle());
        // An empty color string leaves the title's current text color as it is. A non-empty one
        // must be a format Color.parseColor accepts.
        String fontColor = resp.getFinanceTitleColor();
        if(!TextUtils.isEmpty(fontColor)){
            getBinding().tvTitle.setTextColor(Color.parseColor(fontColor));
        }

        //标题栏是否显示
        getBinding().layoutTitle.setVisibility(showFinTitle ? VISIBLE : GONE);

        //设置文案
        getBinding().tvMore.setText(resp.getMoreText());
        String renderColor = resp.getMoreTextColor();
        if (!TextUtils.isEmpty(renderColor)) {
            getBinding().tvMore.setTextColor(Color.parseColor(renderColor));
        }

        //设置图标颜色
        DrawableUtils.setImageViewTintFromString(getBinding().ivMoreArrow, renderColor);
        getBinding().ivMoreArrow.setVisibility(resp.isShowMoreArrow() ? VISIBLE : GONE);

        //是否显示更多
        getBinding().layoutMore.setVisibility(resp.isShowMore() ? VISIBLE : GONE);
        //点击查看更多
        getBinding().layoutMore.setOnClickListener(v->{
            onMoreClick(resp, v);
        });

        //显示数量
        int itemCount = resp.getShowItemCount();
        // The item count is raised to at least 3; for example, 0 or 2 becomes 3, and 4 stays 4. A
        // finance layout mode above 0 selects a horizontal LinearLayoutManager and passes true to
        // the adapter.
        itemCount = Math.max(3, itemCount);//防止显示个数错误

        //---------设置金融内容
        if(AppPreferences.getFinanceLayoutMode(context)>0){
            //导航设置显示为横向列表
            getBinding().rvFinance.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL,false));

            //创建适配器
            this.adapter = new MineFinanceInfoAdapter(context, resp,true, itemCount);
        } else {
            // In mode 0 or below, the grid has exactly itemCount columns, and the adapter receives
            // false for the horizontal flag.
            getBinding().rvFinance.setLayoutManager(new GridLayoutManager(context, itemCount));
            //创建适配器
            this.adapter = new MineFinanceInfoAdapter(context, resp,false, itemCount);
        }

        getBinding().rvFinance.setAdapter(adapter);
        //完成link设置
        adapter.setOnLinkClickListener((type,index,link)->{
            // The adapter's link callback passes a type, an index and a link; only the link is
            // used for navigation.
            onLinkClicked(type,index,link);
        });
        //设置刷新回调
        adapter.setRefreshCallback(this::retryRefresh);

        //刷新可见内容
        String showIds = resp.getFinanceShowItemIds();
        List<MineFinanceOption> showOptions = new ArrayList<>();
        // An option is kept when it is non-null and the decimal text of its id occurs within the
        // non-empty showIds string. For example, with showIds "1,3", the ids 1 and 3 are kept, in
        // the same order as in options.
        if(!options.isEmpty()){
            for (MineFinanceOption option : options) {
                if ((option != null)&&!TextUtils.isEmpty(showIds)&&showIds.contains(String.valueOf(option.getId()))){
                    showOptions.add(option);
                }
            }
        }
        //完成数据源设置
        if(null!=adapter){
            adapter.setOptions(showOptions);
        }

        //刷新背景
        if (resp.isBgImage()) {
            // The image is only preloaded here, and the result goes to FinanceBgImageListener
            // together with this view and resp. On this branch, no background is set on layoutCard
            // directly.
            Glide.with(context)
                    .load(resp.getLayoutBgImage())
                    .centerCrop()
                    .addListener(new FinanceBgImageListener(this, resp))
                    .preload();
        } else {
            // Without a background image, the card gets a gradient drawable built from the
            // response's color and corner radius.
            getBinding().layoutCard.setBackground(DrawableUtils.createGradientDrawableFromColorString(context,resp.getLayoutBgColor(),0,"",resp.getLayoutCornerRadius()));
        }
    }

    private void onMoreClick(MineFinanceCardResp resp, View v) {
        if (getBinding() == null) return;
        // Repeated taps caught by the fast-click check on layoutMore are dropped. Navigation also
        // needs an activity and a non-empty more link.
        if (CommonUtil.isFastClick(getBinding().layoutMore)) {
            return;
        }
        if (activity != null && !TextUtils.isEmpty(resp.getMoreLink())) {
            activity.openLoadPage(resp.getMoreLink());
        }
    }

    private void onLinkClicked(int contentType, int designType, String link){
        if(null!=activity){
            activity.openLoadPage(link);
        }
    }


    /**
     * These are the same four item keys that updateMemberInfo writes; the adapter must already
     * exist when this runs.
     */
    private void refreshItemTypes() {
        //查看优惠券
        adapter.refreshItem("quan");
        //查看积分
        adapter.refreshItem("point");
        //查看余额
        adapter.refreshItem("money");
        //查看共享金
        adapter.refreshItem("bonus");
    }

    private void retryRefresh(){
        if (getBinding()==null) return;
        // Only while the list is computing its layout does this schedule refreshItemTypes to run
        // 200 ms later. At any other time the callback does nothing.
        if (getBinding().rvFinance.isComputingLayout()) {
            postDelayed(()->{
                refreshItemTypes();
            }, 200);
        }
    }

    @Override
    public void onReset() {

    }

    /**
     * This activity must be set before clicks can open pages.
     */
    public void setPossessActivity(BaseActivity activity){
        this.activity = activity;
    }
}
