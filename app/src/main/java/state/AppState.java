/*
 * A process-wide singleton that maps names to StoreListener instances. It is backed by a
 * ConcurrentHashMap, so registration and lookup can happen on different threads without extra
 * locking.
 */
package state;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import store.StoreListener;

/**
 * 应用状态：按名称登记的存储（JS 桥处理者和各平台的 Store），同一名称后登记的替换先登记的。
 */
public class AppState {

    private static final AppState INSTANCE = new AppState();

    private final Map<String, StoreListener> stores = new ConcurrentHashMap<>();

    private AppState() {
    }

    public static AppState getInstance() {
        return INSTANCE;
    }

    /**
     * 登记存储；名称或存储为 null 时忽略
     */
    public void register(String name, StoreListener listener) {
        if (name == null || listener == null) {
            return;
        }
        // put replaces any earlier store of the same name, and the old one is no longer reachable
        // through get.
        stores.put(name, listener);
    }

    /**
     * 按名称登记的存储，没有时为 null
     */
    public StoreListener get(String name) {
        return name == null ? null : stores.get(name);
    }
}
