/*
 * Realm model for one search-history entry tied to a module, set all at once through the
 * three-argument constructor. Only keyword and searchTime have getters, and the no-arg constructor
 * is kept for Realm.
 */
package model;

import io.realm.RealmObject;

/**
 * 模块搜索历史（Realm 模型，属于 db.HNSearchModule，由 io.realm.HNSearchModuleMediator 读写）。
 */
public class ModuleHistorySearchRealm extends RealmObject {

    /** 所属模块 */
    private String module;

    /** 搜索词 */
    private String keyword;

    /** 搜索时间（毫秒），新的在前 */
    private long searchTime;

    public ModuleHistorySearchRealm() {
    }

    public ModuleHistorySearchRealm(String module, String keyword, long searchTime) {
        this.module = module;
        this.keyword = keyword;
        this.searchTime = searchTime;
    }

    public String getKeyword() {
        return keyword;
    }

    public long getSearchTime() {
        return searchTime;
    }
}
