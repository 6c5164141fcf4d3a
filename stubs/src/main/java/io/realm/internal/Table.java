/*
 * Stand-in for io.realm.internal.Table of Realm Java (in-memory stand-in, see io.realm.Realm): the
 * stored rows of one model class, in insertion order. Guarded by its Realm's write lock.
 */
package io.realm.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class Table {

    private final String name;
    private final List<Row> rows;
    private long nextKey;

    public Table(String name) {
        this.name = name;
        this.rows = new ArrayList<>();
    }

    private Table(Table source) {
        this.name = source.name;
        this.rows = new ArrayList<>(source.rows);
        this.nextKey = source.nextKey;
    }

    public String getName() {
        return name;
    }

    public Row addRow(Map<String, Object> values) {
        Row row = new Row(nextKey++, values);
        rows.add(row);
        return row;
    }

    public boolean contains(Row row) {
        return row != null && rows.contains(row);
    }

    public List<Row> getRows() {
        return new ArrayList<>(rows);
    }

    public void removeRows(Collection<Row> removed) {
        rows.removeAll(new HashSet<>(removed));
    }

    /** A copy to restore when a transaction is cancelled (rows never change, so sharing them is safe). */
    public Table copy() {
        return new Table(this);
    }
}
