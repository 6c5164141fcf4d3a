/*
 * Stand-in for com.umeng.umverify.listener.UMTokenResultListener of the UMeng one-key login
 * (number verification) SDK: the answer, as a JSON string (see UMTokenRet).
 */
package com.umeng.umverify.listener;

public interface UMTokenResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
