/*
 * Five sort orders, three for passenger listings and two for driver listings.
 */
package cn.calsaza.nativeui.server.client;

public enum SFCSort {

    SORT_PASSENGER_NEWEST,

    SORT_PASSENGER_RECENT,

    SORT_PASSENGER_EVERYDAY,

    SORT_DRIVER_NEWEST,

    SORT_DRIVER_RECENT

}
