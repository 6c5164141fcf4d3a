/*
 * Shows a list of membership hint lines in a ViewFlipper that rotates every 3 seconds.
 * refreshHints rebuilds the list from the card's subtitle entries and the member's level and
 * expiry data, then recreates one label view per hint. Flipping is started only when there is more
 * than one hint. The owning card reads hintList after refreshing to decide whether to show its
 * hint row.
 */
package cn.calsaza.uikit.ui.mine.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.nativeui.server.resp.MemberBasicInfoResp;
import cn.calsaza.nativeui.server.resp.MineMemberCenterCardResp;
import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewMineVipStyleHintFlipperBinding;

import java.util.ArrayList;
import java.util.List;

import app.label.LabelItem;

import lombok.Getter;

public class MineVipStyleHintFlipper
        extends BaseBindingView<ViewMineVipStyleHintFlipperBinding> {

    // 切换的间隔时间
    private final int flipIntervalMillis = 3000;
    /**
     * The getter hands out this same list object, and refreshHints clears and refills it in place.
     */
    @Getter
    private List<String> hintList = new ArrayList<>();

    public MineVipStyleHintFlipper(@NonNull Context context) {
        super(context);
    }

    public MineVipStyleHintFlipper(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MineVipStyleHintFlipper(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        super.initView();
        // Auto start is off so that flipping begins only through startFlip, once the child views
        // have been rebuilt.
        getBinding().viewFlipper.setAutoStart(false);
        getBinding().viewFlipper.setFlipInterval(flipIntervalMillis);
    }

    @Override
    public void release() {
        // nothing to release
    }

    @Override
    protected ViewMineVipStyleHintFlipperBinding inflateBinding() {
        return ViewMineVipStyleHintFlipperBinding.inflate(LayoutInflater.from(mContext), this, true);
    }

    public void refreshHints(Activity activity,
                             MineMemberCenterCardResp cardResp,
                             MemberBasicInfoResp memberBean) {
        // A missing or destroyed activity returns at once, because the activity is needed to build
        // the label views.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        // These early returns leave hintList and the flipper views exactly as they were.
        if (getBinding() == null || cardResp == null || memberBean == null) {
            return;
        }
        MineMemberCenterCardResp.VipCardInfo cardInfo = cardResp.getVipCardInfo();
        String color = cardInfo == null ? null : cardInfo.getSubTitleColor();
        // The list is cleared before the empty-subtitle check, so that path leaves it empty.
        hintList.clear();
        List<MineMemberCenterCardResp.SubTitleInfo> joinInfoList = cardInfo == null
                ? null : cardInfo.getSubTitleList();
        // With no subtitles, the flipper is hidden, stopped and emptied.
        if (joinInfoList == null || joinInfoList.isEmpty()) {
            getBinding().viewFlipper.setVisibility(View.GONE);
            getBinding().viewFlipper.stopFlipping();
            getBinding().viewFlipper.removeAllViews();
            getBinding().viewFlipper.removeAllViewsInLayout();
            return;
        }

        for (MineMemberCenterCardResp.SubTitleInfo joinInfo : joinInfoList) {
            if (joinInfo == null) {
                continue;
            }
            // Plain text entries are always kept; the other entries depend on the member's data.
            if (joinInfo.isText()) {
                hintList.add(joinInfo.getText());
                continue;
            }

            // 用户没有等级，或者（到期和上次到期时间都为0），跳过该项
            if (memberBean.getLevel() == 0
                    || (memberBean.getExpiredTimeMillisValue() == 0
                    && memberBean.getLastExpiredTimeMillisValue() == 0)) {
                continue;
            }

            // 用户需要续费，提示已过期
            if (memberBean.isNeedRenewal()) {
                // Renewal hint: for example, level name "Gold" with 3 days gives "Gold 已过期3天",
                // while 0 or fewer days drops the day suffix.
                int daysLeft = memberBean.getExpirationDays();
                String 到期days = daysLeft <= 0 ? "" : daysLeft + "天";
                hintList.add(memberBean.getLevelName() + " 已过期" + 到期days);
            } else {
                // 否则会员权益到期提示
                hintList.add("权益到期：" + memberBean.getFormatExpiredTimeMillis(mContext));
            }
        }

        // Old children are removed before new ones are added, so repeated refreshes do not pile up
        // labels.
        getBinding().viewFlipper.setVisibility(View.VISIBLE);
        getBinding().viewFlipper.stopFlipping();
        getBinding().viewFlipper.removeAllViews();
        getBinding().viewFlipper.removeAllViewsInLayout();
        if (!hintList.isEmpty()) {
            for (int i = 0; i < hintList.size(); i++) {
                String hint = hintList.get(i);
                // Every label is built with the card's subtitle color, which may be null.
                View view = new LabelItem(
                        activity,
                        hint,
                        color
                ).createView();
                getBinding().viewFlipper.addView(view);
            }
            // Flipping starts only when more than one hint exists; a single hint stays static.
            startFlip();
        }
    }

    public void startFlip() {
        if (getBinding() == null) return;
        // With one hint or none, flipping is never started.
        if (hintList.size() > 1) {
            getBinding().viewFlipper.startFlipping();
        }
    }

    public void stopFlip() {
        if (getBinding() == null) return;
        getBinding().viewFlipper.stopFlipping();
    }

}
