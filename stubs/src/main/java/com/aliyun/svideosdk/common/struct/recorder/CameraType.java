/*
 * Stand-in for com.aliyun.svideosdk.common.struct.recorder.CameraType of the Aliyun short-video
 * SDK, which no registry serves. The order is the SDK's (BACK = 0, FRONT = 1): the app stores the
 * ordinal.
 */
package com.aliyun.svideosdk.common.struct.recorder;

public enum CameraType {
    BACK,
    FRONT
}
