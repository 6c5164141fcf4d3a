package cn.calsaza.uikit.ui.privacyPhone;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;

import app.core.PendingValueStore;
import cn.calsaza.business.model.PayParams;
import cn.calsaza.business.model.ShareInfoModel;
import cn.calsaza.function.util.Logger;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.common.event.EventOnRetryReward;
import cn.calsaza.uikit.ui.pay.RewardFailActivity;
import cn.calsaza.uiplatform.webview.JsCallback;

/**
 * 激励视频广告（JS "playRewardAd"）：为订单 orderNum 经优量汇（{@link RewardVideoAD}，广告位为调用带来的
 * positionId）播放激励视频，看完（onReward）后关闭时通知页面 "success"，未看完关闭通知 "fail"。
 * 取不到广告（onError）时：第一次失败打开失败页 {@link RewardFailActivity}
 * （分享信息经 {@link PendingValueStore} 以 "RewardFailActivity.shareInfo" 交给它），失败页重试
 * （{@link EventOnRetryReward}）时再取一次，仍失败则通知页面 "fail" 并结束；从失败页返回（不重试）
 * 也通知页面 "fail" 并结束。
 */
public class RewardVideoAdActivity extends FragmentActivity {

    private static final String EXTRA_PARAMS = "RewardVideoAdActivity.payParams";
    private static final String EXTRA_POSITION_ID = "RewardVideoAdActivity.positionId";
    private static final String SHARE_INFO_KEY = "RewardFailActivity.shareInfo";

    /** 页面的回调；一次只有一个激励视频 */
    private static JsCallback pendingCallback;
    private static ShareInfoModel pendingShareInfo;

    private boolean retried = false;
    private boolean failScreenShown = false;
    private boolean rewarded = false;
    private RewardVideoAD rewardVideoAD;

    /**
     * @param params     订单（orderNum）
     * @param shareInfo  失败页的分享信息，可为 null
     * @param positionId 广告位，可为 null
     * @param callback   结果（"success" / "fail"）交给页面
     */
    public static void start(BaseActivity activity, PayParams params, ShareInfoModel shareInfo, String positionId, JsCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        pendingCallback = callback;
        pendingShareInfo = shareInfo;
        Intent intent = new Intent(activity, RewardVideoAdActivity.class);
        intent.putExtra(EXTRA_PARAMS, params);
        intent.putExtra(EXTRA_POSITION_ID, positionId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if (savedInstanceState == null) {
            loadAd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 取激励视频广告，缓存好后播放
     */
    private void loadAd() {
        rewardVideoAD = new RewardVideoAD(this, getIntent().getStringExtra(EXTRA_POSITION_ID), new RewardVideoADListener() {
            @Override
            public void onADLoad() {
            }

            @Override
            public void onVideoCached() {
                rewardVideoAD.showAD();
            }

            @Override
            public void onADShow() {
            }

            @Override
            public void onADExpose() {
            }

            @Override
            public void onReward(Map<String, Object> map) {
                rewarded = true;
            }

            @Override
            public void onADClick() {
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onADClose() {
                finishWith(rewarded ? "success" : "fail");
            }

            @Override
            public void onError(AdError error) {
                PayParams params = getIntent().getParcelableExtra(EXTRA_PARAMS);
                Logger.i("RewardVideoAdActivity: no reward video ad for order "
                        + (params == null ? "" : params.getOrderNum()) + ", " + error.getErrorMsg());
                onAdFailed();
            }
        });
        rewardVideoAD.loadAD();
    }

    private void onAdFailed() {
        if (!retried) {
            PendingValueStore.getInstance().put(SHARE_INFO_KEY, pendingShareInfo);
            failScreenShown = true;
            startActivity(new Intent(this, RewardFailActivity.class));
            return;
        }
        finishWith("fail");
    }

    /**
     * 回到本页：失败页已关闭而没有重试（重试时已清除标记），本页是透明的，不再停留
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (failScreenShown && !isFinishing()) {
            finishWith("fail");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRetryReward(EventOnRetryReward event) {
        if (retried) {
            return;
        }
        retried = true;
        failScreenShown = false;
        loadAd();
    }

    private void finishWith(String result) {
        JsCallback callback = pendingCallback;
        pendingCallback = null;
        pendingShareInfo = null;
        if (callback != null) {
            callback.onCallBack(result);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWith("fail");
    }
}
