/*
 * Stand-in for io.realm.Realm of Realm Java. The served realm-android-library needs its native
 * library (librealm-jni), which does not load on the JVM, so this is an in-memory Realm: each
 * configuration's file name names one store of tables (Table, Row) that lives as long as the
 * process, shared by every Realm of that name and guarded by one write lock.
 *
 * As in Realm, the classes of a module are written, read and copied through the module's mediator
 * (io.realm.<Module>Mediator) and their proxy classes; the classes of the default module have no
 * generated code here, so the stand-in copies their fields itself (they need a constructor without
 * arguments, as Realm requires). Objects read from a Realm hold the values stored at the time of
 * the read; writes to them are not stored back (insert a new object instead).
 */
package io.realm;

import android.util.Log;

import io.realm.exceptions.RealmException;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Supplier;

public class Realm extends BaseRealm {

    private static final String TAG = "Realm";
    private static final Map<String, Store> STORES = new HashMap<>();
    private static final ExecutorService ASYNC_EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "RealmAsyncTransaction");
        thread.setDaemon(true);
        return thread;
    });

    private final RealmConfiguration configuration;
    private final Store store;
    private final RealmSchema schema;

    private Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
        this.schema = new RealmSchema(this);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        Store store;
        synchronized (STORES) {
            store = STORES.get(configuration.getRealmFileName());
            if (store == null) {
                store = new Store();
                STORES.put(configuration.getRealmFileName(), store);
            }
        }
        // A new Realm object comes back on every call, and Realm.init is never needed; Realm
        // itself hands back one cached, reference-counted instance per thread and configuration.
        return new Realm(configuration, store);
    }

    /** The default module: every model class no other module of a configuration lists. */
    public static Object getDefaultModule() {
        return DefaultRealmModule.INSTANCE;
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public RealmSchema getSchema() {
        return schema;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    /**
     * Runs the transaction on Realm's background thread, in a Realm of the same configuration,
     * and commits it; a transaction that throws is rolled back and the error logged.
     */
    public RealmAsyncTask executeTransactionAsync(final Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        final RealmConfiguration config = configuration;
        Future<?> future = ASYNC_EXECUTOR.submit(() -> {
            Realm bgRealm = Realm.getInstance(config);
            bgRealm.beginTransaction();
            try {
                transaction.execute(bgRealm);
                bgRealm.commitTransaction();
            } catch (RuntimeException | Error e) {
                if (bgRealm.isInTransaction()) bgRealm.cancelTransaction();
                Log.e(TAG, "Async transaction failed", e);
            }
        });
        return new RealmAsyncTask() {
            @Override
            public void cancel() {
                future.cancel(false);
            }

            @Override
            public boolean isCancelled() {
                return future.isCancelled();
            }
        };
    }

    public void beginTransaction() {
        if (store.lock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        store.lock.lock();
        store.snapshot = new HashMap<>();
        for (Map.Entry<String, Table> entry : store.tables.entrySet()) {
            store.snapshot.put(entry.getKey(), entry.getValue().copy());
        }
    }

    public void commitTransaction() {
        store.snapshot = null;
        store.lock.unlock();
    }

    /**
     * This is private here, while Realm's cancelTransaction is public, so only a failed async
     * transaction ever rolls back.
     */
    private void cancelTransaction() {
        store.tables.clear();
        store.tables.putAll(store.snapshot);
        store.snapshot = null;
        store.lock.unlock();
    }

    public boolean isInTransaction() {
        return store.lock.isHeldByCurrentThread();
    }

    void checkIfInTransaction() {
        if (!isInTransaction()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    /** Deletes every object of this Realm (in a write transaction). */
    public void deleteAll() {
        checkIfInTransaction();
        store.tables.clear();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkInSchema(clazz);
        return new RealmQuery<>(this, clazz);
    }

    /** Stores a copy of object; through the mediator for a class of a module. */
    public void insert(RealmModel object) {
        checkIfInTransaction();
        if (object == null) throw new IllegalArgumentException("Null objects cannot be inserted into Realm.");
        Class<?> clazz = object instanceof RealmObjectProxy ? object.getClass().getSuperclass() : object.getClass();
        checkInSchema(clazz);
        RealmProxyMediator mediator = configuration.getMediator(clazz);
        if (mediator != null) {
            mediator.insert(this, object, new HashMap<>());
        } else {
            getTable(clazz).addRow(Row.valuesOf(object, clazz));
        }
    }

    private void checkInSchema(Class<?> clazz) {
        if (!configuration.hasClass(clazz)) {
            throw new RealmException(clazz + " is not part of the schema for this Realm.");
        }
    }

    /** The table of a model class (made when first used); only while holding the lock. */
    public Table getTable(Class<?> clazz) {
        RealmProxyMediator mediator = configuration.getMediator(clazz);
        @SuppressWarnings("unchecked")
        String name = mediator != null ? mediator.getSimpleClassNameImpl((Class<? extends RealmModel>) clazz) : clazz.getSimpleName();
        Table table = store.tables.get(name);
        if (table == null) {
            table = new Table(name);
            store.tables.put(name, table);
        }
        return table;
    }

    /** Runs action while holding the write lock (reads see no half-done transaction). */
    <T> T locked(Supplier<T> action) {
        store.lock.lock();
        try {
            return action.get();
        } finally {
            store.lock.unlock();
        }
    }

    /** The names of the stored fields of clazz (for a module class, from its column info). */
    List<String> fieldNames(Class<?> clazz) {
        if (configuration.getMediator(clazz) != null) {
            @SuppressWarnings("unchecked")
            Class<? extends RealmModel> modelClass = (Class<? extends RealmModel>) clazz;
            return schema.getColumnInfo(modelClass).getColumnNames();
        }
        return Row.persistedFieldNames(clazz);
    }

    /** The managed object of a stored row: the proxy from the mediator, or a field-by-field copy. */
    public <E> E get(Class<E> clazz, Row row) {
        RealmProxyMediator mediator = configuration.getMediator(clazz);
        if (mediator != null) {
            @SuppressWarnings("unchecked")
            Class<? extends RealmModel> modelClass = (Class<? extends RealmModel>) clazz;
            return clazz.cast(mediator.newInstance(modelClass, this, row, schema.getColumnInfo(modelClass), false, Collections.emptyList()));
        }
        E object = newPlainInstance(clazz);
        row.copyInto(object, clazz);
        return object;
    }

    /** A new object of a model class, made with its constructor without arguments. */
    public static <E> E newPlainInstance(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RealmException(clazz.getName() + " needs a constructor without arguments", e);
        }
    }

    /** The tables of one Realm file, and its write lock. */
    private static final class Store {
        final ReentrantLock lock = new ReentrantLock();
        final Map<String, Table> tables = new HashMap<>();
        Map<String, Table> snapshot;
    }
}
