/*
 * Stand-in for io.realm.RealmQuery of Realm Java (in-memory stand-in, see Realm): a query over the
 * stored objects of one class.
 */
package io.realm;

import io.realm.internal.Row;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Row>> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /** Keeps the objects whose field fieldName equals value. */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        if (!realm.fieldNames(clazz).contains(fieldName)) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '" + clazz.getSimpleName() + "'.");
        }
        conditions.add(row -> Objects.equals(row.getValue(fieldName), value));
        return this;
    }

    public RealmResults<E> findAll() {
        // Rows are copied once here, so these results never change when later writes add or delete
        // objects, unlike Realm Java, whose RealmResults are live and auto-updating.
        List<Row> rows = realm.locked(() -> realm.getTable(clazz).getRows());
        List<Row> matching = new ArrayList<>();
        for (Row row : rows) {
            if (matches(row)) matching.add(row);
        }
        return new RealmResults<>(realm, clazz, matching);
    }

    /** The first matching object, or null. */
    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    private boolean matches(Row row) {
        for (Predicate<Row> condition : conditions) {
            if (!condition.test(row)) return false;
        }
        return true;
    }
}
