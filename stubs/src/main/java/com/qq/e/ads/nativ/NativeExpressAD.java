/*
 * Stand-in for com.qq.e.ads.nativ.NativeExpressAD of Tencent's GDT ad SDK (native express ads),
 * which no registry serves. There is no ad service here: every load answers "no ad" through
 * NativeExpressADListener.onNoAD, on the main thread, as the SDK reports its results.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeExpressAD {

    /** The SDK's error code for "no ad to show". */
    public static final int ERROR_NO_AD = 5004;

    private final ADSize adSize;
    private final String posId;
    private final NativeExpressADListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private VideoOption videoOption;
    private int minVideoDuration;
    private int maxVideoDuration;

    public NativeExpressAD(Context context, ADSize adSize, String posId, NativeExpressADListener listener) {
        this.adSize = adSize;
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption videoOption) {
        this.videoOption = videoOption;
    }

    public void setMinVideoDuration(int minVideoDuration) {
        this.minVideoDuration = minVideoDuration;
    }

    public void setMaxVideoDuration(int maxVideoDuration) {
        this.maxVideoDuration = maxVideoDuration;
    }

    /** Requests count ads; the answer is always onNoAD. */
    public void loadAD(int count) {
        if (listener == null) return;
        mainHandler.post(() -> listener.onNoAD(new AdError(ERROR_NO_AD, "no ad (ad service stand-in), posId=" + posId)));
    }

    public interface NativeExpressADListener {

        void onADClicked(NativeExpressADView adView);

        void onADClosed(NativeExpressADView adView);

        void onADExposure(NativeExpressADView adView);

        void onADLeftApplication(NativeExpressADView adView);

        void onADLoaded(List<NativeExpressADView> adList);

        void onNoAD(AdError error);

        void onRenderFail(NativeExpressADView adView);

        void onRenderSuccess(NativeExpressADView adView);
    }
}
