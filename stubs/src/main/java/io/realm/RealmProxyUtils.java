/*
 * Part of the in-memory stand-in for Realm Java (see Realm): what the proxy class of every module
 * class does, written once. Realm's annotation processor writes this code into each proxy; the
 * hand-written proxies (io.realm.*RealmProxy) call it with their model class.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class RealmProxyUtils {

    private RealmProxyUtils() {
    }

    /** Stores object (unless it is already stored there) and returns its row key. */
    public static long insert(Realm realm, Class<? extends RealmModel> clazz, RealmModel object, Map<RealmModel, Long> cache) {
        Long cached = cache.get(object);
        if (cached != null) return cached;
        Table table = realm.getTable(clazz);
        if (object instanceof RealmObjectProxy) {
            Row row = ((RealmObjectProxy) object).realm$getRow();
            if (table.contains(row)) {
                cache.put(object, row.getObjectKey());
                return row.getObjectKey();
            }
        }
        long key = table.addRow(Row.valuesOf(object, clazz)).getObjectKey();
        cache.put(object, key);
        return key;
    }

    public static void insert(Realm realm, Class<? extends RealmModel> clazz, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            insert(realm, clazz, objects.next(), cache);
        }
    }

    /** Stores object and returns the managed object (the proxy) of its row. */
    public static <M extends RealmModel> M copyOrUpdate(Realm realm, Class<M> clazz, M object, Map<RealmModel, RealmObjectProxy> cache) {
        realm.checkIfInTransaction();
        RealmObjectProxy cached = cache.get(object);
        if (cached != null) return clazz.cast(cached);
        if (object instanceof RealmObjectProxy && realm.getTable(clazz).contains(((RealmObjectProxy) object).realm$getRow())) {
            return object;
        }
        // A new row is always added: there is no update flag and no primary-key lookup, so an
        // object whose primary key is already stored is never updated in place, as it is by
        // Realm's generated copyOrUpdate when asked to update.
        Table table = realm.getTable(clazz);
        Row row = table.addRow(Row.valuesOf(object, clazz));
        M managed = realm.get(clazz, row);
        cache.put(object, (RealmObjectProxy) managed);
        return managed;
    }

    /** A plain (unmanaged) copy of a managed object, or null beyond maxDepth. */
    public static <M extends RealmModel> M createDetachedCopy(Class<M> clazz, M realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) return null;
        RealmObjectProxy.CacheData<RealmModel> cached = cache.get(realmObject);
        if (cached != null && cached.minDepth <= currentDepth) {
            return clazz.cast(cached.object);
        }
        M copy = Realm.newPlainInstance(clazz);
        if (realmObject instanceof RealmObjectProxy) {
            ((RealmObjectProxy) realmObject).realm$getRow().copyInto(copy, clazz);
        } else {
            for (Field field : Row.persistedFields(clazz)) {
                try {
                    field.set(copy, field.get(realmObject));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        cache.put(realmObject, new RealmObjectProxy.CacheData<>(currentDepth, copy));
        return copy;
    }

    /** Makes an object from the JSON fields named like its stored fields and stores it. */
    public static <M extends RealmModel> M createUsingJsonObject(Realm realm, Class<M> clazz, JSONObject json) throws JSONException {
        M object = Realm.newPlainInstance(clazz);
        for (Field field : Row.persistedFields(clazz)) {
            if (!json.has(field.getName())) continue;
            setField(object, field, json.isNull(field.getName()) ? null : json.get(field.getName()));
        }
        return copyOrUpdate(realm, clazz, object, new HashMap<>());
    }

    /** Reads one JSON object from reader into a new object and stores it. */
    public static <M extends RealmModel> M createUsingJsonStream(Realm realm, Class<M> clazz, JsonReader reader) throws IOException {
        M object = Realm.newPlainInstance(clazz);
        Map<String, Field> fields = new HashMap<>();
        for (Field field : Row.persistedFields(clazz)) {
            fields.put(field.getName(), field);
        }
        reader.beginObject();
        while (reader.hasNext()) {
            Field field = fields.get(reader.nextName());
            if (field == null) {
                reader.skipValue();
            } else if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                setField(object, field, null);
            } else if (reader.peek() == JsonToken.BOOLEAN) {
                setField(object, field, reader.nextBoolean());
            } else {
                // Numbers come back as their text and setField parses them; a nested object or
                // array makes nextString throw IllegalStateException, while Realm's generated code
                // reads linked objects and lists.
                setField(object, field, reader.nextString());
            }
        }
        reader.endObject();
        return copyOrUpdate(realm, clazz, object, new HashMap<>());
    }

    /** Sets a field from a JSON value, converted to the field's type. */
    private static void setField(Object target, Field field, Object value) {
        Class<?> type = field.getType();
        try {
            if (value == null) {
                // A null for a primitive field leaves the field unchanged here; Realm's generated
                // JSON code throws IllegalArgumentException when a non-nullable field is set to
                // null.
                if (!type.isPrimitive()) field.set(target, null);
            } else if (type == String.class) {
                field.set(target, String.valueOf(value));
            } else if (type == int.class || type == Integer.class) {
                field.set(target, Integer.parseInt(String.valueOf(value)));
            } else if (type == long.class || type == Long.class) {
                field.set(target, Long.parseLong(String.valueOf(value)));
            } else if (type == double.class || type == Double.class) {
                field.set(target, Double.parseDouble(String.valueOf(value)));
            } else if (type == float.class || type == Float.class) {
                field.set(target, Float.parseFloat(String.valueOf(value)));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(target, Boolean.parseBoolean(String.valueOf(value)));
            } else {
                // Any other field type gets the raw JSON value, so a Date field given a number or
                // a string makes set throw IllegalArgumentException; Realm's generated code
                // converts those values to a Date.
                field.set(target, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
