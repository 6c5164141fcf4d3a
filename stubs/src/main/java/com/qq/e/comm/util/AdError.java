/*
 * Stand-in for com.qq.e.comm.util.AdError of Tencent's GDT ad SDK (优量汇), which no registry
 * serves. The stand-in ads always fail with this error (no ad).
 */
package com.qq.e.comm.util;

public class AdError {

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
