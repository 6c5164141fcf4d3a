/*
 * Keeps each module's bottom navigation list in memory for the life of the process, in one shared
 * instance keyed by module code. Stored and returned lists are separate copies, so a caller that
 * changes its own list does not change the cache.
 */
package cache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.calsaza.nativeui.server.resp.BottomNavigationResp;
import listener.ResultListener;

/**
 * 模块底部导航配置的缓存（按模块编码，进程内）。
 */
public class NavConfigCache {

    private static final NavConfigCache INSTANCE = new NavConfigCache();

    private final Map<String, List<BottomNavigationResp>> navLists = new ConcurrentHashMap<>();

    private NavConfigCache() {
    }

    public static NavConfigCache getInstance() {
        return INSTANCE;
    }

    /**
     * 保存模块的导航列表（复制一份）；列表为 null 时删除
     */
    public void save(String moduleCode, List<BottomNavigationResp> list) {
        // A null code is dropped here because ConcurrentHashMap rejects null keys and values; a
        // null list removes the entry instead.
        if (moduleCode == null) {
            return;
        }
        if (list == null) {
            navLists.remove(moduleCode);
        } else {
            navLists.put(moduleCode, new ArrayList<>(list));
        }
    }

    public void saveNavList(String moduleCode, List<BottomNavigationResp> list) {
        save(moduleCode, list);
    }

    /**
     * 读取模块的导航列表并回调；没有缓存时回调 null
     */
    public void load(String moduleCode, ResultListener<List<BottomNavigationResp>> callback) {
        if (callback == null) {
            return;
        }
        List<BottomNavigationResp> list = moduleCode == null ? null : navLists.get(moduleCode);
        // The callback runs at once on the caller's thread.
        callback.onResult(list == null ? null : new ArrayList<>(list));
    }

    public void getNavList(String moduleCode, ResultListener<List<BottomNavigationResp>> callback) {
        load(moduleCode, callback);
    }
}
