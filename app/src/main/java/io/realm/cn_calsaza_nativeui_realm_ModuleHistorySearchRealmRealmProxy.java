/*
 * Backs managed ModuleHistorySearchRealm objects. The proxy subclasses the model, so a managed
 * instance works wherever the model is expected, and it implements RealmObjectProxy to expose the
 * row it came from. Every persistence entry point forwards to RealmProxyUtils with
 * ModuleHistorySearchRealm.class, and both schema factories key on CLASS_NAME. Building an
 * instance depends on the object context already holding a row, so the mediator must fill that
 * context before calling the constructor.
 */
package io.realm;

import android.util.JsonReader;

import model.ModuleHistorySearchRealm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The proxy of {@link ModuleHistorySearchRealm} that HNSearchModuleMediator routes to. Realm's annotation processor
 * would generate it (its name keeps the model's original package, cn.calsaza.nativeui.realm); it
 * is written by hand for the in-memory Realm stand-in in stubs/, whose RealmProxyUtils does the
 * work. A managed ModuleHistorySearchRealm is an instance of this class holding the values of its stored row.
 */
public class cn_calsaza_nativeui_realm_ModuleHistorySearchRealmRealmProxy extends ModuleHistorySearchRealm implements RealmObjectProxy {

    /**
     * One string names both the expected schema and the column-info lookup, which keeps the two on
     * the same schema entry.
     */
    private static final String CLASS_NAME = "ModuleHistorySearchRealm";

    /**
     * Row this instance was built from; it stays null when the context held none, and realm$getRow
     * then returns null.
     */
    private final Row row;

    /** Column info of ModuleHistorySearchRealm; the mediator casts the schema's column info to it. */
    static final class ModuleHistorySearchRealmColumnInfo extends ColumnInfo {

        ModuleHistorySearchRealmColumnInfo(OsSchemaInfo schemaInfo) {
            super(schemaInfo.getObjectSchemaInfo(CLASS_NAME));
        }
    }

    /** Reads the row that the mediator's newInstance put into the object context. */
    cn_calsaza_nativeui_realm_ModuleHistorySearchRealmRealmProxy() {
        // Takes whatever row the current object context holds; with no row, the fields keep the
        // model's defaults instead of failing.
        row = BaseRealm.objectContext.get().getRow();
        if (row != null) {
            row.copyInto(this, ModuleHistorySearchRealm.class);
        }
    }

    @Override
    public Row realm$getRow() {
        return row;
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo(CLASS_NAME, ModuleHistorySearchRealm.class);
    }

    public static ModuleHistorySearchRealmColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new ModuleHistorySearchRealmColumnInfo(schemaInfo);
    }

    /**
     * columnInfo, update and flags are accepted but not passed on, so an update request makes the
     * same call as a plain copy.
     */
    public static ModuleHistorySearchRealm copyOrUpdate(Realm realm, ModuleHistorySearchRealmColumnInfo columnInfo, ModuleHistorySearchRealm object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return RealmProxyUtils.copyOrUpdate(realm, ModuleHistorySearchRealm.class, object, cache);
    }

    /**
     * Depth limits and cache go through unchanged.
     */
    public static ModuleHistorySearchRealm createDetachedCopy(ModuleHistorySearchRealm realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        return RealmProxyUtils.createDetachedCopy(ModuleHistorySearchRealm.class, realmObject, currentDepth, maxDepth, cache);
    }

    /**
     * The update flag is dropped, so true and false make the same call.
     */
    public static ModuleHistorySearchRealm createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        return RealmProxyUtils.createUsingJsonObject(realm, ModuleHistorySearchRealm.class, json);
    }

    public static ModuleHistorySearchRealm createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        return RealmProxyUtils.createUsingJsonStream(realm, ModuleHistorySearchRealm.class, reader);
    }

    public static long insert(Realm realm, ModuleHistorySearchRealm object, Map<RealmModel, Long> cache) {
        return RealmProxyUtils.insert(realm, ModuleHistorySearchRealm.class, object, cache);
    }

    /**
     * Batch form: the whole iterator goes to RealmProxyUtils in one call, together with the cache.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        RealmProxyUtils.insert(realm, ModuleHistorySearchRealm.class, objects, cache);
    }

    /** The model has no primary key, so this inserts, as Realm does. */
    public static long insertOrUpdate(Realm realm, ModuleHistorySearchRealm object, Map<RealmModel, Long> cache) {
        return RealmProxyUtils.insert(realm, ModuleHistorySearchRealm.class, object, cache);
    }

    /**
     * The batch upsert likewise reduces to the batch insert.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        RealmProxyUtils.insert(realm, ModuleHistorySearchRealm.class, objects, cache);
    }
}
