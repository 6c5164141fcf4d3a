/*
 * Stand-in for com.qq.e.ads.rewardvideo.RewardVideoAD of Tencent's GDT ad SDK (reward video ads),
 * which no registry serves. There is no ad service here: loadAD answers "no ad" through
 * RewardVideoADListener.onError on the main thread, so there is never a video to show.
 */
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {

    /** The SDK's error code for "no ad to show". */
    public static final int ERROR_NO_AD = 5004;

    private final String posId;
    private final RewardVideoADListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        if (listener == null) return;
        mainHandler.post(() -> listener.onError(new AdError(ERROR_NO_AD, "no ad (ad service stand-in), posId=" + posId)));
    }

    /** Shows the loaded video; none is ever loaded here, so nothing shows. */
    public void showAD() {
    }
}
