/*
 * Backs managed ResoldHistorySearchRealm objects. The proxy subclasses the model, so a managed
 * instance works wherever the model is expected, and it implements RealmObjectProxy to expose its
 * row. Every persistence entry point forwards to RealmProxyUtils with
 * ResoldHistorySearchRealm.class, and both schema factories key on CLASS_NAME. An instance can
 * only be built after the object context has been given a row, so the mediator fills that context
 * before calling the constructor.
 */
package io.realm;

import android.util.JsonReader;

import model.ResoldHistorySearchRealm;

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
 * The proxy of {@link ResoldHistorySearchRealm} that HNSearchModuleMediator routes to. Realm's annotation processor
 * would generate it (its name keeps the model's original package, cn.calsaza.nativeui.realm); it
 * is written by hand for the in-memory Realm stand-in in stubs/, whose RealmProxyUtils does the
 * work. A managed ResoldHistorySearchRealm is an instance of this class holding the values of its stored row.
 */
public class cn_calsaza_nativeui_realm_ResoldHistorySearchRealmRealmProxy extends ResoldHistorySearchRealm implements RealmObjectProxy {

    /**
     * One string names both the expected schema and the column-info lookup, which keeps the two on
     * the same schema entry.
     */
    private static final String CLASS_NAME = "ResoldHistorySearchRealm";

    /**
     * Row this instance was built from; it stays null when the context held none, and realm$getRow
     * then returns null.
     */
    private final Row row;

    /** Column info of ResoldHistorySearchRealm; the mediator casts the schema's column info to it. */
    static final class ResoldHistorySearchRealmColumnInfo extends ColumnInfo {

        ResoldHistorySearchRealmColumnInfo(OsSchemaInfo schemaInfo) {
            super(schemaInfo.getObjectSchemaInfo(CLASS_NAME));
        }
    }

    /** Reads the row that the mediator's newInstance put into the object context. */
    cn_calsaza_nativeui_realm_ResoldHistorySearchRealmRealmProxy() {
        // Takes whatever row the current object context holds; with no row, the fields keep the
        // model's defaults instead of failing.
        row = BaseRealm.objectContext.get().getRow();
        if (row != null) {
            row.copyInto(this, ResoldHistorySearchRealm.class);
        }
    }

    @Override
    public Row realm$getRow() {
        return row;
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo(CLASS_NAME, ResoldHistorySearchRealm.class);
    }

    public static ResoldHistorySearchRealmColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new ResoldHistorySearchRealmColumnInfo(schemaInfo);
    }

    /**
     * columnInfo, update and flags are accepted but not passed on, so an update request makes the
     * same call as a plain copy.
     */
    public static ResoldHistorySearchRealm copyOrUpdate(Realm realm, ResoldHistorySearchRealmColumnInfo columnInfo, ResoldHistorySearchRealm object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return RealmProxyUtils.copyOrUpdate(realm, ResoldHistorySearchRealm.class, object, cache);
    }

    /**
     * Depth limits and cache go through unchanged.
     */
    public static ResoldHistorySearchRealm createDetachedCopy(ResoldHistorySearchRealm realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        return RealmProxyUtils.createDetachedCopy(ResoldHistorySearchRealm.class, realmObject, currentDepth, maxDepth, cache);
    }

    /**
     * The update flag is dropped, so true and false make the same call.
     */
    public static ResoldHistorySearchRealm createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        return RealmProxyUtils.createUsingJsonObject(realm, ResoldHistorySearchRealm.class, json);
    }

    public static ResoldHistorySearchRealm createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        return RealmProxyUtils.createUsingJsonStream(realm, ResoldHistorySearchRealm.class, reader);
    }

    public static long insert(Realm realm, ResoldHistorySearchRealm object, Map<RealmModel, Long> cache) {
        return RealmProxyUtils.insert(realm, ResoldHistorySearchRealm.class, object, cache);
    }

    /**
     * Batch form: the whole iterator goes to RealmProxyUtils in one call, together with the cache.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        RealmProxyUtils.insert(realm, ResoldHistorySearchRealm.class, objects, cache);
    }

    /** The model has no primary key, so this inserts, as Realm does. */
    public static long insertOrUpdate(Realm realm, ResoldHistorySearchRealm object, Map<RealmModel, Long> cache) {
        return RealmProxyUtils.insert(realm, ResoldHistorySearchRealm.class, object, cache);
    }

    /**
     * The batch upsert likewise reduces to the batch insert.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        RealmProxyUtils.insert(realm, ResoldHistorySearchRealm.class, objects, cache);
    }
}
