/*
 * Keeps one Realm per process, opened on the first request with the default module plus the
 * search-history module, so both sets of models share one configuration.
 */
package db;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * 应用的 Realm 实例：默认模块（用户、消息数、首页缓存等）加上搜索历史模块 {@link HNSearchModule}。
 */
public class RealmManager {

    /**
     * Cached across calls and never reset here, so every later getRealm returns this same
     * instance.
     */
    private static Realm realm;

    /**
     * Created on first use and shared; callers write through executeTransactionAsync, which runs
     * on Realm's background thread.
     */
    public static synchronized Realm getRealm() {
        // The check runs under the class lock, so two first callers cannot open two instances.
        if (realm == null) {
            RealmConfiguration configuration = new RealmConfiguration.Builder()
                    .modules(Realm.getDefaultModule(), new HNSearchModule())
                    .build();
            realm = Realm.getInstance(configuration);
        }
        return realm;
    }
}
