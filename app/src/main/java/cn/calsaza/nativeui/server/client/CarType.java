/*
 * Five constants naming listing kinds: ALL, two driver types and two passenger types.
 */
package cn.calsaza.nativeui.server.client;

public enum  CarType {

    ALL,

    TYPE_DRIVER_LOOK_FOR_PASSENGER,

    TYPE_DRIVER_LOOK_FOR_CARGO,

    TYPE_PASSENGER_WITH_PEOPLE,

    TYPE_PASSENGER_WITH_CARGO

}
