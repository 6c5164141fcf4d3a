/*
 * Keeps search keywords per module in Realm, running every read and write as an async Realm
 * transaction on a background thread. saveHistory deletes any record with the same module and
 * keyword, then inserts one stamped with the call time, so each keyword appears only once.
 * loadHistory reads the module's records newest first and posts the keyword list to the main
 * thread, and clearHistory deletes all of them. The singleton is created lazily under the class
 * lock.
 */
package core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import db.RealmManager;

import io.realm.Realm;
import io.realm.RealmResults;

import listener.ResultListener;

import model.ModuleHistorySearchRealm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 模块搜索历史：按模块保存在 Realm（{@link ModuleHistorySearchRealm}）中，同一搜索词只留最新一条。
 */
public class HistoryManager {

    private static HistoryManager instance;

    /**
     * Realm transactions run on Realm's background thread; loaded history is posted back to the
     * main thread through this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized HistoryManager getInstance() {
        if (instance == null) {
            instance = new HistoryManager();
        }
        return instance;
    }

    /**
     * 保存搜索词：空词不保存；已有的同一搜索词先删除，再以当前时间保存。
     */
    public void saveHistory(String module, String keyword) {
        if (TextUtils.isEmpty(keyword)) return;
        // The time is taken on the calling thread before the async transaction, so stored order
        // follows call order.
        long searchTime = System.currentTimeMillis();
        RealmManager.getRealm().executeTransactionAsync(realm -> {
            realm.where(ModuleHistorySearchRealm.class)
                    .equalTo("module", module)
                    .equalTo("keyword", keyword)
                    .findAll()
                    .deleteAllFromRealm();
            realm.insert(new ModuleHistorySearchRealm(module, keyword, searchTime));
        });
    }

    /**
     * 读取模块的搜索历史，最新的在前；结果在主线程回调，没有历史时为空列表。
     */
    public void loadHistory(String module, ResultListener<List<String>> listener) {
        RealmManager.getRealm().executeTransactionAsync(realm -> {
            List<String> keywords = keywordsOf(module, realm);
            // A null listener still runs the query but posts nothing.
            if (listener != null) {
                mainHandler.post(() -> listener.onResult(keywords));
            }
        });
    }

    private static List<String> keywordsOf(String module, Realm realm) {
        RealmResults<ModuleHistorySearchRealm> results = realm.where(ModuleHistorySearchRealm.class)
                .equalTo("module", module)
                .findAll();
        // Later inserts first, so that records saved in the same millisecond keep that order.
        List<ModuleHistorySearchRealm> records = new ArrayList<>(results);
        Collections.reverse(records);
        // The sort is stable and descending by time, so A(5), B(5) and C(9), stored in that order,
        // load as [C, B, A].
        records.sort(Comparator.comparingLong(ModuleHistorySearchRealm::getSearchTime).reversed());
        List<String> keywords = new ArrayList<>();
        for (ModuleHistorySearchRealm record : records) {
            keywords.add(record.getKeyword());
        }
        return keywords;
    }

    /**
     * 清空模块的搜索历史。
     */
    public void clearHistory(String module) {
        RealmManager.getRealm().executeTransactionAsync(realm -> realm.where(ModuleHistorySearchRealm.class)
                .equalTo("module", module)
                .findAll()
                .deleteAllFromRealm());
    }
}
