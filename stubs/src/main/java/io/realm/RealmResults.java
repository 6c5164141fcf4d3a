/*
 * Stand-in for io.realm.RealmResults of Realm Java (in-memory stand-in, see Realm): the objects a
 * query found, in insertion order.
 */
package io.realm;

import io.realm.internal.Row;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Row> rows;
    private final List<E> objects = new ArrayList<>();

    RealmResults(Realm realm, Class<E> clazz, List<Row> rows) {
        this.realm = realm;
        this.clazz = clazz;
        // The row list is fixed here, so size does not follow deletions made elsewhere, unlike
        // Realm Java's live results.
        this.rows = new ArrayList<>(rows);
    }

    @Override
    public E get(int index) {
        while (objects.size() <= index && objects.size() < rows.size()) {
            objects.add(realm.get(clazz, rows.get(objects.size())));
        }
        return objects.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /** Deletes these objects from the Realm (in a write transaction); false when there were none. */
    public boolean deleteAllFromRealm() {
        realm.checkIfInTransaction();
        if (rows.isEmpty()) return false;
        realm.getTable(clazz).removeRows(rows);
        rows.clear();
        objects.clear();
        return true;
    }
}
