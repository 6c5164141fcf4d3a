/*
 * Stand-in for com.qq.e.ads.nativ.ADSize of Tencent's GDT ad SDK: the requested ad size in dp
 * (-1 full width, -2 automatic height).
 */
package com.qq.e.ads.nativ;

public class ADSize {

    private final int width;
    private final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
