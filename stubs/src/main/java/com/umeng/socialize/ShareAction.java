/*
 * Stand-in for com.umeng.socialize.ShareAction of the UMeng share SDK, which no registry serves.
 * No share platform is reachable here: share() answers onError through the UMShareListener, on
 * the main thread.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SHARE_MEDIA platform;
    private String text;
    private UMWeb web;
    private UMShareListener listener;

    /**
     * The activity is ignored here, while the UMeng ShareAction keeps it to open the platform's
     * share screen.
     */
    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** Always answers onError: no share platform is available. */
    public void share() {
        if (listener == null) return;
        final SHARE_MEDIA target = platform;
        mainHandler.post(() -> {
            listener.onStart(target);
            listener.onError(target, new IllegalStateException(target + " share is not available (share SDK stand-in)"));
        });
    }
}
