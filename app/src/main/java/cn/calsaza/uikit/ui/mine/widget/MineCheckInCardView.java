/*
 * Shows a check-in card whose icon, hint colour, background and hint text are set by callers, and
 * whose tap opens the check-in web page in the owning activity. The click handler is wired in
 * initListeners, and the page address is read from the stored app config at tap time.
 */
package cn.calsaza.uikit.ui.mine.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewMineCheckInCardBinding;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import config.HostConfig;

import app.common.ImageLoader;
import app.common.DrawableUtils;
import app.common.AppPreferences;

/**
 * 个人中心签到组件卡片
 */
public class MineCheckInCardView extends BaseBindingView<ViewMineCheckInCardBinding> {

    /**
     * Null until setPossessActivity is called; while null, taps do nothing.
     */
    private BaseActivity activity;

    public MineCheckInCardView(@NonNull Context context) {
        super(context);
    }

    public MineCheckInCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MineCheckInCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        super.initListeners();
        // The tap target is the layoutCheckIn area, and it is wired when the base class runs
        // initListeners.
        getBinding().layoutCheckIn.setOnClickListener(this::onCheckInClick);
    }

    @Override
    protected ViewMineCheckInCardBinding createBinding() {
        return ViewMineCheckInCardBinding.inflate(LayoutInflater.from(context), this, true);
    }

    /**
     * 设置签到组件显示样式信息
     */
    public void setCardStyle(String iconUrl, String hColor, String bgColor) {
        if (getBinding() == null) {
            return;
        }
        // The icon is loaded at a fixed size of 30 by 30, with rounded corners.
        ImageLoader.loadSizedRoundImage(context, iconUrl, 30, 30, 0.0F,
                RoundedCornersTransformation.CornerType.ALL, 21, -1,
                getBinding().ivIcon);
        // A null or empty hColor keeps the hint's current text colour, and bgColor falls back to
        // #FFFFF8ED.
        if (!TextUtils.isEmpty(hColor)) {
            getBinding().tvHint.setTextColor(Color.parseColor(hColor));
        }
        getBinding().layoutCheckInBg.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, TextUtils.isEmpty(bgColor) ? "#FFFFF8ED" : bgColor,
                0.0F, null, 21.0F));
    }

    /**
     * 设置签到组件提示文本信息
     *
     * @param hint 文本信息
     */
    public void setCheckInHint(String hint) {
        if (getBinding() == null) {
            return;
        }
        // The hint is made visible on every call, even for empty text.
        getBinding().tvHint.setText(hint);
        getBinding().tvHint.setVisibility(VISIBLE);
    }

    /**
     * 设置归属activity
     *
     * @param activity 归属activity
     */
    public void setPossessActivity(BaseActivity activity) {
        this.activity = activity;
    }

    private void onCheckInClick(View v) {
        if (getBinding() == null) {
            return;
        }
        // Repeat taps that come too quickly are dropped.
        if (CommonUtil.isFastClick(getBinding().layoutCheckIn)) {
            return;
        }
        if (activity != null) {
            AppConfigModel appConfigModel = AppPreferences.getAppConfig(context);
            // The user index comes from the config; with no config the host's base URL plus "/u"
            // is used, so for a base URL B the page opened is B/u/qiandao.html.
            String userIndex = appConfigModel == null ? HostConfig.getInstance().getBaseUrl() + "/u" : appConfigModel.getUserIndex();
            activity.openLoadPage(userIndex + "/qiandao.html");
        }
    }
}
