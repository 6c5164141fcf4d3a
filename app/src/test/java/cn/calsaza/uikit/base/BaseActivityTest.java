package cn.calsaza.uikit.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.List;

import app.common.UserSessionCache;
import cn.calsaza.nativeui.common.event.EventOnTokenExpired;
import cn.calsaza.nativeui.server.resp.LoginUserInfoResp;
import cn.calsaza.uikit.ui.home.HomeShellTest;
import cn.calsaza.uikit.ui.login.SignInActivity;
import server.StubServerRule;
import start.AppStart;

/**
 * What every screen gets from BaseActivity: the genuineness check (refused by the server stand-in,
 * so its error dialog shows on every screen after the splash), the offline page when the network
 * drops, and the way back to login when the session has expired.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Rule
    public final StubServerRule stub = new StubServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aScreenShowsTheGenuinenessErrorOpensTheOfflinePageAndSendsAnExpiredSessionToLogin() throws IOException {
        UserSessionCache.setLoginUser(context, new Gson().fromJson(
                "{\"userId\":\"42\",\"accessToken\":\"a\",\"refreshToken\":\"r\"}", LoginUserInfoResp.class));
        Activity splash = HomeShellTest.startSplash(stub, "\"homeSkin\":\"skin1\"");
        // the splash does not check; the screen after it shows the refusal
        assertNull(stub.server().lastRequest("siteConfig", "checkGenuine"));
        Activity home = AppStart.nextActivity(splash);
        List<Dialog> dialogs = AppStart.dialogs(home);
        assertEquals(1, dialogs.size());
        assertTrue(AppStart.texts(dialogs.get(0).getWindow().getDecorView()).toString(),
                AppStart.texts(dialogs.get(0).getWindow().getDecorView()).contains("授权校验未通过"));
        HomeShellTest.lastStarted(home);

        // the network drops: one offline page, however many screens hear it
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int i = 0; i < 2; i++) {
            for (ConnectivityManager.NetworkCallback watcher : shadowOf(manager).getNetworkCallbacks()) {
                watcher.onLost(manager.getActiveNetwork());
            }
        }
        Intent offline = HomeShellTest.lastStarted(home);
        assertEquals(OfflineActivity.class.getName(), offline.getComponent().getClassName());
        assertNull(HomeShellTest.lastStarted(home));

        // the session expired (as the HTTP client posts it): the user is signed out and sent to login
        EventBus.getDefault().post(new EventOnTokenExpired());
        AppStart.settle();
        Intent login = HomeShellTest.lastStarted(home);
        assertEquals(SignInActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", UserSessionCache.getCurrentUserId(context));
    }

    @Test
    public void aScreenClosedByTheExitLeavesTheScreensOpenedAfterItOpen() {
        ActivityController<OfflineActivity> closing = Robolectric.buildActivity(OfflineActivity.class).create();
        // the screen on top exits the app
        Robolectric.buildActivity(OfflineActivity.class).create().get().finishAll();
        Activity opened = Robolectric.buildActivity(OfflineActivity.class).create().get();
        closing.destroy();
        assertFalse(opened.isFinishing());
    }
}
