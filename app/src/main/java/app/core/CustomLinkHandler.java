/*
 * Dispatches a home-screen link, with one variant for an activity host and one for a fragment
 * host. A non-empty code that AppPreferences reports as an enabled native module takes priority
 * over the type: the host activity navigates by that code and nothing else runs. Otherwise, type 2
 * starts a QR scan, type 4 opens link externally, and type 1 or any other value opens link in the
 * in-app load page.
 */
package app.core;

import android.text.TextUtils;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeLinkInfoResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseFragment;
import cn.calsaza.uikit.ui.scan.CaptureActivity;

import app.common.AppPreferences;

public class CustomLinkHandler {

    public static void handleLinkForActivity(BaseActivity activity, CustomHomeLinkInfoResp linkInfo, String link) {
        if (linkInfo == null || activity == null) {
            return;
        }

        String code = linkInfo.getCode();
        if (!TextUtils.isEmpty(code) && AppPreferences.isNativeModuleEnabled(activity, code)) {
            activity.navigate(code, "");
            return;
        }

        switch (linkInfo.getTypeValue()) {
            case 2:
                // 调用二维码扫描
                CaptureActivity.startScan(activity);
                break;
            case 4:
                CommonUtil.openExternalLink(activity, link);
                break;
            case 1:
            default:
                activity.openLoadPage(link);
                break;
        }
    }

    public static void handleLinkForFragment(BaseFragment fragment, CustomHomeLinkInfoResp linkInfo, String link) {
        if (linkInfo == null || fragment == null || fragment.getActivity() == null) {
            return;
        }
        // The host activity must be a BaseActivity; this cast is unchecked.
        BaseActivity activity = (BaseActivity) fragment.getActivity();

        String code = linkInfo.getCode();
        if (!TextUtils.isEmpty(code) && AppPreferences.isNativeModuleEnabled(fragment.getActivity(), code)) {
            activity.navigate(code, "");
            return;
        }

        switch (linkInfo.getTypeValue()) {
            case 2:
                // 调用二维码扫描
                CaptureActivity.startScanForFragment(fragment);
                break;
            case 4:
                CommonUtil.openExternalLink(activity, link);
                break;
            case 1:
            default:
                activity.openLoadPage(link);
                break;
        }
    }
}
