/*
 * Stand-in for io.realm.internal.ColumnInfo of Realm Java (in-memory stand-in, see
 * io.realm.Realm): the columns of one model class. The proxy of each class has a subclass.
 */
package io.realm.internal;

import java.util.List;

public abstract class ColumnInfo {

    private final List<String> columnNames;

    protected ColumnInfo(OsObjectSchemaInfo schemaInfo) {
        this.columnNames = schemaInfo.getPropertyNames();
    }

    public List<String> getColumnNames() {
        return columnNames;
    }
}
