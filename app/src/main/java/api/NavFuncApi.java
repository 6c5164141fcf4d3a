/*
 * Requests service info, action type through the shared site call. info is parsed into a list of
 * NavFuncResp, whether it is a bare array or an object with a list field.
 */
package api;

import android.content.Context;

import androidx.annotation.NonNull;

import callback.ResultCallback;
import net.ApiError;

import cn.calsaza.nativeui.server.resp.NavFuncResp;

import java.util.List;

/**
 * 分类信息（info）模块的一级分类导航；两个方法是同一接口
 */
public class NavFuncApi extends SiteApiClient {

    public NavFuncApi(@NonNull Context context) {
        super(context);
    }

    public void fetchNavFuncs(ResultCallback<List<NavFuncResp>, ApiError> callback) {
        list(site("info", "type"), NavFuncResp.class, callback);
    }

    public void getNavCategories(ResultCallback<List<NavFuncResp>, ApiError> callback) {
        fetchNavFuncs(callback);
    }
}
