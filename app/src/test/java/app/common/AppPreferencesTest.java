/*
 * Tests AppPreferences' token storage by writing TokenInfo JSON directly into the default
 * SharedPreferences under the keys AppPreferences reads. The save time is back-dated, so staleness
 * can be checked without waiting.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import e0.TokenInfo;

/**
 * The access token goes stale 1.9 hours after it was saved; a token never saved is not stale, and
 * clearing saves empty tokens with a fresh time.
 */
@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Stores the token with its save time set savedAgo milliseconds before now.
     */
    private void storeToken(String key, String token, long savedAgo) {
        String json = new Gson().toJson(new TokenInfo(token, System.currentTimeMillis() - savedAgo));
        // commit() finishes the write before it returns, so the next read sees this token.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, json).commit();
    }

    @Test
    public void accessTokenIsStaleAfterOnePointNineHours() {
        // With nothing saved yet, the token does not count as stale.
        assertFalse(AppPreferences.isAccessTokenStale(context));

        AppPreferences.saveAccessToken(context, "access");
        assertEquals("access", AppPreferences.getAccessTokenValue(context));
        assertFalse(AppPreferences.isAccessTokenStale(context));

        // 6840000 ms is 1.9 hours: a minute short of it the token is still fresh, and once the
        // full span has passed it is stale.
        storeToken("AppInfoUtils.requestAccessToken", "access", 6840000L - 60_000L);
        assertFalse(AppPreferences.isAccessTokenStale(context));
        storeToken("AppInfoUtils.requestAccessToken", "access", 6840000L);
        assertTrue(AppPreferences.isAccessTokenStale(context));
    }

    @Test
    public void clearingKeepsFreshEmptyTokens() {
        // The refresh token is stored much older, so after clearing, both checks pass only because
        // fresh save times were written.
        storeToken("AppInfoUtils.requestAccessToken", "access", 6840000L);
        storeToken("AppInfoUtils.requestRefreshToken", "refresh", 2592000000L);

        // Clearing leaves tokens whose values read as null and whose save times are current, so
        // neither reads as stale.
        AppPreferences.clearAccessTokens(context);

        assertNull(AppPreferences.getAccessTokenValue(context));
        assertNull(AppPreferences.getRefreshTokenValue(context));
        assertFalse(AppPreferences.isAccessTokenStale(context));
        assertFalse(AppPreferences.isRefreshTokenStale(context));
    }
}
