/*
 * Creates an express ad loader whose events go through NativeExpressAdListener to the given
 * callback. The loader is set for muted video with a minimum duration of 5 and a maximum of 60.
 */
package app.ad.nativeexpress;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;

import app.common.AppPreferences;

public class NativeExpressLoader {

    public static NativeExpressAD createNativeExpressAd(Context context, String positionId, NativeAdCallback callback) {
        // Returns null when there is no context or the privacy prompt has not been shown yet, so
        // callers must check the result before loading.
        if (context == null) return null;
        if (!AppPreferences.isPrivacyShown(context)) return null;

        ADSize adSize = new ADSize(-1, -2);
        NativeExpressAD adView = new NativeExpressAD(context, adSize, positionId, new NativeExpressAdListener(callback));
        adView.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .setMinVideoDuration(5)
                .setMaxVideoDuration(60)
                .build());
        // The same 5 and 60 limits are set both in the video option and directly on the ad.
        adView.setMinVideoDuration(5);
        adView.setMaxVideoDuration(60);
        return adView;
    }

}
