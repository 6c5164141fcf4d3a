/*
 * Holds objects under string keys in one process-wide instance, so one piece of code can leave a
 * value for another to pick up.
 */
package app.core;

import java.util.Hashtable;

/**
 * In-memory key/value store; a value is removed once it is taken.
 */
public class PendingValueStore {

    private static final PendingValueStore INSTANCE = new PendingValueStore();

    private final Hashtable<String, Object> map = new Hashtable<>();

    private PendingValueStore() {
    }

    public static PendingValueStore getInstance() {
        return INSTANCE;
    }

    public void clear() {
        map.clear();
    }

    public void remove(String key) {
        map.remove(key);
    }

    /**
     * A missing key returns defValue. For example, put("a", 5) followed by take("a", 0) gives 5,
     * and a second take gives 0.
     */
    public Object take(String key, Object defValue) {
        if (!map.containsKey(key)) {
            return defValue;
        }

        Object ret = map.get(key);
        remove(key);

        if (ret == null) {
            return defValue;
        }
        return ret;
    }

    public void put(String key, Object value) {
        // Null keys and values are dropped without effect; Hashtable would otherwise throw on
        // them.
        if (key == null || value == null) {
            return;
        }
        map.put(key, value);
    }
}
