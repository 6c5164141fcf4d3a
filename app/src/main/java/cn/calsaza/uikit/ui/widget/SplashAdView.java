/*
 * A splash-screen ad: showAd loads a full-screen image with Glide and starts a countdown on the
 * skip button. Four events can end the ad: skip, a tap on a linked image, the end of the countdown
 * and a load failure. finishOnce lets only the first of them report to the listener, and it stops
 * the timer. The done flag is shared by all these callbacks and by onResourceReady, which reports
 * onAdShow only while the ad has not ended.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import app.common.DensityUtil;
import cn.calsaza.uikit.databinding.ViewSplashAdBinding;
import res.R;

/**
 * 启动页上平台后台配置的图片广告：全屏图片，右上角“跳过 N”倒计时。倒计时结束 {@link SplashAdViewListener#onFinish()}，
 * 点击跳过 {@link SplashAdViewListener#onSkip()}，点击有链接的图片 {@link SplashAdViewListener#onAdClick(String)}，
 * 图片显示出来时 {@link SplashAdViewListener#onAdShow()}；图片加载失败按倒计时结束处理。
 */
public class SplashAdView extends FrameLayout {

    private final ViewSplashAdBinding binding;
    private SplashAdViewListener adListener;
    private CountDownTimer timer;
    /**
     * Set once the ad has ended or been released; reset by showAd.
     */
    private boolean done = false;

    public SplashAdView(@NonNull Context context) {
        this(context, null);
    }

    public SplashAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = ViewSplashAdBinding.inflate(LayoutInflater.from(context), this, true);
        binding.tvAdSkip.setOnClickListener(v -> {
            if (finishOnce() && adListener != null) {
                adListener.onSkip();
            }
        });
    }

    public void setAdListener(SplashAdViewListener listener) {
        this.adListener = listener;
    }

    /**
     * 状态栏高度：“跳过”放在状态栏下方
     */
    public void setStatusBarHeight(int height) {
        LayoutParams params = (LayoutParams) binding.tvAdSkip.getLayoutParams();
        // The skip button sits 12dp below the status bar.
        params.topMargin = height + DensityUtil.dp2px(getContext(), 12);
        binding.tvAdSkip.setLayoutParams(params);
    }

    /**
     * 站点文案：“广告”标签
     */
    public void setTextConfig(TextSiteConfigResp config) {
        if (config != null && !TextUtils.isEmpty(config.getTextAd())) {
            binding.tvAdTag.setText(config.getTextAd());
        }
    }

    /**
     * 显示广告
     *
     * @param src     图片地址
     * @param link    点击打开的链接，可为空
     * @param seconds 显示的秒数
     */
    public void showAd(String src, String link, int seconds) {
        // Clears the ended state so a new ad can end again.
        done = false;
        binding.ivAdImage.setOnClickListener(v -> {
            // Without a link the tap does nothing and the ad keeps running. The link is checked
            // first so that finishOnce is not used up by such a tap.
            if (!TextUtils.isEmpty(link) && finishOnce() && adListener != null) {
                adListener.onAdClick(link);
            }
        });
        Glide.with(getContext()).load(src).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (finishOnce() && adListener != null) {
                    adListener.onFinish();
                }
                // Returning false lets Glide go on with its own handling of the failure.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // An image that arrives after a skip or after the countdown has ended is not
                // reported as shown.
                if (adListener != null && !done) {
                    adListener.onAdShow();
                }
                return false;
            }
        }).into(binding.ivAdImage);
        // At least one second, so a zero or negative time still gives a countdown that ends with
        // onFinish.
        startCountDown(Math.max(1, seconds));
    }

    private void startCountDown(int seconds) {
        // Stops a countdown from an earlier showAd, so two timers never run together.
        cancelTimer();
        binding.tvAdSkip.setText(getContext().getString(R.string.splash_ad_skip_format, seconds));
        timer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 4200 ms left shows 5 and 200 ms shows 1, so 0 is
                // never shown before onFinish.
                long left = (millisUntilFinished + 999) / 1000;
                binding.tvAdSkip.setText(getContext().getString(R.string.splash_ad_skip_format, (int) left));
            }

            @Override
            public void onFinish() {
                if (finishOnce() && adListener != null) {
                    adListener.onFinish();
                }
            }
        };
        timer.start();
    }

    /**
     * 广告只结束一次（跳过、点击、倒计时结束、加载失败中先到者）
     */
    private boolean finishOnce() {
        if (done) {
            return false;
        }
        done = true;
        // Cancelling here stops the countdown's own onFinish from reporting a second end after a
        // skip, tap or load failure.
        cancelTimer();
        return true;
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 停止倒计时，不再回调
     */
    public void release() {
        // Unlike finishOnce, this calls no listener method. Later Glide or timer callbacks find
        // done set or no listener, so nothing is reported.
        done = true;
        cancelTimer();
        adListener = null;
    }

    public interface SplashAdViewListener {
        void onSkip();

        void onFinish();

        void onAdClick(String url);

        void onAdShow();
    }
}
