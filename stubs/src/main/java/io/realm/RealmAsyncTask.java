/*
 * Stand-in for io.realm.RealmAsyncTask of Realm Java (in-memory stand-in, see Realm): a pending
 * asynchronous transaction.
 */
package io.realm;

public interface RealmAsyncTask {

    /** Cancels the transaction if it has not started yet. */
    void cancel();

    boolean isCancelled();
}
