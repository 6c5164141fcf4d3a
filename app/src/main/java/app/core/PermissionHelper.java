/*
 * Static helpers around runtime-permission UI. showHint builds a hint view that bindHint later
 * attaches to an activity. showHintDelayed opens a dialog that can send the user to the app's
 * system settings. checkPermissions reports through a listener whether the permissions are held.
 * Every method except checkPermissions returns early on a null or destroyed activity, or a null
 * view, wherever it takes one.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.ui.permission.PermissionNeverAskHintDialogFragment;
import cn.calsaza.uikit.ui.permission.PermissionRequestHintView;

import callback.PressActionListener;

import permissions.dispatcher.PermissionUtils;

public class PermissionHelper {

    public static void dismissHint(PermissionRequestHintView hintView) {
        if(hintView == null){
            return;
        }
        hintView.dismiss();
    }

    /**
     * The view is only built and given both hint texts here and is not attached until bindHint; a
     * missing or destroyed activity yields null, which dismissHint and showHintDelayed accept.
     */
    public static PermissionRequestHintView showHint(BaseActivity baseActivity, String requestHint, String neverAskAgainHint) {
        if(baseActivity == null || baseActivity.isDestroyed()){
            return null;
        }

        final PermissionRequestHintView hintView = new PermissionRequestHintView(baseActivity);
        hintView.setHints(requestHint, neverAskAgainHint);
        return hintView;
    }

    /**
     * 展示拒绝再次询问对话框
     */
    public static void showHintDelayed(BaseActivity baseActivity, String requestHint, PermissionRequestHintView hintView) {
        if(hintView == null){
            return;
        }
        // The dialog is posted 100 ms later on the hint view's queue; showNeverAskDialog checks
        // the activity again because it may be destroyed by then.
        hintView.postDelayed(new Runnable() {
            public void run() {
                showNeverAskDialog(hintView, baseActivity, requestHint);
            }
        }, 100);
    }

    private static void showNeverAskDialog(final PermissionRequestHintView hintView, final BaseActivity baseActivity, String hint) {
        if(hintView == null || baseActivity == null || baseActivity.isDestroyed()){
            return;
        }
        // Both dialog actions dismiss the hint view; only confirm goes on to open the settings
        // screen.
        PermissionNeverAskHintDialogFragment fragment = PermissionNeverAskHintDialogFragment.newInstance(hint);
        fragment.setOnActionListener(new PermissionNeverAskHintDialogFragment.OnActionListener() {
            @Override
            public void onConfirm() {
                dismissHint(hintView);
                openAppSettings(baseActivity);
            }
            @Override
            public void onCancel() {
                dismissHint(hintView);
            }
        });
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, though the transaction is then not kept if the activity is restored.
        baseActivity.getSupportFragmentManager().beginTransaction()
                .add(fragment, "")
                .commitAllowingStateLoss();
    }

    public static void openAppSettings(Activity activity) {
        if(activity == null || activity.isDestroyed()){
            return;
        }
        Intent intent = new Intent();
        // NEW_TASK opens settings as its own task; the "package" Uri built from this app's package
        // name selects its details page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    public static void bindHint(BaseActivity baseActivity, PermissionRequestHintView hintView) {
        if(baseActivity == null || hintView == null){
            return;
        }

        hintView.attach(baseActivity);
    }

    public static void checkPermissions(BaseActivity baseActivity, String[] permissions, PressActionListener pressActionListener) {

        // If any permission is missing, onPressStart fires; onPressEnd fires only when every
        // permission is held, and a null listener makes the call do nothing.
        if(!PermissionUtils.hasSelfPermissions(baseActivity, permissions)) {
            if(pressActionListener != null) {
                pressActionListener.onPressStart();
            }
            return;
        }

        if(pressActionListener != null) {
            pressActionListener.onPressEnd();
        }
    }
}
