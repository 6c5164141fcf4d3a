/*
 * Stand-in for com.qq.e.comm.pi.AdData of Tencent's GDT ad SDK: the data bound to a loaded ad.
 * The stand-in never loads an ad, so nothing here is ever implemented by it.
 */
package com.qq.e.comm.pi;

public interface AdData {

    String getTitle();

    String getDesc();

    /** 2 means a video ad. */
    int getAdPatternType();

    <T> T getProperty(Class<T> type);

    /** Playback state of a video ad. */
    interface VideoPlayer {

        int getVideoState();

        int getDuration();

        int getCurrentPosition();
    }
}
