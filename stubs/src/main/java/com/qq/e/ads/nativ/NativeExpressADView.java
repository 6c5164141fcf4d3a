/*
 * Stand-in for com.qq.e.ads.nativ.NativeExpressADView of Tencent's GDT ad SDK: the view of one
 * native express ad. The stand-in SDK never loads an ad, so it never hands one out; the view is
 * valid until destroyed and has no bound data.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends FrameLayout {

    private NativeExpressMediaListener mediaListener;
    private boolean destroyed;

    public NativeExpressADView(Context context) {
        super(context);
    }

    /** The data of the ad shown; null, as no ad is ever bound. */
    public AdData getBoundData() {
        return null;
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /** True until {@link #destroy()} is called. */
    public boolean isValid() {
        return !destroyed;
    }

    public void destroy() {
        destroyed = true;
        mediaListener = null;
        removeAllViews();
    }
}
