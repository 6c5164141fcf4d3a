/*
 * Receives events from the express ad SDK and logs each one. Only loads and closes are forwarded
 * to the NativeAdCallback given at construction, which may be null. On a load, only the first view
 * in the list is used, and ads of pattern type 2 get a VideoMediaListener before the callback
 * receives the view. A successful render logs a summary of the ad's bound data.
 */
package app.ad.nativeexpress;

import cn.calsaza.function.util.Logger;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeExpressAdListener implements NativeExpressAD.NativeExpressADListener {

    private NativeAdCallback callback;

    public NativeExpressAdListener(NativeAdCallback callback) {
        this.callback = callback;
    }

    /**
     * Builds a log string such as "title:T,desc:D,patternType:1", adding video player details for
     * pattern type 2. Returns null when no data is bound, which the render log prints as the text
     * null.
     */
    private String describeAd(NativeExpressADView adView) {
        AdData adData = adView.getBoundData();
        if (adData != null) {
            StringBuilder infoBuilder = new StringBuilder();
            infoBuilder.append("title:").append(adData.getTitle());
            infoBuilder.append(",");
            infoBuilder.append("desc:").append(adData.getDesc());
            infoBuilder.append(",");
            infoBuilder.append("patternType:").append(adData.getAdPatternType());
            // 视频类广告附带播放信息
            if (adData.getAdPatternType() == 2) {
                infoBuilder.append(", ");
                infoBuilder.append("video info: ").append(describeVideo(adData.getProperty(AdData.VideoPlayer.class)));
            }
            return infoBuilder.toString();
        } else {
            return null;
        }
    }

    /**
     * Returns null when the ad has no video player property.
     */
    private String describeVideo(AdData.VideoPlayer player) {
        if (player != null) {
            return "state:" + player.getVideoState() + "," + "duration:" + player.getDuration() + "," + "position:" + player.getCurrentPosition();
        }
        return null;
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        Logger.d("onADClicked: " + nativeExpressADView.toString());
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        Logger.d("onADClosed: " + nativeExpressADView.toString());
        if (this.callback != null) {
            // A close is forwarded as is; the callback decides what to do with the view.
            this.callback.onAdClosed(nativeExpressADView);
        }
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        Logger.d("onADExposure: " + nativeExpressADView.toString());
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        Logger.d("onADLeftApplication: " + nativeExpressADView.toString());
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        Logger.d("onADLoaded: " + adList.size());
        // Any later views in adList are not passed on.
        NativeExpressADView adView = adList.get(0);
        AdData adData = adView.getBoundData();
        if (adData.getAdPatternType() == 2) {
            // The media listener is attached before the callback receives the view.
            adView.setMediaListener(new VideoMediaListener());
        }
        if (this.callback != null) {
            this.callback.onAdLoaded(adView);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // A failed load is only logged; the callback is not told.
        Logger.d("onNoAd: " + adError.getErrorMsg());
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        Logger.d("onRenderFail: " + nativeExpressADView.toString());
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        Logger.d("onRenderSuccess: " + nativeExpressADView.toString() + ", adInfo: " + describeAd(nativeExpressADView));
    }

}
