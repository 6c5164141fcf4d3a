/*
 * Stand-in for com.baidu.location.BDAbstractLocationListener of Baidu's location SDK: receives
 * the results of a LocationClient.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
