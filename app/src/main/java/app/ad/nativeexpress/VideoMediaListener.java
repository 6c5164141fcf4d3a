/*
 * Logs playback events of a video express ad at info level; NativeExpressAdListener attaches it
 * when a loaded ad's pattern type is 2. Most events add the bound video player's state, duration
 * and current position. Error, page open and page close events log only their name.
 */
package app.ad.nativeexpress;

import cn.calsaza.function.util.Logger;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

public class VideoMediaListener implements NativeExpressMediaListener {

    /**
     * Uses the same format as the ad listener's helper, e.g. "state:S,duration:D,position:P".
     * Returns null when the view has no video player property, which is logged as the text null.
     */
    private String describeVideo(AdData.VideoPlayer player) {
        if (player != null) {
            return "state:" + player.getVideoState() + "," + "duration:" + player.getDuration() + "," + "position:" + player.getCurrentPosition();
        }
        return null;
    }

    @Override
    public void onVideoCached(NativeExpressADView nativeExpressADView) {
        Logger.i("onVideoCached: " + describeVideo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
    }

    @Override
    public void onVideoComplete(NativeExpressADView nativeExpressADView) {
        Logger.i("onVideoComplete: " + describeVideo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
    }

    @Override
    public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
        // The AdError argument is not included in the log.
        Logger.i("onVideoError");
    }

    @Override
    public void onVideoInit(NativeExpressADView nativeExpressADView) {
        Logger.i("onVideoInit: " + describeVideo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
    }

    @Override
    public void onVideoLoading(NativeExpressADView nativeExpressADView) {
        Logger.i("onVideoLoading: " + describeVideo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));

    }

    @Override
    public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
        // Page open and close carry no player details.
        Logger.i("onVideoPageClose");

    }

    @Override
    public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
        Logger.i("onVideoPageOpen");
    }

    @Override
    public void onVideoPause(NativeExpressADView nativeExpressADView) {
        Logger.i("onVideoPause: " + describeVideo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
    }

    @Override
    public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
        // The long value passed with the ready event is not logged.
        Logger.i("onVideoReady: " + describeVideo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
    }

    @Override
    public void onVideoStart(NativeExpressADView nativeExpressADView) {
        Logger.i("onVideoStart: " + describeVideo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
    }

}
