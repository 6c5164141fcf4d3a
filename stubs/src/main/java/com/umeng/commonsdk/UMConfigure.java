/*
 * Stand-in for com.umeng.commonsdk.UMConfigure of the UMeng common SDK (analytics base), which no
 * registry serves. There is no analytics service here: init and the privacy answer do nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    /** Does nothing: no analytics service is reached from here. */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    /** Does nothing: no analytics service is reached from here. */
    public static void submitPolicyGrantResult(Context context, boolean granted) {
    }
}
