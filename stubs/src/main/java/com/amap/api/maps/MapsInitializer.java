/*
 * Stand-in for com.amap.api.maps.MapsInitializer of the AMap 3D map SDK, which no registry serves
 * (the served map2d is another package). It keeps the privacy answers the app gives; no map
 * service is reached.
 */
package com.amap.api.maps;

import android.content.Context;

public class MapsInitializer {

    /**
     * Stored but read nowhere here; the AMap SDK needs these answers before its maps work.
     */
    private static boolean privacyShown;
    private static boolean privacyContained;
    private static boolean privacyAgreed;

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContained = isContains;
        privacyShown = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }
}
