package e0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

/**
 * A stored access token goes stale 1.9 hours after it was saved, also after the JSON round trip
 * through the preferences.
 */
public class TokenInfoTest {

    private static final long MAX_AGE = 6840000L;

    @Test
    public void tokenExpiresOnceItsAgeReachesTheLimit() {
        long now = System.currentTimeMillis();
        assertFalse(new TokenInfo("fresh", now).isExpired(MAX_AGE));
        assertFalse(new TokenInfo("young", now - MAX_AGE + 60_000L).isExpired(MAX_AGE));
        assertTrue(new TokenInfo("old", now - MAX_AGE).isExpired(MAX_AGE));

        Gson gson = new Gson();
        TokenInfo stored = gson.fromJson(gson.toJson(new TokenInfo("old", now - MAX_AGE - 1)), TokenInfo.class);
        assertEquals("old", stored.getToken());
        assertTrue(stored.isExpired(MAX_AGE));
    }
}
