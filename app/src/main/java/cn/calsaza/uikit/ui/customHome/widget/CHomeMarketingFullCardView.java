/*
 * Builds a full-width marketing card in code: a header row with a text or image title, a subtitle
 * flipper and a countdown label, above a flipper of item pages. Each bind method styles the card
 * through applyCard, then asks the given repository for items and, for subtitle type 1, for
 * subtitles. Shared callbacks feed those results into bindItems and bindSubTitles. The QiangGou
 * path also keeps the repository and card in fields, loads sessions, and drives the countdown on a
 * main-thread handler that reloads sessions when a countdown ends or a pending session starts.
 * Detaching from the window cancels every posted task.
 */
package cn.calsaza.uikit.ui.customHome.widget;

import net.ApiError;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import api.CustomHomeRepository;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.ImageLoader;
import app.customhome.CHomeMarketingFullMultiHolder;
import app.customhome.MarketingTextHolder;
import callback.ResultCallback;
import cn.calsaza.nativeui.server.resp.CustomHomeBargainResp;
import cn.calsaza.nativeui.server.resp.CustomHomeFlashResp;
import cn.calsaza.nativeui.server.resp.CustomHomeMarketingResp;
import cn.calsaza.nativeui.server.resp.CustomHomePinTuanResp;
import cn.calsaza.nativeui.server.resp.CustomHomeQiangGouResp;
import cn.calsaza.nativeui.server.resp.FlashSaleChangCiResp;
import cn.calsaza.uikit.base.BaseActivity;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 整行的营销卡片（秒杀、抢购、拼团、砍价）：标题（文字或图片）、副标题轮播或抢购场次倒计时，
 * 下面是商品页轮播，每页一行（单行个数来自卡片设置），由 {@link CHomeMarketingFullMultiHolder} 显示。
 * <p>
 * 副标题类型 1 从服务器取，类型 2 用卡片中的列表。没有商品时整个卡片隐藏。
 * 抢购：场次未开始时显示场次标题，开始后显示到结束的倒计时，结束后重新加载场次。
 */
public class CHomeMarketingFullCardView extends LinearLayout {

    private static final int FLIP_INTERVAL = 3000;

    private final TextView titleText;
    private final ImageView titleImage;
    private final ViewFlipper subTitleFlipper;
    private final TextView countDownText;
    private final ViewFlipper itemFlipper;
    /**
     * Countdown ticks and delayed session reloads all go through this main-looper handler, so
     * onDetachedFromWindow can cancel them in one call.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseActivity activity;
    /**
     * This is true only when the item flipper holds more than one page; resumeItemFlipping checks
     * it so a single page never rotates.
     */
    private boolean hasItemPages;

    /**
     * Only bindQiangGou sets this; countDownTask and loadQiangGouItems rely on both this and
     * qiangGouResp.
     */
    private CustomHomeRepository repository;
    private CustomHomeQiangGouResp qiangGouResp;
    /**
     * Seconds left in the running session; countDownTask shows the value and then decreases it
     * once per second.
     */
    private long remainingSeconds;

    private final Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            if (remainingSeconds >= 0) {
                // Example: 3725 seconds shows 01:02:05; hours are not wrapped, so 100 hours or
                // more prints three digits.
                long hour = remainingSeconds / 3600;
                long minute = remainingSeconds / 60 % 60;
                long second = remainingSeconds % 60;
                countDownText.setText(String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second));
                // Zero is still shown; the tick after that sees -1 and reloads the sessions
                // instead of posting again.
                remainingSeconds--;
                handler.postDelayed(this, 1000);
            } else if (repository != null && qiangGouResp != null) {
                loadQiangGouSession();
            }
        }
    };

    public CHomeMarketingFullCardView(@NonNull Context context) {
        this(context, null);
    }

    public CHomeMarketingFullCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The 10dp padding and the fixed 30dp header height are set once here; later binds change
        // margins, background and content but not these.
        int padding = DensityUtil.dp2px(context, 10);
        setPadding(padding, padding, padding, padding);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleText.setTextColor(0xFF333333);
        titleText.getPaint().setFakeBoldText(true);
        header.addView(titleText);
        titleImage = new ImageView(context);
        titleImage.setScaleType(ImageView.ScaleType.FIT_START);
        titleImage.setVisibility(GONE);
        // The image title gets a fixed 80x20dp box, and FIT_START scales the image to fit it,
        // aligned to the start.
        header.addView(titleImage, new LayoutParams(DensityUtil.dp2px(context, 80), DensityUtil.dp2px(context, 20)));
        subTitleFlipper = new ViewFlipper(context);
        subTitleFlipper.setAutoStart(false);
        subTitleFlipper.setFlipInterval(FLIP_INTERVAL);
        subTitleFlipper.setVisibility(GONE);
        // Zero width with weight 1 lets the subtitle flipper take the space between the title and
        // the countdown.
        LayoutParams subParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        subParams.leftMargin = DensityUtil.dp2px(context, 8);
        header.addView(subTitleFlipper, subParams);
        countDownText = new TextView(context);
        countDownText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        countDownText.setTextColor(0xFFFF3419);
        countDownText.setVisibility(GONE);
        LayoutParams countParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        countParams.leftMargin = DensityUtil.dp2px(context, 8);
        header.addView(countDownText, countParams);
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 30)));

        itemFlipper = new ViewFlipper(context);
        itemFlipper.setAutoStart(false);
        itemFlipper.setFlipInterval(FLIP_INTERVAL);
        LayoutParams itemParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemParams.topMargin = DensityUtil.dp2px(context, 8);
        addView(itemFlipper, itemParams);
    }

    public void setPossessActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void bindFlash(CustomHomeFlashResp resp, @NonNull CustomHomeRepository repository) {
        if (!applyCard(resp)) {
            return;
        }
        // Without a data config the price style falls back to 1. The last argument of
        // itemsCallback is the template type the page holder gets: 1 here, 2 for QiangGou, 3 for
        // PinTuan, 4 for Bargain.
        int priceStyle = resp.getDataConfig() == null ? 1 : resp.getDataConfig().getPriceStyle();
        repository.loadFlashItems(resp, resp.getDataConfig(), itemsCallback(resp, priceStyle, 1));
        // Subtitle type 1 loads the lines from the server, type 2 uses the card's own list, and
        // any other type leaves the subtitle flipper as it was.
        if (resp.getSubTitleType() == 1) {
            repository.loadFlashSubTitles(subTitlesCallback(resp));
        } else if (resp.getSubTitleType() == 2) {
            bindSubTitles(resp.getSubTitleList(), resp.getSubTitleColor());
        }
    }

    public void bindPinTuan(CustomHomePinTuanResp resp, @NonNull CustomHomeRepository repository) {
        if (!applyCard(resp)) {
            return;
        }
        int priceStyle = resp.getDataConfig() == null ? 1 : resp.getDataConfig().getPriceStyle();
        repository.loadPinTuanItems(resp, resp.getDataConfig(), itemsCallback(resp, priceStyle, 3));
        if (resp.getSubTitleType() == 1) {
            repository.loadPinTuanSubTitles(subTitlesCallback(resp));
        } else if (resp.getSubTitleType() == 2) {
            bindSubTitles(resp.getSubTitleList(), resp.getSubTitleColor());
        }
    }

    public void bindBargain(CustomHomeBargainResp resp, @NonNull CustomHomeRepository repository) {
        if (!applyCard(resp)) {
            return;
        }
        int priceStyle = resp.getDataConfig() == null ? 1 : resp.getDataConfig().getPriceStyle();
        repository.loadBargainItems(resp, resp.getDataConfig(), itemsCallback(resp, priceStyle, 4));
        if (resp.getSubTitleType() == 1) {
            repository.loadBargainSubTitles(subTitlesCallback(resp));
        } else if (resp.getSubTitleType() == 2) {
            bindSubTitles(resp.getSubTitleList(), resp.getSubTitleColor());
        }
    }

    /**
     * 抢购：先取场次，再取该场次的商品
     */
    public void bindQiangGou(CustomHomeQiangGouResp resp, @NonNull CustomHomeRepository repository) {
        if (!applyCard(resp)) {
            return;
        }
        // Keeping the repository and card lets countDownTask and the delayed reloads restart the
        // session flow later without the caller.
        this.repository = repository;
        this.qiangGouResp = resp;
        if (!TextUtils.isEmpty(resp.getCountDownTextColor())) {
            // Colour strings go through Color.parseColor, so they must be in a form it accepts,
            // such as #RRGGBB.
            countDownText.setTextColor(Color.parseColor(resp.getCountDownTextColor()));
        }
        if (!TextUtils.isEmpty(resp.getCountDownBgColor())) {
            countDownText.setBackground(DrawableUtils.createGradientDrawableFromColorString(getContext(), resp.getCountDownBgColor(), 0, "", 3.5f));
        }
        countDownText.setVisibility(VISIBLE);
        loadQiangGouSession();
    }

    private void loadQiangGouSession() {
        // Any pending countdown tick is removed before reloading, so the old count stops while the
        // new sessions load.
        handler.removeCallbacks(countDownTask);
        repository.loadFlashSaleSessions(new ResultCallback<List<FlashSaleChangCiResp>, ApiError>() {
            @Override
            public void onSuccess(List<FlashSaleChangCiResp> sessions) {
                FlashSaleChangCiResp session = sessions == null || sessions.isEmpty() ? null : sessions.get(0);
                // 第一个场次已结束时取下一个
                if (session != null && session.getNowTime() >= session.getEndTime() && sessions.size() > 1) {
                    session = sessions.get(1);
                }
                bindSession(session);
            }

            @Override
            public void onFail(ApiError error) {
                // A failed session request still loads items, passing the fixed id "-1" and
                // leaving the countdown label as it was.
                loadQiangGouItems("-1");
            }
        });
    }

    private void bindSession(FlashSaleChangCiResp session) {
        if (session == null) {
            countDownText.setVisibility(GONE);
            // With no session at all, the countdown is hidden and items load with a null session
            // id.
            loadQiangGouItems(null);
            return;
        }
        countDownText.setVisibility(VISIBLE);
        if (session.getNowTime() < session.getStartTime()) {
            // 未开始：显示场次标题，开始时重新加载场次
            countDownText.setText(session.getTitle());
            // Example: now 1000 and start 1060 show the title and reload in 60,000 ms; if the
            // reload returns the same session, it then takes the running branch.
            handler.postDelayed(this::loadQiangGouSession, (session.getStartTime() - session.getNowTime()) * 1000);
        } else if (session.getNowTime() < session.getEndTime()) {
            // Example: now 1000 and end 4725 give 3725 seconds, first shown as 01:02:05.
            remainingSeconds = session.getEndTime() - session.getNowTime();
            handler.post(countDownTask);
        } else {
            // 场次已结束且没有下一个场次：不再倒计时
            countDownText.setVisibility(GONE);
        }
        // Items for the chosen session load in every branch, including a session that has already
        // ended.
        loadQiangGouItems(session.getChangci());
    }

    private void loadQiangGouItems(String sessionId) {
        // This must run only after bindQiangGou has set qiangGouResp and repository, because both
        // are used directly.
        CustomHomeQiangGouResp resp = qiangGouResp;
        int priceStyle = resp.getDataConfig() == null ? 1 : resp.getDataConfig().getPriceStyle();
        repository.loadQiangGouItems(resp, resp.getDataConfig(), sessionId, itemsCallback(resp, priceStyle, 2));
    }

    /**
     * 卡片的边距、背景与标题；resp 为 null 时隐藏卡片并返回 false
     */
    private boolean applyCard(CustomHomeMarketingResp resp) {
        if (resp == null) {
            setVisibility(GONE);
            return false;
        }
        Context context = getContext();
        ViewGroup.LayoutParams params = getLayoutParams();
        // Margins are applied only when the parent has already given this view margin-capable
        // layout params; otherwise they are skipped.
        if (params instanceof MarginLayoutParams) {
            MarginLayoutParams margins = (MarginLayoutParams) params;
            margins.topMargin = DensityUtil.dpToPx(context, resp.getMarginTop());
            margins.leftMargin = DensityUtil.dpToPx(context, resp.getHorizontalMargin());
            margins.rightMargin = DensityUtil.dpToPx(context, resp.getHorizontalMargin());
            setLayoutParams(margins);
        }
        // An empty background colour falls back to white, and the corner radius comes from the
        // card's border radius.
        setBackground(DrawableUtils.createGradientDrawableFromColorString(context,
                TextUtils.isEmpty(resp.getBgColor()) ? "#ffffff" : resp.getBgColor(), 0, "", resp.getBgBorderRadius()));
        // Exactly one of image and text is shown, so a rebind that switches title kinds does not
        // leave both visible.
        if (resp.isTitleImage()) {
            titleText.setVisibility(GONE);
            titleImage.setVisibility(VISIBLE);
            ImageLoader.loadRoundedImage(context, resp.getTitleImage(), 0, RoundedCornersTransformation.CornerType.ALL,
                    ImageLoader.SCALE_FIT_CENTER, -1, titleImage);
        } else {
            titleImage.setVisibility(GONE);
            titleText.setVisibility(VISIBLE);
            titleText.setText(resp.getTitleText());
            // An empty title colour keeps the text's current colour: the default 0xFF333333, or
            // whatever an earlier bind set.
            if (!TextUtils.isEmpty(resp.getTitleColor())) {
                titleText.setTextColor(Color.parseColor(resp.getTitleColor()));
            }
        }
        return true;
    }

    private ResultCallback<List<Object>, ApiError> itemsCallback(CustomHomeMarketingResp resp, int priceStyle, int templateType) {
        // A failure is handled like an empty list, so bindItems hides the card.
        return new ResultCallback<List<Object>, ApiError>() {
            @Override
            public void onSuccess(List<Object> items) {
                bindItems(resp, priceStyle, templateType, items);
            }

            @Override
            public void onFail(ApiError error) {
                bindItems(resp, priceStyle, templateType, null);
            }
        };
    }

    private ResultCallback<List<String>, ApiError> subTitlesCallback(CustomHomeMarketingResp resp) {
        // A failed subtitle request hides the subtitle flipper through the null path of
        // bindSubTitles.
        return new ResultCallback<List<String>, ApiError>() {
            @Override
            public void onSuccess(List<String> subTitles) {
                bindSubTitles(subTitles, resp.getSubTitleColor());
            }

            @Override
            public void onFail(ApiError error) {
                bindSubTitles(null, resp.getSubTitleColor());
            }
        };
    }

    /**
     * 商品按单行个数分页放入轮播；没有商品时隐藏卡片
     */
    private void bindItems(CustomHomeMarketingResp resp, int priceStyle, int templateType, List<Object> items) {
        // Stopping and clearing first keeps a rebind from mixing old and new pages.
        itemFlipper.stopFlipping();
        itemFlipper.removeAllViews();
        if (items == null || items.isEmpty()) {
            hasItemPages = false;
            // No items hides the whole card, including its title and subtitles.
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // The floor of 1 keeps the paging loop advancing when the card's count is 0 or negative.
        // Example: 7 items at 3 per page make pages of 3, 3 and 1, and each holder still gets
        // perPage 3.
        int perPage = Math.max(1, resp.getSingleLineCountValue());
        for (int start = 0; start < items.size(); start += perPage) {
            // Each page is copied out, so it does not hold a subList view onto the items list.
            List<Object> page = new ArrayList<>(items.subList(start, Math.min(items.size(), start + perPage)));
            CHomeMarketingFullMultiHolder holder = new CHomeMarketingFullMultiHolder(getContext(), perPage, priceStyle, templateType, page, resp);
            holder.setActivity(activity);
            itemFlipper.addView(holder.createView());
        }
        hasItemPages = itemFlipper.getChildCount() > 1;
        resumeItemFlipping();
    }

    private void bindSubTitles(List<String> subTitles, String color) {
        subTitleFlipper.stopFlipping();
        subTitleFlipper.removeAllViews();
        if (subTitles == null || subTitles.isEmpty()) {
            subTitleFlipper.setVisibility(GONE);
            return;
        }
        subTitleFlipper.setVisibility(VISIBLE);
        for (String subTitle : subTitles) {
            subTitleFlipper.addView(new MarketingTextHolder(getContext(), subTitle, color).createView());
        }
        resumeSubTitleFlipping();
    }

    public void resumeItemFlipping() {
        if (hasItemPages) {
            itemFlipper.startFlipping();
        }
    }

    public void pauseItemFlipping() {
        itemFlipper.stopFlipping();
    }

    public void resumeSubTitleFlipping() {
        // A single subtitle is shown without rotation, the same more-than-one rule the item pages
        // use.
        if (subTitleFlipper.getChildCount() > 1) {
            subTitleFlipper.startFlipping();
        }
    }

    public void pauseSubTitleFlipping() {
        subTitleFlipper.stopFlipping();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing every message stops the countdown and any delayed session reload once the card
        // leaves the window; they resume only if a later bind or session load posts them again.
        handler.removeCallbacksAndMessages(null);
    }
}
