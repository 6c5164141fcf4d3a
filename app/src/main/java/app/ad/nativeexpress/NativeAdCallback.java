/*
 * Receives express ad views once they are loaded or closed.
 */
package app.ad.nativeexpress;

import com.qq.e.ads.nativ.NativeExpressADView;

public interface NativeAdCallback {

    void onAdLoaded(NativeExpressADView adView);

    void onAdClosed(NativeExpressADView adView);

}
