/*
 * Stand-in for com.umeng.analytics.MobclickAgent of the UMeng analytics SDK, which no registry
 * serves. There is no analytics service here: the profile calls do nothing.
 */
package com.umeng.analytics;

public class MobclickAgent {

    /** Does nothing: no analytics service is reached from here. */
    public static void onProfileSignIn(String userId) {
    }

    /** Does nothing: no analytics service is reached from here. */
    public static void onProfileSignOff() {
    }
}
