/*
 * Renders one half-width home-page marketing card for bargain, flash, PinTuan or QiangGou data: a
 * header with a title, optional flipping subtitles or a session countdown, and a flipper of item
 * pages or an empty placeholder. Each bind method first stores the background in fields through
 * applyBackground, then sizes the header and content through bindLayoutStyle, then asks
 * CustomHomeRepository for items; the callback ends in onItemsLoaded or showEmptyState, and both
 * defer background sizing to a one-shot layout listener that reads those fields. The QiangGou path
 * first fetches flash-sale sessions, picks one, and runs a per-second countdown on a main-looper
 * handler; when the countdown expires, the sessions are fetched again. onViewBound must run before
 * any countdown because it creates that handler, and onRelease cancels everything queued on it.
 */
package cn.calsaza.uikit.ui.customHome.widget;

import net.ApiError;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.ImageLoader;
import app.customhome.MarketingHalf1Holder;
import app.customhome.MarketingHalf2Holder;
import app.customhome.MarketingTextHolder;
import app.glide.transform.FitTopTransformation;

import api.CustomHomeRepository;

import handler.WeakHandler;

import cn.calsaza.nativeui.server.resp.CustomHomeBargainDataConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeBargainResp;
import cn.calsaza.nativeui.server.resp.CustomHomeFlashDataConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeFlashResp;
import cn.calsaza.nativeui.server.resp.CustomHomeMarketingResp;
import cn.calsaza.nativeui.server.resp.CustomHomePinTuanDataConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomePinTuanResp;
import cn.calsaza.nativeui.server.resp.CustomHomeQiangGouDataConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeQiangGouResp;
import cn.calsaza.nativeui.server.resp.FlashSaleChangCiResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewCustomHomeMarketingHalfCardBinding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import callback.ResultCallback;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class CHomeMarketingHalfCardView extends BaseBindingView<ViewCustomHomeMarketingHalfCardBinding> {
    /**
     * Bundle keys that carry one tick's hour, minute and second from mCountDownTask to
     * CountDownHandler.
     */
    private static final String KEY_HOUR = CHomeMarketingHalfCardView.class.getSimpleName() + ".keyHour";
    private static final String KEY_MINUTE = CHomeMarketingHalfCardView.class.getSimpleName() + ".keyMinute";
    private static final String KEY_SECOND = CHomeMarketingHalfCardView.class.getSimpleName() + ".keySecond";

    public CHomeMarketingHalfCardView(@NonNull Context context) {
        super(context);
    }

    public CHomeMarketingHalfCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CHomeMarketingHalfCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ViewCustomHomeMarketingHalfCardBinding inflateBinding() {
        // The third argument is true, so the inflated layout is attached as a child of this view
        // rather than returned detached.
        return ViewCustomHomeMarketingHalfCardBinding.inflate(LayoutInflater.from(context), this, true);
    }

    /**
     * Items per flipper page: 1 builds one holder per item, 2 builds one holder per pair. It is
     * set by bindLayoutStyle, which every bind method calls before its item request, so
     * populateItems sees the right value.
     */
    private int mSingleLineCount;
    /**
     * Milliseconds between subtitle flips, applied to flipperSubTitles in onViewBound.
     */
    private final int mFlipInterval = 2000;
    /**
     * True while mCountDownTask is rescheduling itself; startCountDown checks it so a second start
     * while counting is ignored.
     */
    private boolean mCountingDown = false;

    @Override
    public void onRelease() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mCountingDown = false;
    }

    /**
     * Receives tick messages on the main looper and writes the time parts into its owner's
     * countdown views.
     */
    private static class CountDownHandler extends WeakHandler<CHomeMarketingHalfCardView> {
        CountDownHandler(Looper looper, CHomeMarketingHalfCardView owner) {
            super(looper, owner);
        }

        @Override
        protected void onMessage(CHomeMarketingHalfCardView owner, Message msg) {
            // If the owner argument is null, the message is dropped.
            if (owner == null) {
                return;
            }
            Bundle bundle = msg.getData();
            int hour = bundle.getInt(KEY_HOUR, 0);
            int minute = bundle.getInt(KEY_MINUTE, 0);
            int second = bundle.getInt(KEY_SECOND, 0);
            owner.setCountDownText(hour, minute, second);
        }
    }

    /**
     * Created in onViewBound. startCountDown posts to it without a check, so onViewBound must have
     * run first. bindSession skips scheduling while it is null.
     */
    private CountDownHandler mHandler;
    /**
     * Seconds still to show. It is decremented after each tick, so it reaches -1 right after
     * 00:00:00 has been sent.
     */
    private long mRemainingSeconds;
    /**
     * When true, ticks keep counting down and rescheduling but send no display message, so the
     * shown time stays frozen.
     */
    private boolean mSilent;

    /**
     * Pads each part to two digits: 7 becomes "07" and 12 stays "12". Hours of 100 or more print
     * in full.
     */
    public void setCountDownText(int hour, int minute, int second) {
        if (getBinding() == null) {
            return;
        }
        getBinding().tvHour.setText(hour < 10 ? "0" + hour : String.valueOf(hour));
        getBinding().tvMinute.setText(minute < 10 ? "0" + minute : String.valueOf(minute));
        getBinding().tvSecond.setText(second < 10 ? "0" + second : String.valueOf(second));
    }

    /**
     * Zero returns at once. A negative value passes the check, and the task's end branch then runs
     * on its first call. A call made while counting is ignored, so a new end time never replaces a
     * running one.
     */
    public void startCountDown(long seconds) {
        if (mCountingDown || seconds == 0) {
            return;
        }
        mRemainingSeconds = seconds;
        mHandler.post(mCountDownTask);
    }

    /**
     * Each run shows the current remainder, then posts itself again after 1000 ms. Example: 3725
     * seconds gives hour 3725/3600 = 1, minute 3725/60 % 60 = 2 and second 5, shown as 01:02:05. A
     * remainder of zero still shows 00:00:00, and the following run, with -1, takes the end
     * branch.
     */
    private final Runnable mCountDownTask = new Runnable() {

        @Override
        public void run() {
            if (mHandler == null) {
                return;
            }
            if (mRemainingSeconds >= 0) {
                mCountingDown = true;
                int hour = (int) (mRemainingSeconds / (60 * 60));
                int minute = (int) (mRemainingSeconds / 60 % 60);
                int second = (int) (mRemainingSeconds % 60);
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_HOUR, hour);
                bundle.putInt(KEY_MINUTE, minute);
                bundle.putInt(KEY_SECOND, second);
                msg.setData(bundle);
                if (!mSilent) {
                    mHandler.sendMessage(msg);
                }
                mRemainingSeconds--;
                mHandler.postDelayed(this, 1000);
            } else {
                // The flag is cleared before sessions are reloaded, so the startCountDown issued
                // by bindSession for the next session is not ignored. The reload uses the
                // repository and response stored by bindQiangGou.
                mCountingDown = false;
                mHandler.removeCallbacks(this);
                loadFlashSaleSession(mPresenter, mFlashSaleResp);
            }
        }
    };


    /**
     * Stops flipping, then removes every child so the flipper can be refilled from empty. A null
     * flipper is ignored.
     */
    private void stopAndClearFlipper(ViewFlipper viewFlipper) {
        if (viewFlipper == null) return;
        viewFlipper.stopFlipping();
        viewFlipper.removeAllViews();
        viewFlipper.removeAllViewsInLayout();
    }

    /**
     * Stored by bindQiangGou so that a countdown expiry, or a session start scheduled by
     * bindSession, can fetch sessions and items again without the caller. Both stay null for the
     * other card kinds.
     */
    private CustomHomeQiangGouResp mFlashSaleResp;
    private CustomHomeRepository mPresenter;

    // ==================== 空数据占底 ====================

    public interface DataChangeListener {
        /**
         * Called with true by showEmptyState and with false when a non-empty item list arrives,
         * each time with mParentIndex. It fires on every result, not only when the state changes.
         */
        void onStateChanged(boolean isEmpty, int index);
    }

    private DataChangeListener mDataChangeListener;

    private boolean mShowingPlaceholder = false; // 当前是否处于占位状态

    public int getParentIndex() {
        return mParentIndex;
    }

    public void setDataChangeListener(DataChangeListener listener) {
        this.mDataChangeListener = listener;
    }

    /**
     * Routes a load result. A null or empty list goes to the placeholder, using resp's radius or 0
     * when resp is null. A filled list rebuilds the item pages and then resizes the background
     * once layout has measured the new content.
     */
    private void onItemsLoaded(CustomHomeMarketingResp resp, List<Object> itemList) {
        if (itemList == null || itemList.isEmpty()) {
            float borderRadius;
            if (resp == null) {
                borderRadius = 0; // 默认圆角
            } else {
                borderRadius = resp.getBgBorderRadius();
            }
            showEmptyState(borderRadius);
        } else {
            // The listener is told before the binding check, so it still hears the result when the
            // binding is gone.
            mShowingPlaceholder = false;
            if (mDataChangeListener != null) {
                mDataChangeListener.onStateChanged(false, mParentIndex);
            }
            if (getBinding() == null) return;
            getBinding().layoutEmpty.setVisibility(GONE);
            getBinding().flipperItems.setVisibility(VISIBLE);

            // With one item per page the mask is hidden. With two per page it keeps whatever
            // visibility applyBackground set.
            if (mSingleLineCount == 1) {
                getBinding().viewMask.setVisibility(GONE);
            }
            populateItems(resp, itemList);
            // Heights are only known after layout, so the sizing waits for the next global layout
            // and then unregisters itself, running once per load. Example: content height 300 px,
            // margins 0 and 15, header 132 gives a card height of 447; the background image then
            // gets (int)(447 × 0.44) = 196 px.
            getBinding().layoutContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getBinding().layoutContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getBinding().layoutContent.getLayoutParams();
                    int containerMarginTop = params.topMargin + params.bottomMargin;
                    int cardHeight = getBinding().layoutContent.getHeight() + containerMarginTop + getBinding().layoutHeader.getHeight();
                    // 设置中间容器及背景半高为card全高
                    ViewGroup.LayoutParams containerParams = getBinding().layoutBgContainer.getLayoutParams();
                    containerParams.height = cardHeight;
                    getBinding().layoutBgContainer.setLayoutParams(containerParams);
                    // 设置背景图片高度由card全高的 44%
                    ViewGroup.LayoutParams layoutParams = getBinding().ivBg.getLayoutParams();
                    layoutParams.height = (int) (cardHeight * 0.44f);
                    getBinding().ivBg.setLayoutParams(layoutParams);
                    // An image URL is loaded only when the card is marked as an image background.
                    // Otherwise a rounded color drawable is used, defaulting to white, and any
                    // earlier image is cleared so the two never show together.
                    if (mBgIsImage && !TextUtils.isEmpty(mBgImage)) {
                        getBinding().ivBg.setVisibility(VISIBLE);
                        RequestOptions options = new RequestOptions()
                                .transform(
                                        new FitTopTransformation(),
                                        new RoundedCornersTransformation(DensityUtil.dpToPx(context, mBgBorderRadius), 0, RoundedCornersTransformation.CornerType.ALL)
                                );
                        Glide.with(context).load(mBgImage).apply(options).into(getBinding().ivBg);
                        getBinding().ivBg.setBackground(null);
                    } else {
                        getBinding().ivBg.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, TextUtils.isEmpty(mBgColor) ? "#ffffff" : mBgColor, 0, "", mBgBorderRadius));
                        getBinding().ivBg.setImageDrawable(null);
                    }
                }
            });
        }
    }

    /**
     * bindSession posts this call to run at a session's start time. If a countdown is still
     * running then, startCountDown ignores it and no reload happens.
     */
    private void startPendingCountDown() {
        // 传入 -1 使倒计时任务立即结束并重新加载场次
        startCountDown(-1);
    }

    /**
     * Requests the QiangGou items for one session id. Failure shows the placeholder with the
     * radius stored by applyBackground, and success goes through onItemsLoaded like the other card
     * kinds.
     */
    private void loadFlashSaleItems(CustomHomeRepository presenter, CustomHomeQiangGouResp resp, String sessionId) {
        presenter.loadQiangGouItems(resp, resp.getDataConfig(), sessionId, new ResultCallback<List<Object>, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                showEmptyState(mBgBorderRadius);
            }

            @Override
            public void onSuccess(List<Object> item) {
                onItemsLoaded(resp, item);
            }
        });
    }

    /**
     * The first session is used unless its end time has already been reached. In that case the
     * second entry is taken when there is one. A null or empty list returns without touching the
     * view, so the current header and items stay.
     */
    private void loadFlashSaleSession(CustomHomeRepository presenter, CustomHomeQiangGouResp resp) {
        presenter.loadFlashSaleSessions(new ResultCallback<List<FlashSaleChangCiResp>, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                // When sessions cannot be fetched, items are still requested, with "-1" as the
                // session id, and the header is left as bindLayoutStyle set it.
                loadFlashSaleItems(presenter, resp, "-1");
            }

            @Override
            public void onSuccess(List<FlashSaleChangCiResp> flashSaleChangCiResps) {
                if (flashSaleChangCiResps==null || flashSaleChangCiResps.isEmpty()) {
                    return;
                }
                FlashSaleChangCiResp flashSale = flashSaleChangCiResps.get(0);

                long nowTime = flashSale == null ? 0 : flashSale.getNowTime();
                long endTime = flashSale == null ? 0 : flashSale.getEndTime();
                // With no next session the ended one is kept; bindSession then starts no countdown.
                if (nowTime >= endTime && flashSaleChangCiResps.size() > 1) {
                    flashSale = flashSaleChangCiResps.get(1);
                }

                bindSession(flashSale);
            }
        });
    }

    /**
     * Sets up the header from the session's nowTime, startTime and endTime, which are treated as
     * seconds because the delay below multiplies them by 1000. Before the start it shows the
     * session title and schedules a reload; while the session runs it counts down endTime −
     * nowTime seconds. A null session has all three times at 0, so it falls to the last branch and
     * getTitle is never called on null.
     */
    private void bindSession(FlashSaleChangCiResp flashSale) {
        long nowTime = flashSale == null ? 0 : flashSale.getNowTime();
        long startTime = flashSale == null ? 0 : flashSale.getStartTime();
        long endTime = flashSale == null ? 0 : flashSale.getEndTime();
        if (nowTime < startTime) {
            if (getBinding() != null) {
                getBinding().layoutCountDown.setVisibility(GONE);
                getBinding().tvSessionTitle.setVisibility(VISIBLE);
                getBinding().tvSessionTitle.setText(flashSale.getTitle());
            }

            if (mHandler != null) {
                final CHomeMarketingHalfCardView finalView = this;
                // Example: nowTime 1000 and startTime 1090 give a delay of 90000 ms. After that
                // delay the sessions are fetched again and bound afresh.
                mHandler.postDelayed(() -> finalView.startPendingCountDown(), (startTime - nowTime) * 1000);
            }
        } else if (nowTime < endTime) {
            if (getBinding() != null) {
                getBinding().tvSessionTitle.setVisibility(GONE);
                getBinding().layoutCountDown.setVisibility(VISIBLE);
            }
            startCountDown(endTime - nowTime);
        } else {
            // 场次已结束且没有下一个场次：不倒计时，否则负的剩余秒数会立即重新加载场次，循环不止
            if (getBinding() != null) {
                getBinding().tvSessionTitle.setVisibility(GONE);
                getBinding().layoutCountDown.setVisibility(GONE);
            }
        }

        // Items are requested in every branch, including a session that has not started. A null
        // session sends a null session id.
        loadFlashSaleItems(mPresenter, mFlashSaleResp, flashSale == null ? null : flashSale.getChangci());
    }

    /**
     * Price style and template type are handed to each item holder. mBgStyle is kept so that
     * showEmptyState can redraw the mask without the response.
     */
    private int mPriceStyle;
    private int mTemplateType;
    private int mBgStyle;

    /**
     * Copies the background settings into fields before any item load, because the layout
     * listeners in onItemsLoaded and showEmptyState read them later. It also sets the mask and the
     * title. A null resp goes straight to the placeholder.
     */
    private void applyBackground(CustomHomeMarketingResp resp) {
        if (getBinding() == null) {
            return;
        }

        if (resp == null) {
            showEmptyState(0);
            return;
        }

        float borderRadius = resp.getBgBorderRadius();
        mBgBorderRadius = borderRadius;
        mBgIsImage = resp.isBgImage();
        mBgImage = resp.getBgImage();
        mBgColor = resp.getBgColor();
        mBgMaskColor = resp.getBgMaskColor();

        int bgStyleValue = resp.getBgStyleValue();
        // Styles 1 and 2 show the mask, pushed down by the corner radius converted to px, in the
        // mask color or white. Color.parseColor throws on a color string it cannot parse.
        if (bgStyleValue == 1 || bgStyleValue == 2) {
            getBinding().viewMask.setVisibility(VISIBLE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getBinding().viewMask.getLayoutParams();
            layoutParams.topMargin = DensityUtil.dpToPx(context, mBgBorderRadius);
            getBinding().viewMask.setLayoutParams(layoutParams);

            String maskColor = TextUtils.isEmpty(mBgMaskColor) ? "#ffffff" : mBgMaskColor;
            getBinding().viewMask.setMaskStyle(0,
                    Color.parseColor(maskColor), 0.4f,
                    0, 0, 0,
                    DensityUtil.dpToPx(context, mBgBorderRadius), DensityUtil.dpToPx(context, mBgBorderRadius));
        } else {
            getBinding().viewMask.setVisibility(GONE);
        }


        // The title is either an image or tinted text. A text title keeps its current color when
        // no color string is given.
        if (resp.isTitleImage()) {
            getBinding().tvTitle.setVisibility(GONE);
            getBinding().ivTitle.setVisibility(VISIBLE);
            ImageLoader.loadImage(context, resp.getTitleImage(), 0f, RoundedCornersTransformation.CornerType.ALL,20, -1, getBinding().ivTitle);
        } else {
            getBinding().tvTitle.setVisibility(VISIBLE);
            getBinding().ivTitle.setVisibility(GONE);
            getBinding().tvTitle.setText(resp.getTitleText());
            String color = resp.getTitleColor();
            if (!TextUtils.isEmpty(color)) {
                getBinding().tvTitle.setTextColor(Color.parseColor(color));
            }
        }
    }

    /**
     * Records whether populateItems started the item flipper, so that startItemFlipping and
     * stopItemFlipping act only on a card with more items than fit on one page.
     */
    private boolean mHasItemFlipper = false;

    /**
     * Clears the flipper and adds one view per page, built by MarketingHalf1Holder for single
     * items or MarketingHalf2Holder for lists of up to two. The activity passed to the holders is
     * whatever setPossessActivity stored, possibly null.
     */
    private void populateItems(CustomHomeMarketingResp resp, @NonNull List<Object> itemList) {
        if (getBinding() == null) return;
        getBinding().flipperItems.setVisibility(VISIBLE);
        stopAndClearFlipper(getBinding().flipperItems);

        for (int i = 0; i < itemList.size(); i++) {
            View itemView = null;
            if (mSingleLineCount == 1) {
                MarketingHalf1Holder holder = new MarketingHalf1Holder(context, mPriceStyle, mTemplateType, itemList.get(i), resp);
                holder.setActivity(mActivity);
                itemView = holder.createView();
            } else {
                // The i++ below advances past the second item of each pair only when the count is
                // exactly 2. Example: five items give pages [0,1], [2,3] and [4], three pages in
                // all.
                List<Object> subList = itemList.subList(i, Math.min(itemList.size(), i + 2));
                MarketingHalf2Holder holder = new MarketingHalf2Holder(context, mPriceStyle, mTemplateType, subList, resp);
                holder.setActivity(mActivity);
                itemView = holder.createView();
            }
            getBinding().flipperItems.addView(itemView);
            if (mSingleLineCount == 2) {
                i++;
            }
        }

        // Flipping starts only when the items overflow one page. Example: with two per page, 2
        // items fill one page and do not flip, while 3 items give two pages and do.
        if (itemList.size() > mSingleLineCount) {
            mHasItemFlipper = true;
            getBinding().flipperItems.startFlipping();
        } else {
            mHasItemFlipper = false;
        }
    }

    /**
     * Background settings written by applyBackground and read later, after layout, by the
     * listeners in onItemsLoaded and showEmptyState. Before applyBackground runs they hold
     * defaults: radius 0, no image, and color null, which the listeners turn into white.
     */
    private float mBgBorderRadius;
    private boolean mBgIsImage;
    private String mBgImage;
    private String mBgColor;
    private String mBgMaskColor;

    /**
     * Marks the card empty, tells the listener, swaps the item flipper for the empty layout and
     * sizes the background as onItemsLoaded does. The mask and background come from mBgStyle and
     * the mBg fields, so a card rejected for a null resp before applyBackground draws a hidden
     * mask and a plain white background.
     */
    private void showEmptyState(float borderRadius) {
        mShowingPlaceholder = true;
        if (mDataChangeListener != null) {
            mDataChangeListener.onStateChanged(true, mParentIndex);
        }
        if (getBinding() == null) return;
        getBinding().flipperItems.setVisibility(GONE);
        getBinding().layoutEmpty.setVisibility(VISIBLE);

        getBinding().flipperItems.setVisibility(GONE);
        getBinding().layoutEmpty.setVisibility(View.VISIBLE);

        // 设置背景颜色和样式
        if (mBgStyle == 1 || mBgStyle == 2) {
            // The mask is redrawn here because this path can run without onItemsLoaded or
            // applyBackground ever having been called for the current data.
            getBinding().viewMask.setVisibility(VISIBLE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getBinding().viewMask.getLayoutParams();
            layoutParams.topMargin = DensityUtil.dpToPx(context, mBgBorderRadius);
            getBinding().viewMask.setLayoutParams(layoutParams);

            String maskColor = TextUtils.isEmpty(mBgMaskColor) ? "#ffffff" : mBgMaskColor;
            getBinding().viewMask.setMaskStyle(0, Color.parseColor(maskColor), 0.4f, 0, 0, 0, DensityUtil.dpToPx(context, mBgBorderRadius), DensityUtil.dpToPx(context, mBgBorderRadius));
        } else {
            getBinding().viewMask.setVisibility(GONE);
        }

        // 监听中心容器高度变化，动态调整控件布局
        getBinding().layoutContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener unregisters on its first call, so it runs once per empty result.
                // The card height and the 44% image height are computed the same way as in
                // onItemsLoaded.
                getBinding().layoutContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getBinding().layoutContent.getLayoutParams();
                int containerMarginTop = params.topMargin + params.bottomMargin;
                int containerHeight = getBinding().layoutContent.getHeight() + containerMarginTop + getBinding().layoutHeader.getHeight();
                // 设置中间容器及背景半高为card全高
                ViewGroup.LayoutParams containerLayoutParams = getBinding().layoutBgContainer.getLayoutParams();
                containerLayoutParams.height = containerHeight ;
                getBinding().layoutBgContainer.setLayoutParams(containerLayoutParams);
                // 设置背景图片高度由card全高的 44%
                ViewGroup.LayoutParams layoutParams = getBinding().ivBg.getLayoutParams();
                layoutParams.height = (int) (containerHeight * 0.44f);
                getBinding().ivBg.setLayoutParams(layoutParams);
                if (mBgIsImage && !TextUtils.isEmpty(mBgImage)) {
                    getBinding().ivBg.setVisibility(VISIBLE);
                    RequestOptions options = new RequestOptions()
                            .transform(
                                    new FitTopTransformation(),
                                    new RoundedCornersTransformation(DensityUtil.dpToPx(context, mBgBorderRadius), 0, RoundedCornersTransformation.CornerType.ALL)
                            );
                    Glide.with(context).load(mBgImage).apply(options).into(getBinding().ivBg);
                    getBinding().ivBg.setBackground(null);
                } else {
                    getBinding().ivBg.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, TextUtils.isEmpty(mBgColor) ? "#ffffff" : mBgColor, 0, "", mBgBorderRadius));
                    getBinding().ivBg.setImageDrawable(null);
                }
            }
        });
    }

    /**
     * Passed to every item holder in populateItems; stays null until setPossessActivity is called.
     */
    private BaseActivity mActivity;

    public void setPossessActivity(BaseActivity activity) {
        mActivity = activity;
    }

    /**
     * 获取当前是否处于空状态
     */
    public boolean isPlaceholderShown() {
        // Set by showEmptyState, which runs for a null response, a failed load or an empty list.
        // It is cleared only when a non-empty item list arrives.
        return mShowingPlaceholder;
    }


    /**
     * Must run before items arrive, since it sets mSingleLineCount and mBgStyle, which
     * populateItems and showEmptyState read. Template 2 gets a centered title with a forced
     * countdown. Other templates show the subtitle flipper for subtitle types 1 and 2, and
     * otherwise a centered title alone.
     */
    public void bindLayoutStyle(int singleLineCount, int priceStyle, int templateType, @NonNull CustomHomeMarketingResp resp) {
        mSingleLineCount = singleLineCount;
        mPriceStyle = priceStyle;
        mTemplateType = templateType;

        if (2 == templateType) {
            // 强制倒计时
            getBinding().flipperSubTitles.setVisibility(GONE);
            getBinding().layoutCountDown.setVisibility(VISIBLE);
            getBinding().layoutHeader.getLayoutParams().height = DensityUtil.dpToPx(context, 44);
            getBinding().layoutHeader.setGravity(Gravity.CENTER_HORIZONTAL);

            RelativeLayout.LayoutParams tlp = (RelativeLayout.LayoutParams) getBinding().layoutTitle.getLayoutParams();
            tlp.removeRule(RelativeLayout.ALIGN_PARENT_START);
            tlp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            tlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            tlp.setMarginStart(0);
            tlp.topMargin = 0;
            getBinding().layoutTitle.setLayoutParams(tlp);

            // Template 2 casts the response, so it must only be passed with a
            // CustomHomeQiangGouResp; any other type throws ClassCastException. Each countdown
            // color is applied only when its string is non-empty.
            CustomHomeQiangGouResp qiangGouResp = (CustomHomeQiangGouResp) resp;
            String textColor = qiangGouResp.getCountDownTextColor();
            String dividerColor = qiangGouResp.getCountDownDividerColor();
            String bgColor = qiangGouResp.getCountDownBgColor();
            if (!TextUtils.isEmpty(textColor)) {
                getBinding().tvHour.setTextColor(Color.parseColor(textColor));
                getBinding().tvMinute.setTextColor(Color.parseColor(textColor));
                getBinding().tvSecond.setTextColor(Color.parseColor(textColor));
                getBinding().tvSessionTitle.setTextColor(Color.parseColor(textColor));
            }

            if (!TextUtils.isEmpty(bgColor)) {
                getBinding().tvHour.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, bgColor, 0, "", 3.5f));
                getBinding().tvMinute.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, bgColor, 0, "", 3.5f));
                getBinding().tvSecond.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, bgColor, 0, "", 3.5f));
                getBinding().tvSessionTitle.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, bgColor, 0, "", 3.5f));
            }

            if (!TextUtils.isEmpty(dividerColor)) {
                getBinding().tvDividerFirst.setTextColor(Color.parseColor(dividerColor));
                getBinding().tvDividerSecond.setTextColor(Color.parseColor(dividerColor));
            }
        } else {
            // 非强制倒计时，根据子标题类型
            int subTitleType = resp.getSubTitleType();
            // For types 1 and 2 the final header height and title position are set later by
            // bindSubTitles, once the subtitle list is known.
            if (subTitleType == 1 || subTitleType == 2) {
                getBinding().flipperSubTitles.setVisibility(VISIBLE);
                getBinding().layoutCountDown.setVisibility(GONE);
                getBinding().tvSessionTitle.setVisibility(GONE);
            } else {
                getBinding().flipperSubTitles.setVisibility(GONE);
                getBinding().layoutCountDown.setVisibility(GONE);
                getBinding().tvSessionTitle.setVisibility(GONE);

                getBinding().layoutHeader.getLayoutParams().height = DensityUtil.dpToPx(context, 44);
                getBinding().layoutHeader.setGravity(Gravity.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams tlp = (RelativeLayout.LayoutParams) getBinding().layoutTitle.getLayoutParams();
                tlp.removeRule(RelativeLayout.ALIGN_PARENT_START);
                tlp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                // -1 is the value of RelativeLayout.TRUE, so this matches the CENTER_VERTICAL rule
                // added in the template 2 branch.
                tlp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                tlp.leftMargin = 0;
                tlp.topMargin = 0;
                getBinding().layoutTitle.setLayoutParams(tlp);
            }
        }

        // Style 1 gives a 97 dp content area with only a bottom margin. Styles 2 and 3 give 99 dp,
        // 5 dp side and bottom margins, and a white background whose radius is 4 below the card's.
        // Any other value leaves the content layout unchanged.
        mBgStyle = resp.getBgStyleValue();
        float borderRadius = resp.getBgBorderRadius();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getBinding().layoutContent.getLayoutParams();
        if (mBgStyle == 1) {
            params.height = DensityUtil.dpToPx(context, 97);
            params.bottomMargin = DensityUtil.dpToPx(context, 5);
            params.leftMargin = 0;
            params.rightMargin = 0;
            getBinding().layoutContent.setLayoutParams(params);
        } else if (mBgStyle == 2 || mBgStyle == 3) {
            params.height = DensityUtil.dpToPx(context, 99);
            params.leftMargin = DensityUtil.dpToPx(context, 5);
            params.rightMargin = DensityUtil.dpToPx(context, 5);
            params.bottomMargin = DensityUtil.dpToPx(context, 5);
            getBinding().layoutContent.setLayoutParams(params);
            getBinding().layoutContent.setBackground(DrawableUtils.createGradientDrawable(context, Color.WHITE, 0, 0, borderRadius - 4));
        }
    }

    /**
     * Stores the background, applies template 4, and then issues the item request and any subtitle
     * request independently, so their callbacks may arrive in either order. resp.getDataConfig()
     * is dereferenced without a check and must be non-null.
     */
    public void bindBargain(CustomHomeBargainResp resp, @NonNull CustomHomeRepository presenter) {
        if (resp == null) {
            showEmptyState(0);
            return;
        }
        applyBackground(resp);

        CustomHomeBargainDataConfigResp dataConfig = resp.getDataConfig();
        bindLayoutStyle(resp.getSingleLineCountValue(), dataConfig.getPriceStyle(), 4, resp);

        presenter.loadBargainItems(resp, dataConfig, new ResultCallback<List<Object>, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                showEmptyState(mBgBorderRadius);
            }

            @Override
            public void onSuccess(List<Object> item) {
                onItemsLoaded(resp, item);
            }
        });

        // Type 1 fetches subtitles, and a failure passes null, which collapses the header to the
        // no-subtitle layout. Type 2 takes the list from the response. Other types leave the
        // subtitle flipper as bindLayoutStyle set it.
        if (resp.getSubTitleType() == 1) {
            presenter.loadBargainSubTitles(new ResultCallback<List<String>, ApiError>() {
                @Override
                public void onFail(ApiError error) {
                    bindSubTitles(null, resp.getSubTitleColor());
                }

                @Override
                public void onSuccess(List<String> item) {
                    bindSubTitles(item, resp.getSubTitleColor());
                }
            });
        } else if (resp.getSubTitleType() == 2) {
            bindSubTitles(resp.getSubTitleList(), resp.getSubTitleColor());
        }
    }

    /**
     * Same flow as bindBargain with template 1 and the flash item and subtitle requests; the data
     * config must be non-null.
     */
    public void bindFlash(CustomHomeFlashResp resp, @NonNull CustomHomeRepository presenter) {
        if (resp == null) {
            showEmptyState(0);
            return;
        }
        applyBackground(resp);

        CustomHomeFlashDataConfigResp dataConfig = resp.getDataConfig();
        bindLayoutStyle(resp.getSingleLineCountValue(), dataConfig.getPriceStyle(), 1, resp);

        presenter.loadFlashItems(resp, dataConfig, new ResultCallback<List<Object>, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                showEmptyState(mBgBorderRadius);
            }

            @Override
            public void onSuccess(List<Object> item) {
                onItemsLoaded(resp, item);
            }
        });

        if (resp.getSubTitleType() == 1) {
            presenter.loadFlashSubTitles(new ResultCallback<List<String>, ApiError>() {
                @Override
                public void onFail(ApiError error) {
                    bindSubTitles(null, resp.getSubTitleColor());
                }

                @Override
                public void onSuccess(List<String> item) {
                    bindSubTitles(item, resp.getSubTitleColor());
                }
            });
        } else if (resp.getSubTitleType() == 2) {
            bindSubTitles(resp.getSubTitleList(), resp.getSubTitleColor());
        }
    }

    /**
     * Same flow as bindBargain with template 3 and the PinTuan item and subtitle requests; the
     * data config must be non-null.
     */
    public void bindPinTuan(CustomHomePinTuanResp resp, @NonNull CustomHomeRepository presenter) {
        if (resp == null) {
            showEmptyState(0);
            return;
        }
        applyBackground(resp);

        CustomHomePinTuanDataConfigResp dataConfig = resp.getDataConfig();
        bindLayoutStyle(resp.getSingleLineCountValue(), dataConfig.getPriceStyle(), 3, resp);

        presenter.loadPinTuanItems(resp, dataConfig, new ResultCallback<List<Object>, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                showEmptyState(mBgBorderRadius);
            }

            @Override
            public void onSuccess(List<Object> item) {
                onItemsLoaded(resp, item);
            }
        });

        if (resp.getSubTitleType() == 1) {
            presenter.loadPinTuanSubTitles(new ResultCallback<List<String>, ApiError>() {
                @Override
                public void onFail(ApiError error) {
                    bindSubTitles(null, resp.getSubTitleColor());
                }

                @Override
                public void onSuccess(List<String> item) {
                    bindSubTitles(item, resp.getSubTitleColor());
                }
            });
        } else if (resp.getSubTitleType() == 2) {
            bindSubTitles(resp.getSubTitleList(), resp.getSubTitleColor());
        }
    }

    /**
     * Loads no subtitles. Template 2 always shows the countdown header, and items are requested
     * only after a session has been chosen in loadFlashSaleSession.
     */
    public void bindQiangGou(CustomHomeQiangGouResp resp, @NonNull CustomHomeRepository presenter) {
        if (resp == null) {
            showEmptyState(0);
            return;
        }
        // Stored before any request so that the countdown expiry and bindSession's item load can
        // reach them later.
        mPresenter = presenter;
        mFlashSaleResp = resp;
        CustomHomeQiangGouDataConfigResp dataConfig = resp.getDataConfig();

        applyBackground(resp);

        bindLayoutStyle(resp.getSingleLineCountValue(), dataConfig.getPriceStyle(), 2, resp);

        loadFlashSaleSession(presenter, resp);
    }

    /**
     * A null or empty list hides the subtitle flipper and gives a 44 dp header with the title
     * centered vertically. Otherwise the header grows to 49 dp, the title moves to the top-start
     * corner with 10 dp margins, and the flipper is rebuilt with one text view per entry.
     */
    public void bindSubTitles(List<String> subTitles, String color) {
        if (getBinding() == null) return;
        if (subTitles == null || subTitles.isEmpty()) {
            getBinding().flipperSubTitles.setVisibility(GONE);
            stopAndClearFlipper(getBinding().flipperSubTitles);

            getBinding().layoutHeader.getLayoutParams().height = DensityUtil.dpToPx(context, 44);
            getBinding().layoutHeader.setGravity(Gravity.START);
            RelativeLayout.LayoutParams tlp = (RelativeLayout.LayoutParams) getBinding().layoutTitle.getLayoutParams();
            tlp.removeRule(RelativeLayout.ALIGN_PARENT_START);
            tlp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            tlp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            tlp.setMarginStart(DensityUtil.dpToPx(context, 10));
            tlp.topMargin = 0;
            getBinding().layoutTitle.setLayoutParams(tlp);
        } else {
            getBinding().flipperSubTitles.setVisibility(VISIBLE);
            stopAndClearFlipper(getBinding().flipperSubTitles);

            getBinding().layoutHeader.getLayoutParams().height = DensityUtil.dpToPx(context, 49);
            getBinding().layoutHeader.setGravity(Gravity.START);
            RelativeLayout.LayoutParams tlp = (RelativeLayout.LayoutParams) getBinding().layoutTitle.getLayoutParams();
            tlp.removeRule(RelativeLayout.CENTER_VERTICAL);
            tlp.addRule(RelativeLayout.ALIGN_PARENT_START);
            tlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            tlp.setMarginStart(DensityUtil.dpToPx(context, 10));
            tlp.topMargin = DensityUtil.dpToPx(context, 10);
            getBinding().layoutTitle.setLayoutParams(tlp);

            // A single entry is added again to the caller's own list, so the flipper has two
            // identical children to alternate between instead of one.
            if (subTitles.size() == 1) {
                subTitles.add(subTitles.get(0));
            }
            for (int i = 0; i < subTitles.size(); i++) {
                View view = new MarketingTextHolder(context, subTitles.get(i), color).createView();
                getBinding().flipperSubTitles.addView(view);
            }
            // Flips every mFlipInterval ms, because onViewBound turned off auto-start and set the
            // interval.
            getBinding().flipperSubTitles.startFlipping();
        }

    }

    /**
     * 启动子标题滚动
     */
    public void startSubTitleFlipping() {
        if (getBinding() == null) return;
        // Starts unconditionally; a flipper with one child or none has nothing to alternate.
        getBinding().flipperSubTitles.startFlipping();
    }

    /**
     * 启动商品列表滚动
     */
    public void startItemFlipping() {
        if (getBinding() == null) return;
        // Does nothing when populateItems found that all items fit on one page.
        if (mHasItemFlipper) {
            getBinding().flipperItems.startFlipping();
        }
    }

    /**
     * 停止子标题滚动
     */
    public void stopSubTitleFlipping() {
        if (getBinding() == null) return;
        getBinding().flipperSubTitles.stopFlipping();
    }

    /**
     * 停止商品列表滚动
     */
    public void stopItemFlipping() {
        if (getBinding() == null) return;
        // As with starting, only a flipper that populateItems started is stopped.
        if (mHasItemFlipper) {
            getBinding().flipperItems.stopFlipping();
        }
    }

    @Override
    public void onViewBound() {
        super.onViewBound();
        // The handler is bound to the main looper, so ticks and the scheduled session reload run
        // on the UI thread. With auto-start off, subtitles flip only after an explicit
        // startFlipping; the item flipper keeps its layout settings.
        mHandler = new CountDownHandler(Looper.getMainLooper(), this);
        getBinding().flipperSubTitles.setAutoStart(false);
        getBinding().flipperSubTitles.setFlipInterval(mFlipInterval);
    }

    /**
     * Passed through to DataChangeListener with each empty or filled result; it is 0 until
     * setParentIndex is called.
     */
    private int mParentIndex;

    public void setParentIndex(int index) {
        mParentIndex = index;
    }

}
