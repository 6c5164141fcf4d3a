/*
 * Stand-in for com.qq.e.ads.splash.SplashAD of Tencent's GDT ad SDK (splash ads), which no
 * registry serves. There is no ad service here: fetchAndShowIn answers "no ad" through
 * SplashADListener.onNoAD on the main thread and shows nothing.
 */
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    /** The SDK's error code for "no ad to show". */
    public static final int ERROR_NO_AD = 5004;

    private final String posId;
    private final SplashADListener listener;
    private final int fetchDelay;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.posId = posId;
        this.listener = listener;
        this.fetchDelay = fetchDelay;
    }

    public void fetchAndShowIn(ViewGroup container) {
        if (listener == null) return;
        mainHandler.post(() -> listener.onNoAD(new AdError(ERROR_NO_AD, "no ad (ad service stand-in), posId=" + posId)));
    }
}
