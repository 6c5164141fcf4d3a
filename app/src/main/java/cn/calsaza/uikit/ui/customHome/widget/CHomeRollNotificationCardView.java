/*
 * Shows the home page's rolling notice card: a title area (an image, plain text or a trapezium
 * tag) next to a ViewFlipper that cycles through notice pages every 3 seconds. bindCard applies
 * style-dependent sizes and records styleType. showNotifications then builds one page per notice,
 * or two per page when styleType is 2, through RollNotificationPresenter, so bindCard should run
 * first for that pairing to apply. The stored notifications list is shared state:
 * getCurrentNotification maps the flipper's current page back into it, and a tap uses that item
 * for link handling unless preview mode is on. startRolling and stopRolling let the owner pause
 * and resume; flipping starts only when there is more than one page.
 */
package cn.calsaza.uikit.ui.customHome.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.AppPreferences;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.ImageLoader;
import app.core.CustomLinkHandler;
import app.customhome.RollNotificationPresenter;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomeHomeNotificationCardResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewCustomHomeRollNotificationCardBinding;
import cn.calsaza.uikit.ui.customHome.CustomHomeFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

// 首页滚动公告
public class CHomeRollNotificationCardView extends BaseBindingView<ViewCustomHomeRollNotificationCardBinding> {

    /**
     * Set through setPossessFragment. While it is null, the preview-mode check at click time is
     * skipped.
     */
    private CustomHomeFragment possessFragment;
    // 公告流转间隔
    private final int flipInterval = 3000;

    // 样式，为 2 时 ViewFlipper 每页放两条公告，其余每页一条
    private int styleType;
    /**
     * Holds a copy of the last non-empty list passed to showNotifications, so a click can resolve
     * the current page to its notice.
     */
    private final List<CustomeHomeNotificationCardResp.RollNotification> notifications = new ArrayList<>();

    public CHomeRollNotificationCardView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initData() {

    }

    /**
     * Stops flipping and drops every page so showNotifications can rebuild from scratch; a null
     * flipper is ignored.
     */
    private void clearFlipper(ViewFlipper flipper) {
        if (flipper == null) return;
        flipper.stopFlipping();
        flipper.removeAllViews();
        flipper.removeAllViewsInLayout();
    }

    @Override
    public void initView() {
        super.initView();
        // With autostart off, flipping begins only through the explicit startFlipping calls, which
        // check that there is more than one page.
        this.getBinding().viewFlipper.setAutoStart(false);
        this.getBinding().viewFlipper.setFlipInterval(flipInterval);
    }

    // 当前卡片
    public CustomeHomeNotificationCardResp.RollNotification getCurrentNotification() {
        View currentView = this.getBinding().viewFlipper.getCurrentView();
        if (currentView == null) {
            return null;
        }
        // Child index equals the notification index only when each page holds one item. With
        // styleType 2 each page holds two, so page 1 maps to the third item, notifications.get(2).
        int index = this.getBinding().viewFlipper.indexOfChild(currentView);
        if (index < 0) {
            return null;
        }
        if (styleType == 2) {
            index = index * 2;
        }

        if (notifications.size() <= index) {
            return null;
        }

        return notifications.get(index);
    }

    @Override
    protected ViewCustomHomeRollNotificationCardBinding createBinding() {
        // Passing true attaches the inflated layout directly to this view.
        return ViewCustomHomeRollNotificationCardBinding.inflate(LayoutInflater.from(context), this, true);
    }

    public void showNotifications(@NonNull CustomeHomeNotificationCardResp card, List<CustomeHomeNotificationCardResp.RollNotification> notifications) {
        if (this.getBinding() == null) return;
        // A null or empty list hides the card and returns before clearing, so the previous notices
        // and pages stay in place.
        if (notifications == null || notifications.isEmpty()) {
            this.getBinding().layoutCard.setVisibility(GONE);
            return;
        }

        this.getBinding().layoutCard.setVisibility(VISIBLE);

        this.notifications.clear();
        this.notifications.addAll(notifications);
        this.getBinding().viewFlipper.setVisibility(VISIBLE);

        clearFlipper(this.getBinding().viewFlipper);

        int i = 0;
        // Example: with 5 notices and styleType 2 the pages are [0,1], [2,3] and [4, blank]. Any
        // other style gives 5 pages of one notice each.
        while (i < notifications.size()) {
            int j = styleType == 2 ? i + 2 : i + 1;
            List<CustomeHomeNotificationCardResp.RollNotification> list = notifications.subList(i, Math.min(notifications.size(), j));
            // A blank RollNotification pads the last style-2 page, so every page the presenter
            // gets has two rows.
            if (styleType == 2 && list.size() < 2) {
                list.add(new CustomeHomeNotificationCardResp.RollNotification());
            }
            RollNotificationPresenter presenter = new RollNotificationPresenter(context, card, list);
            // The flipper's width is 0 until it has been laid out, so pages built before the first
            // layout get 0 here.
            presenter.setPosition(this.getBinding().viewFlipper.getWidth());
            View view = presenter.createView();
            this.getBinding().viewFlipper.addView(view);
            i = styleType == 2 ? i + 2 : i + 1;
        }

        // One listener on the flipper covers every page. The notice is resolved from the page that
        // is showing, not from the child that was tapped.
        this.getBinding().viewFlipper.setOnClickListener(this::onCardClick);

        // A single page stays static.
        if (this.getBinding().viewFlipper.getChildCount() > 1) {
            this.getBinding().viewFlipper.startFlipping();
        }
    }

    private void onCardClick(View v) {
        // Taps flagged by CommonUtil.isFastClick are ignored.
        if (CommonUtil.isFastClick(v)) return;
        CustomeHomeNotificationCardResp.RollNotification currentNotification = getCurrentNotification();

        // In preview mode, with a fragment attached to an activity, the host activity's preview
        // hint is shown instead of opening the link; the cast requires that activity to be a
        // BaseActivity.
        if (possessFragment != null && possessFragment.getActivity() != null && AppPreferences.isPreviewMode(context)) {
            ((BaseActivity) possessFragment.getActivity()).showPreviewHint();
            return;
        }

        // getCurrentNotification can return null, for example when the flipper has no current
        // view.
        CustomLinkHandler.handleLinkForFragment(possessFragment, currentNotification.getLinkInfoResp(), currentNotification.getUrl());
    }

    // 绑定数据
    public void bindCard(CustomeHomeNotificationCardResp card) {
        if (this.getBinding() == null) return;
        // A null card hides the whole card.
        if (card == null) {
            this.getBinding().layoutCard.setVisibility(GONE);
            return;
        }

        // An empty bgColor keeps whatever background the layout already has.
        if (!TextUtils.isEmpty(card.getBgColor())) {
            this.getBinding().layoutCard.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, card.getBgColor(), 0, "", card.getBorderRadius()));
        }

        // These casts require layoutCard and layoutMessage to sit in parents whose layout params
        // are MarginLayoutParams.
        ViewGroup.MarginLayoutParams cardLayoutParams = (ViewGroup.MarginLayoutParams) this.getBinding().layoutCard.getLayoutParams();
        ViewGroup.MarginLayoutParams messageViewContainer = (ViewGroup.MarginLayoutParams) this.getBinding().layoutMessage.getLayoutParams();
        ViewGroup.LayoutParams titleTextLayoutParams = this.getBinding().tvTitle.getLayoutParams();

        // Stored here and read later by showNotifications for paging and by getCurrentNotification
        // for index mapping.
        styleType = card.getStyleType();

        // Style 1 lets the title wrap on a 35dp card. Styles 2 and 4 use a fixed 32dp title on a
        // 55dp card and differ only in the right margin (11.5dp vs 16dp). Style 3 styles the
        // trapezium tag instead. Any other value leaves these sizes as they were, though the
        // margins below still apply.
        switch (styleType) {
            case 1: {
                this.getBinding().tvTitle.setPaddingRelative(0, 0, 0, 0);
                this.getBinding().tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                this.getBinding().tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
                titleTextLayoutParams.width = -2;

                messageViewContainer.leftMargin = DensityUtil.dp2px(context, 11);
                messageViewContainer.rightMargin = DensityUtil.dp2px(context, 8.5f);

                cardLayoutParams.height = DensityUtil.dp2px(context, 35);
                break;
            }

            case 2: {
                this.getBinding().tvTitle.setPaddingRelative(0, 0, 0, 0);
                this.getBinding().tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                this.getBinding().tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
                titleTextLayoutParams.width = DensityUtil.dp2px(context, 32);

                messageViewContainer.leftMargin = DensityUtil.dp2px(context, 11);
                messageViewContainer.rightMargin = DensityUtil.dp2px(context, 11.5f);

                cardLayoutParams.height = DensityUtil.dp2px(context, 55);
                break;
            }

            // 文本内容 梯形图标
            case 3: {
                this.getBinding().tagTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                this.getBinding().tagTitle.setTypeface(Typeface.DEFAULT);

                messageViewContainer.leftMargin = DensityUtil.dp2px(context, 10.5f);
                messageViewContainer.rightMargin = DensityUtil.dp2px(context, 4);

                cardLayoutParams.height = DensityUtil.dp2px(context, 36);
                break;
            }

            case 4: {
                this.getBinding().tvTitle.setPaddingRelative(0, 0, 0, 0);
                this.getBinding().tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                this.getBinding().tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
                titleTextLayoutParams.width = DensityUtil.dp2px(context, 32);

                messageViewContainer.leftMargin = DensityUtil.dp2px(context, 11);
                messageViewContainer.rightMargin = DensityUtil.dp2px(context, 16);

                cardLayoutParams.height = DensityUtil.dp2px(context, 55);
                break;
            }
        }

        this.getBinding().layoutMessage.setLayoutParams(messageViewContainer);

        // The card's margin values are in dp and are converted to pixels on every bind.
        cardLayoutParams.topMargin = DensityUtil.dp2px(context, card.getMarginTop());
        cardLayoutParams.leftMargin = DensityUtil.dp2px(context, card.getHorizontalMargin());
        cardLayoutParams.rightMargin = DensityUtil.dp2px(context, card.getHorizontalMargin());

        this.getBinding().layoutCard.setLayoutParams(cardLayoutParams);
        this.getBinding().tvTitle.setLayoutParams(titleTextLayoutParams);

        // An image title hides both text variants.
        if (card.isTitleShowImage()) {
            this.getBinding().ivTitle.setVisibility(VISIBLE);
            this.getBinding().tvTitle.setVisibility(GONE);
            this.getBinding().tagTitle.setVisibility(GONE);

            Glide.with(context).load(card.getTitleImage()).addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Example: a 200x100 image gives a ratio of 2.0, so with ivTitle 21px tall the
                    // width becomes 42px. Before layout ivTitle's height is 0, which gives a width
                    // of 0.
                    float aspectRatio = (float) resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
                    float width = getBinding().ivTitle.getHeight() * aspectRatio;
                    ViewGroup.LayoutParams layoutParams = getBinding().ivTitle.getLayoutParams();
                    layoutParams.width = (int) width;
                    getBinding().ivTitle.setLayoutParams(layoutParams);
                    // 等新的宽度生效后再加载图片
                    getBinding().ivTitle.post(() -> applyTitleImage(card));
                    // Returning false lets Glide still deliver the resource into ivTitle through
                    // the into() target.
                    return false;
                }

                private void applyTitleImage(CustomeHomeNotificationCardResp card) {
                    // Reloads the same title image through ImageLoader into ivTitle with
                    // CENTER_INSIDE, after the width computed above has been applied.
                    getBinding().ivTitle.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    ImageLoader.loadRoundImage(context, card.getTitleImage(), 0F, RoundedCornersTransformation.CornerType.ALL, 21, -1, getBinding().ivTitle);
                }
            }).into(this.getBinding().ivTitle);
        } else {
            this.getBinding().ivTitle.setVisibility(GONE);
            this.getBinding().tvTitle.setVisibility(VISIBLE);

            String titleContent;
            // An empty title text falls back to a fixed default title.
            if (TextUtils.isEmpty(card.getTitleText())) {
                titleContent = "通告标题";
            } else {
                titleContent = card.getTitleText();
            }

            // Style 3 shows the text in the trapezium tag; every other style uses tvTitle. The
            // text colour is overridden only when one is given, and Color.parseColor throws on a
            // string it cannot parse.
            if (styleType == 3) {
                this.getBinding().tagTitle.setVisibility(VISIBLE);
                this.getBinding().tvTitle.setVisibility(GONE);

                this.getBinding().tagTitle.setContent(titleContent);
                if (!TextUtils.isEmpty(card.getTitleTextColor())) {
                    this.getBinding().tagTitle.setTextColor(Color.parseColor(card.getTitleTextColor()));
                }
            } else {
                this.getBinding().tvTitle.setVisibility(VISIBLE);
                this.getBinding().tagTitle.setVisibility(GONE);

                this.getBinding().tvTitle.setText(titleContent);
                if (!TextUtils.isEmpty(card.getTitleTextColor())) {
                    this.getBinding().tvTitle.setTextColor(Color.parseColor(card.getTitleTextColor()));
                }
            }
        }
    }

    // 滚动
    public void startRolling() {
        if (this.getBinding() == null) return;
        // This uses the same more-than-one-page rule as showNotifications, so a single notice
        // never flips.
        if (this.getBinding().viewFlipper.getChildCount() > 1) {
            this.getBinding().viewFlipper.startFlipping();
        }
    }

    // 停止滚动
    public void stopRolling() {
        if (this.getBinding() == null) return;
        // This can be called with no pages at all; stopFlipping simply has nothing to advance.
        this.getBinding().viewFlipper.stopFlipping();
    }

    public void setPossessFragment(CustomHomeFragment possessFragment) {
        this.possessFragment = possessFragment;
    }

    public CHomeRollNotificationCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CHomeRollNotificationCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
