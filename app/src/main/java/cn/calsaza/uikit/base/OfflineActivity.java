/*
 * Full-screen page shown while the network is down. It hosts an OfflineView styled with the stored
 * site config. The retry click checks connectivity before posting a refresh event and closing. The
 * static BaseActivity.offlineHandled flag is the state shared with other screens, and onDestroy
 * resets it so the page can open again on a later disconnect.
 */
package cn.calsaza.uikit.base;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;

import app.common.LanguagePrefs;
import cn.calsaza.uikit.common.event.EventOnRefreshAfterConnectNetwork;
import cn.calsaza.uikit.ui.widget.OfflineView;
import res.R;

/**
 * 断网页：网络断开时由 {@link BaseActivity} 打开（同一时间只开一个，见 {@link BaseActivity#offlineHandled}）。
 * 点击重试时检查网络：已连上则通知各页面重新加载（{@link EventOnRefreshAfterConnectNetwork}）并关闭本页。
 * 关闭时清除 offlineHandled，下次断网可再打开。
 */
public class OfflineActivity extends BaseActivity {

    public static void open(BaseActivity activity) {
        // A null caller is ignored. open itself does not read offlineHandled, so duplicate
        // prevention rests with the caller.
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, OfflineActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OfflineView offlineView = new OfflineView(this);
        offlineView.setConfig(LanguagePrefs.getSiteConfig(getApplicationContext()));
        offlineView.setOnClickListener(this::onRetryClick);
        setContentView(offlineView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        applyPageStyle();
    }

    private void onRetryClick(View view) {
        // When connected, the event is posted before finish so listening pages reload while this
        // page closes. Otherwise a toast keeps the user on this page.
        if (isNetworkConnected(getApplicationContext())) {
            EventBus.getDefault().post(new EventOnRefreshAfterConnectNetwork());
            finish();
        } else {
            Toast.makeText(this, R.string.offline_desc, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // 返回键只关闭断网页，回到原页面
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reset on every exit path, whether back key, successful retry or system destruction, so
        // the next disconnect can open the page again.
        BaseActivity.offlineHandled = false;
    }

    @SuppressWarnings("deprecation")
    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
