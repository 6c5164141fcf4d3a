/*
 * Stand-in for io.realm.internal.OsObjectSchemaInfo of Realm Java (in-memory stand-in, see
 * io.realm.Realm): the schema of one model class, its name and its persisted fields.
 */
package io.realm.internal;

import io.realm.RealmModel;

import java.util.Collections;
import java.util.List;

public final class OsObjectSchemaInfo {

    private final String className;
    private final List<String> propertyNames;

    public OsObjectSchemaInfo(String className, Class<? extends RealmModel> modelClass) {
        this.className = className;
        this.propertyNames = Collections.unmodifiableList(Row.persistedFieldNames(modelClass));
    }

    public String getClassName() {
        return className;
    }

    public List<String> getPropertyNames() {
        return propertyNames;
    }
}
