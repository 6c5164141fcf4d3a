/*
 * Uses the shared PendingValueStore as a one-shot handoff: take removes what it returns, and
 * otherwise falls back to the caller's default.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

/**
 * A stored value can be taken once; after that, and for a key never stored or a null value, the
 * default comes back.
 */
public class PendingValueStoreTest {

    private final PendingValueStore store = PendingValueStore.getInstance();

    /**
     * The instance comes from getInstance and is reused, so it is cleared after each test to keep
     * values from reaching the next one.
     */
    @After
    public void clear() {
        store.clear();
    }

    @Test
    public void valueIsTakenOnlyOnce() {
        store.put("city", "北京");
        assertEquals("北京", store.take("city", "none"));
        assertEquals("none", store.take("city", "none"));
    }

    @Test
    public void nullsAreNotStored() {
        // Putting a null value and then a null key leaves the earlier 2 in place, so take still
        // returns 2.
        store.put("page", 2);
        store.put("page", null);
        store.put(null, "x");
        assertEquals(2, store.take("page", 0));
        assertEquals(0, store.take("missing", 0));
    }
}
