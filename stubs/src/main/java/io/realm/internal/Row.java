/*
 * Stand-in for io.realm.internal.Row of Realm Java (in-memory stand-in, see io.realm.Realm): one
 * stored object, as the values of its persisted fields. A row never changes once stored.
 */
package io.realm.internal;

import io.realm.RealmObject;
import io.realm.exceptions.RealmException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Row {

    private final long objectKey;
    private final Map<String, Object> values;

    Row(long objectKey, Map<String, Object> values) {
        this.objectKey = objectKey;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public long getObjectKey() {
        return objectKey;
    }

    public Object getValue(String fieldName) {
        return values.get(fieldName);
    }

    /** Writes the stored values into the persisted fields of target (a modelClass object). */
    public void copyInto(Object target, Class<?> modelClass) {
        try {
            for (Field field : persistedFields(modelClass)) {
                if (values.containsKey(field.getName())) {
                    field.set(target, values.get(field.getName()));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RealmException("cannot write the fields of " + modelClass.getName(), e);
        }
    }

    /** The values of the persisted fields of object, read as modelClass. */
    public static Map<String, Object> valuesOf(Object object, Class<?> modelClass) {
        Map<String, Object> values = new LinkedHashMap<>();
        try {
            for (Field field : persistedFields(modelClass)) {
                values.put(field.getName(), field.get(object));
            }
        } catch (IllegalAccessException e) {
            throw new RealmException("cannot read the fields of " + modelClass.getName(), e);
        }
        return values;
    }

    /**
     * The fields Realm persists: every field that is neither static nor transient, of modelClass
     * and its superclasses below RealmObject.
     */
    public static List<Field> persistedFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != Object.class && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Fields annotated @Ignore are still persisted in this stub, unlike Realm Java,
                // which skips them along with static and transient fields.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** The names of the persisted fields of modelClass. */
    public static List<String> persistedFieldNames(Class<?> modelClass) {
        List<String> names = new ArrayList<>();
        for (Field field : persistedFields(modelClass)) {
            names.add(field.getName());
        }
        return names;
    }
}
