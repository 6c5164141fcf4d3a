/*
 * Pairs a token string with the moment it was saved, so a caller can later ask isExpired whether
 * it has grown too old.
 */
package e0;

/**
 * A login token (access or refresh) with the time it was saved, stored as JSON in the
 * preferences.
 */
public class TokenInfo {

    private String token;

    /**
     * 保存时间（毫秒）
     */
    private long saveTime;

    public TokenInfo(String token, long saveTime) {
        this.token = token;
        this.saveTime = saveTime;
    }

    public String getToken() {
        return token;
    }

    /**
     * True once maxAgeMillis or more have passed since the token was saved.
     */
    public boolean isExpired(long maxAgeMillis) {
        // Example: saved at 1000, now 4000, max age 3000 gives 3000 >= 3000, so the token counts
        // as expired exactly at the limit.
        return System.currentTimeMillis() - saveTime >= maxAgeMillis;
    }
}
