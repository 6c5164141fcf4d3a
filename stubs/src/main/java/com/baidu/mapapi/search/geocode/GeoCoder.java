/*
 * Stand-in for com.baidu.mapapi.search.geocode.GeoCoder of Baidu's map search SDK, which no
 * registry serves. The app only creates one; no search is made through it.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCoder {

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }
}
