/*
 * Sends real OkHttp calls through the token interceptor to the stub server, then inspects the
 * member/detail request the server recorded. Each send builds a fresh client, clears the server's
 * request log and adds the NeedToken marker when asked. Tokens are planted in the default
 * SharedPreferences, and an EventBus listener counts EventOnTokenExpired posts. logIn stores a
 * current user id and registers the listener before each test; stopListening unregisters it so
 * later tests do not count into it.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.AppPreferences;
import cn.calsaza.nativeui.common.event.EventOnTokenExpired;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.RecordedRequest;
import server.StubServerRule;

/**
 * Token rules of the HTTP client (gate "token expiry"): a request marked NeedToken carries a
 * fresh access token; a stale one is refreshed first; when both tokens are stale the session ends.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpInterceptorsTest {

    /**
     * A saveTime of 0 is the epoch, so a token saved with it counts as old under any positive
     * lifetime.
     */
    private static final long LONG_AGO = 0L;

    @Rule
    public final StubServerRule stub = new StubServerRule();

    private final Context context = RuntimeEnvironment.getApplication();
    private final ExpiryListener expiry = new ExpiryListener();

    @Before
    public void logIn() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("currentUserId", "1001").commit();
        EventBus.getDefault().register(expiry);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(expiry);
    }

    @Test
    public void freshTokenIsAddedOnlyWhereTheRequestNeedsIt() throws Exception {
        AppPreferences.saveAccessToken(context, "fresh");
        AppPreferences.saveRefreshToken(context, "refresh");

        RecordedRequest withToken = send(true);
        // The interceptor adds access_token and platform_name, and removes the NeedToken marker
        // before the request reaches the server.
        assertEquals("fresh", withToken.getHeader("access_token"));
        assertEquals("android", withToken.getHeader("platform_name"));
        assertNull(withToken.getHeader("NeedToken"));
        // Without the marker no access_token header is sent, even though a fresh token is stored.
        assertNull(send(false).getHeader("access_token"));
    }

    @Test
    public void staleAccessTokenIsRefreshedBeforeTheRequest() throws Exception {
        // Tokens stored through saveAccessToken come out fresh, as the first test shows, so a
        // stale one is written by hand with an old saveTime.
        saveToken("AppInfoUtils.requestAccessToken", "old", LONG_AGO);
        AppPreferences.saveRefreshToken(context, "refresh-1");
        // The canned refreshToken reply hands out both a new access token and a replacement
        // refresh token.
        stub.answer("member", "refreshToken", "{\"state\":100,\"info\":{\"accessToken\":\"new\",\"refreshToken\":\"refresh-2\"}}");

        assertEquals("new", send(true).getHeader("access_token"));
        // The refresh call sends the stored refresh token as refresh_token, and the one from the
        // reply replaces it in storage.
        assertEquals("refresh-1", stub.last("member", "refreshToken").getParam("refresh_token"));
        assertEquals("refresh-2", AppPreferences.getRefreshTokenValue(context));
        assertEquals(0, expiry.count);
    }

    @Test
    public void sessionExpiresWhenBothTokensAreStaleOrTheRefreshIsRefused() throws Exception {
        saveToken("AppInfoUtils.requestAccessToken", "old", LONG_AGO);
        saveToken("AppInfoUtils.requestRefreshToken", "old-refresh", LONG_AGO);
        // With both tokens stale, the request still goes out, but with an empty access_token. One
        // expiry event is posted, and no refresh is tried.
        assertEquals("", send(true).getHeader("access_token"));
        assertEquals(1, expiry.count);
        assertTrue(stub.server().getRequests().stream().noneMatch(r -> "refreshToken".equals(r.getAction())));

        // the stand-in has no answer for the refresh, so it is refused
        AppPreferences.saveRefreshToken(context, "refresh-1");
        // A freshly saved refresh token now makes the interceptor attempt a refresh. Because the
        // refresh is refused, the outcome is the same as before and the count reaches 2.
        assertEquals("", send(true).getHeader("access_token"));
        assertEquals(2, expiry.count);
    }

    private RecordedRequest send(boolean needToken) throws Exception {
        // Clearing first means that last and getRequests show only this call and any refresh it
        // triggered.
        stub.server().clearRequests();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(HttpInterceptors.getInstance().tokenInterceptor(context))
                .build();
        Request.Builder request = new Request.Builder()
                .url(stub.server().getBaseUrl() + "/include/ajax.php?service=member&action=detail");
        if (needToken) {
            request.header("NeedToken", "true");
        }
        // The response is closed at once, because only the request recorded by the server is
        // checked.
        try (Response ignored = client.newCall(request.build()).execute()) {
            return stub.last("member", "detail");
        }
    }

    private void saveToken(String key, String token, long savedAt) {
        // Writes a token in its stored form, a JSON object with token and saveTime, so the save
        // time can be chosen.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(key, "{\"token\":\"" + token + "\",\"saveTime\":" + savedAt + "}").commit();
    }

    /**
     * EventBus delivers only to a public class with a public Subscribe method; count tallies every
     * expiry event while the listener is registered.
     */
    public static class ExpiryListener {
        int count;

        @Subscribe
        public void onExpired(EventOnTokenExpired event) {
            count++;
        }
    }
}
