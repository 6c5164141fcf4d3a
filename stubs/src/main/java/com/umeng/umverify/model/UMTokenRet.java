/*
 * Stand-in for com.umeng.umverify.model.UMTokenRet of the UMeng one-key login SDK: the JSON
 * answer {"code": ..., "msg": ...} read back.
 */
package com.umeng.umverify.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UMTokenRet {

    private String code;
    private String msg;

    /** Null when ret is not a JSON object. */
    public static UMTokenRet fromJson(String ret) {
        if (ret == null) return null;
        try {
            JSONObject json = new JSONObject(ret);
            UMTokenRet tokenRet = new UMTokenRet();
            tokenRet.code = json.optString("code", null);
            tokenRet.msg = json.optString("msg", null);
            return tokenRet;
        } catch (JSONException e) {
            return null;
        }
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
